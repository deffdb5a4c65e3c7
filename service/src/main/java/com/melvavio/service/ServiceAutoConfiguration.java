/*
 * Spring configuration with two beans: the time-out service, which is shut down with its context,
 * and a post-processor that registers and unregisters error controllers.
 */
package com.melvavio.service;

import com.melvavio.service.error.ErrorController;
import com.melvavio.service.error.ServiceError;
import com.melvavio.service.timeOut.TimeOutService;

import org.springframework.beans.factory.config.DestructionAwareBeanPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * Gives the time-out service bean and hands every {@link ErrorController} bean to {@link ServiceError}
 * for as long as its context lives.
 */
@Configuration
public class ServiceAutoConfiguration {

    /**
     * shutdown stops the scheduler thread and drops pending actions when the context closes.
     */
    @Bean(destroyMethod = "shutdown")
    public TimeOutService timeOutService() {
        return new TimeOutService();
    }

    @Bean
    public static DestructionAwareBeanPostProcessor errorControllerRegistrar() {
        return new DestructionAwareBeanPostProcessor() {
            @Override
            public Object postProcessAfterInitialization(Object bean, String beanName) {
                // findAnnotation also searches superclasses, so a subclass of an annotated class,
                // a proxy for example, still counts.
                if (null != AnnotationUtils.findAnnotation(bean.getClass(), ErrorController.class)) {
                    ServiceError.get().addController(bean);
                }
                return bean;
            }

            @Override
            public void postProcessBeforeDestruction(Object bean, String beanName) {
                // Called for every bean that is destroyed; removing one that was never added
                // leaves the map unchanged. Without this, a closed context's controllers would
                // keep getting errors from the process-wide ServiceError.
                ServiceError.get().removeController(bean);
            }
        };
    }
}
