/*
 * Injects a sender into each bean field annotated with CommSend whose type is ICommSend or a
 * subtype, once this bean's properties are set. Fields are scanned on each bean's user class. The
 * field's annotation name and type pick an injected CommClientFactory, or else one built from
 * properties with scope "client". The field gets a new CommSendImpl around the factory's client
 * plus the send plugs, and the factory's CommRun goes to CommServerRun.
 */
package com.melvavio.comm.support.autoconfigure;

import com.melvavio.comm.interfaces.CommClientFactory;
import com.melvavio.comm.interfaces.CommSend;
import com.melvavio.comm.interfaces.ICommSend;
import com.melvavio.comm.interfaces.ICommSendPlug;
import com.melvavio.comm.support.base.CommSendImpl;
import com.melvavio.service.error.ServiceError;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 通信发送自动装配类，通过该类进行通信客户端发送处理
 */
@Component
public class CommSendConfiguration extends CommConfiguration implements InitializingBean{
	private final static Logger logger = LoggerFactory.getLogger(CommSendConfiguration.class);
	protected ServiceError serviceError = ServiceError.get();

	@Autowired(required = false)
	private CommClientFactory[] commClientFactories;

	@Autowired(required = false)
	private ICommSendPlug[] commSendPlugs;

	@Autowired
	private CommServerRun commServerRun;

	@Override
	public void afterPropertiesSet() {
		logger.info("in CommSendConfiguration");
        String[] beanNames = applicationContext.getBeanNamesForType(Object.class);
		for(String beanName:beanNames) {
			Class<?> beanType = applicationContext.getType(beanName);
			if(null!=beanType) {
				Class<?> userType = ClassUtils.getUserClass(beanType);
				// Only fields declared on the class itself are visited, not inherited ones.
				// getBean runs for each field before the annotation check, so any bean whose class
				// declares a field is fetched here.
				ReflectionUtils.doWithLocalFields(userType, field->{
					setCommSend(field, applicationContext.getBean(beanName));
				});
			}
		}
	}

    private void setCommSend(Field field, Object handle) {
        CommSend commSend = field.getAnnotation(CommSend.class);
        if (null == commSend) {
            return;
        }
        if (!ICommSend.class.isAssignableFrom(field.getType())) {
            return;
        }
        CommMatch commMatch = new CommMatch(applicationContext, commSend);
		CommClientFactory commClientFactory = commMatch.match(commClientFactories);
		if (null == commClientFactory) {
			commClientFactory = loadFactoryConf(CommClientFactory.class, commMatch.getType(),
					commMatch.getName(), "client");
			if(null==commClientFactory) {
				// The message shows the raw annotation values, before placeholders are resolved.
				throw new RuntimeException("CommSend[" + commSend.value() + ":" + commSend.type() + "] not find");
			}
		}
		logger.info("find client [{}:{}]", commClientFactory.getType(), commClientFactory.getName());
		setField(commClientFactory, field, handle);
    }

	private void setField(CommClientFactory commClientFactory, Field field, Object handle) {
		logger.info("find field[{}:{}]", handle,field);
		CommSendImpl commSendImpl = new CommSendImpl(commClientFactory.getCommClient());
		commSendImpl.setCommAsyncClientPlugs(commSendPlugs);
		// setAccessible lets private fields be written; a failure to set is rethrown and stops
		// startup.
		field.setAccessible(true);
		try {
			field.set(handle,commSendImpl);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		commServerRun.addCommRun(commClientFactory.getCommRun());
	}

}
