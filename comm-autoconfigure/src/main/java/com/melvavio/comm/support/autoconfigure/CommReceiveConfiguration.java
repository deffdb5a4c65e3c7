/*
 * Wires every bean method annotated with CommReceive to a server factory once this bean's
 * properties are set. afterPropertiesSet scans all bean definitions and finds annotated methods on
 * each user class. For each method it takes a matching injected CommServerFactory, or else builds
 * one from properties with scope "server". The method is wrapped in its own CommReceiveImpl
 * carrying the receive plugs and registered on the factory, whose CommRun goes to CommServerRun to
 * be started later.
 */
package com.melvavio.comm.support.autoconfigure;

import com.melvavio.comm.interfaces.CommReceive;
import com.melvavio.comm.interfaces.CommServerFactory;
import com.melvavio.comm.interfaces.ICommReceive;
import com.melvavio.comm.interfaces.ICommReceivePlug;
import com.melvavio.comm.support.base.CommReceiveImpl;
import com.melvavio.service.error.ServiceError;

import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodIntrospector;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * 通信接收自动装配类，通过该类进行通信服务端接收处理
 */
@Component
public class CommReceiveConfiguration extends CommConfiguration implements InitializingBean {
	private final static Logger logger = LoggerFactory.getLogger(CommReceiveConfiguration.class);
    private ServiceError serviceError = ServiceError.get();

	@Autowired(required = false)
	private CommServerFactory[] commServerFactories;

	@Autowired(required = false)
	protected ICommReceivePlug[] commReceivePlugs;

	@Autowired
	private CommServerRun commServerRun;

	@Override
	public void afterPropertiesSet() {
        String[] beanNames = applicationContext.getBeanNamesForType(Object.class);
		for (String beanName : beanNames) {
			// Definitions whose type can't be determined give null and are skipped; getUserClass
			// strips a CGLIB subclass so annotations on the declared class are seen.
			Class<?> beanType = applicationContext.getType(beanName);
			if (null != beanType) {
				Class<?> userType = ClassUtils.getUserClass(beanType);
				Map<Method, CommMatch> methods = MethodIntrospector.selectMethods(userType, this::selectCommMapping);
				methods.forEach((method,commMatch)->{
				    // Fetching the bean here creates it if it has not been built yet.
				    Object handle = applicationContext.getBean(beanName);
						logger.info("match beanName[{}:{}]", beanName, method);
						setCommMapping(handle, method, commMatch);
				});
			}
		}
	}

	/**
	 * 设置通信处理类
	 * @param handle 通信处理实例对象
	 * @param method 通信处理方法
	 * @param commMatch 通信匹配类
	 */
    private void setCommMapping(Object handle, Method method, CommMatch commMatch) {
		// Injected factories take priority; a factory built from configuration is a new instance
		// serving only this method.
		CommServerFactory commServerFactory = commMatch.match(commServerFactories);
		if (null == commServerFactory) {
			commServerFactory = loadFactoryConf(CommServerFactory.class, commMatch.getType(),
					commMatch.getName(), "server");
			if(null==commServerFactory) {
				throw new RuntimeException("CommReceive[" + commMatch.getType() + ":" + commMatch.getName() + "] not find");
			}
		}
		logger.info("find server [{}:{}]", commServerFactory.getType(), commServerFactory.getName());
		commServerFactory.putCommReceive(genCommReceive(handle, method));

		// CommServerRun keeps runs in a set, so equal runs from a shared factory are held once.
		commServerRun.addCommRun(commServerFactory.getCommRun());
	}

    private ICommReceive genCommReceive(Object handle, Method method) {
        CommReceiveImpl commReceive = new CommReceiveImpl();
        commReceive.addMapping(handle, method);
        commReceive.setCommAsyncServerPlugs(commReceivePlugs);
		return commReceive;
	}

    private CommMatch selectCommMapping(Method method) {
        CommReceive commReceive = method.getAnnotation(CommReceive.class);
        // Returning null tells MethodIntrospector to leave the method out of the result map.
        if (null == commReceive) {
            return null;
        }
		return new CommMatch(applicationContext, commReceive);
    }
}
