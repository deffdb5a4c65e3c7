/*
 * Registers the Spring beans that implement ComponentItf with the shared ComponentRepertory
 * singleton, keyed by bean name. Spring injects the context through setApplicationContext before
 * it calls afterPropertiesSet, so the context field is set when the lookup runs.
 */
package com.melvavio.cvt6.spring;

import com.melvavio.cvt6.ComponentItf;
import com.melvavio.cvt6.ComponentRepertory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;
import org.springframework.util.ClassUtils;

@Service
public class ComponentRepertoryHelper implements InitializingBean,ApplicationContextAware {
    private static final Logger logger = LoggerFactory.getLogger(ComponentRepertoryHelper.class);
    private ApplicationContext applicationContext;

    public void afterPropertiesSet() throws Exception{
        ComponentRepertory componentRepertory = ComponentRepertory.getInstance();
        String[] beanNames = applicationContext.getBeanNamesForType(ComponentItf.class);
        if (null != beanNames){
            for (String beanName : beanNames){
                // getType can return null when Spring cannot determine a bean's type, and such
                // beans are skipped rather than registered.
                Class<?> beanType = applicationContext.getType(beanName);
                if (null != beanType) {
                    // getUserClass strips a CGLIB proxy subclass, so the repertory records the
                    // declared component class instead of the generated proxy class.
                    Class<?> userType = ClassUtils.getUserClass(beanType);
                    componentRepertory.addType(beanName,userType.asSubclass(ComponentItf.class));
                }
            }
        }
        componentRepertory.debug();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
