/*
 * Base for the send and receive auto-configuration beans: it keeps the application context and
 * builds a communication factory from environment properties alone. loadFactoryConf picks a comm
 * type and a factory class name through fallback chains of property keys, then loads and
 * instantiates that class. loadProperties then fills the new instance's setters from further
 * properties or from beans. Subclasses must call it only after setApplicationContext has run,
 * since every lookup reads the stored context.
 */
package com.melvavio.comm.support.autoconfigure;

import com.melvavio.service.common.TypeConvert;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoUniqueBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.StringUtils;

/**
 *通信父类
 */
public class CommConfiguration implements ApplicationContextAware {
	private static final Logger logger = LoggerFactory.getLogger(CommConfiguration.class);

	/**
	 * Set by Spring through setApplicationContext and read by every property and bean lookup here
	 * and in subclasses.
	 */
	protected ApplicationContext applicationContext;
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

    /**
     * 加载生成配置的通信处理实现类
     * @param clazz 配置接口
     * @param type comm配置
     * @param key name配置
     * @param scope server/client配置
     */
	protected <T> T loadFactoryConf(Class<T> clazz, String type, String key, String scope) {
		// Either returns a configured instance of clazz or throws a RuntimeException, never null;
		// scope is required because it ends every factory-class key.
		if(StringUtils.isEmpty(scope)) {
			throw new RuntimeException("scope is not define");
		}
		String commType=null;
		if(!StringUtils.isEmpty(key)) {
			commType = applicationContext.getEnvironment().getProperty("comm.type." + key);
			if(!StringUtils.isEmpty(commType)) {
				logger.info("commType load Property comm.type."+ key);
			}
		}
		if(StringUtils.isEmpty(commType)) {
			commType = applicationContext.getEnvironment().getProperty("comm.type");
			if(!StringUtils.isEmpty(commType)) {
				logger.info("commType load Property comm.type"+ key);
			}
		}
		if(StringUtils.isEmpty(commType)) {
			commType = type;//由加载的配置文件影响这一步
		}
		if(StringUtils.isEmpty(commType)) {
			commType = applicationContext.getEnvironment().getProperty("comm.type.default");
		}
		//判定commType值：
		//１,配置项comm.type.key值(其中key为通过@CommSend等传入的name值)
		//2，配置项comm.type值
		//3, @CommSend等的配置type值
		//4，配置项comm.type.default值
		if(StringUtils.isEmpty(commType)) {
			throw new RuntimeException("comm.type is not define");
		}
		// Example: with key "order", scope "server", comm.type.order unset and comm.type=mq,
		// commType becomes "comm.mq". The class name is then read from comm.mq.order.server, then
		// comm.mq.server, then comm.mq.server.default.
		commType="comm."+commType;
		String factoryClassName = null;
		if(!StringUtils.isEmpty(key)) {
			factoryClassName = applicationContext.getEnvironment().getProperty(commType+"."+key + "."+scope);
		}
		if(StringUtils.isEmpty(factoryClassName)) {
			//commtype.scope模板是指从配置项中找值
			factoryClassName = applicationContext.getEnvironment().getProperty(commType+"."+scope);
		}
		if(StringUtils.isEmpty(factoryClassName)) {
			factoryClassName = applicationContext.getEnvironment().getProperty(commType+"."+scope+".default");
		}
		if(!StringUtils.isEmpty(factoryClassName)) {
			try {
				// Loaded with this class's own class loader; the class must be a subtype of clazz
				// and have an accessible no-argument constructor for newInstance.
				Class<?> factoryClazz = getClass().getClassLoader().loadClass(factoryClassName);
				if(clazz.isAssignableFrom(factoryClazz)) {
					T factoryObject = (T) factoryClazz.newInstance();
					loadProperties(factoryObject, commType, key, scope);
					return factoryObject;
				}
				throw new RuntimeException(commType+"."+scope+" class:"+factoryClazz+" is not " + clazz);
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(commType+"."+scope+" load err", e);
			}
		}
		throw new RuntimeException(commType+"."+scope+" not define");
	}

	/**
	 * Visits every public one-argument setter from getMethods, inherited ones included; type
	 * arrives already prefixed, e.g. "comm.mq".
	 */
	private void loadProperties(Object config, String type, String key, String scope) {
		Method[] methods = config.getClass().getMethods();
		for(Method method:methods) {
			try {
				String name = method.getName();
				if(name.length()>3 && name.startsWith("set") && Modifier.isPublic(method.getModifiers())
						&& method.getParameterTypes().length==1) {
					// setHost gives property "host". With key "order" and scope "server" the
					// lookups are comm.mq.order.server.host, then comm.mq.server.host, then
					// comm.mq.host, and the first non-empty value wins.
					String property = name.substring(3, 4).toLowerCase()+name.substring(4);
					String value = null;
					if(!StringUtils.isEmpty(key)) {
						String pn = type+"."+key+"."+scope+"."+property;
						value = getProperty(pn);
						if(!StringUtils.isEmpty(value)) {
							logger.info(config.getClass()+" load Property "+pn);
						}
					}
					if(StringUtils.isEmpty(value)) {
						String pn = type+"."+scope+"."+property;
						value = getProperty(pn);
						if(!StringUtils.isEmpty(value)) {
							logger.info(config.getClass()+" load Property "+pn);
						}
					}
					if(StringUtils.isEmpty(value)) {
						String pn = type+"."+property;
						value = getProperty(pn);
						if(!StringUtils.isEmpty(value)) {
							logger.info(config.getClass()+" load Property "+pn);
						}
					}
					if("setName".equals(name) && StringUtils.isEmpty(value)) {
						value = key;//默认的send/receive类使用key作为通信名称
					}
					// Types TypeConvert.isPrimitive accepts are converted from the string, and the
					// setter is skipped when no value was found; any other parameter type is
					// filled with a bean.
					if(TypeConvert.isPrimitive(method.getParameterTypes()[0])) {
						if(!StringUtils.isEmpty(value)) {
							method.invoke(config, TypeConvert.convert(value, method.getParameterTypes()[0]));
						}
					}else {
						Object object=null;
						try {
							try {
								// A single bean of the parameter type is used directly; when
								// several exist, the property value names the bean. Any other
								// lookup failure leaves object null and the setter uncalled.
								object = applicationContext.getBean(method.getParameterTypes()[0]);
							}catch(NoUniqueBeanDefinitionException e) {
								if(!StringUtils.isEmpty(value)) {
									object = applicationContext.getBean(value, method.getParameterTypes()[0]);
								}
							}
						}catch(Exception e) {
						}
						if(null!=object) {
							method.invoke(config, object);
						}
					}
				}
			} catch (Exception e) {
				// A failing setter is logged and the loop carries on, so the factory can come back
				// partly configured.
				logger.error(e.getMessage(), e);
			}
		}
	}

	private String getProperty(String key) {
		return applicationContext.getEnvironment().getProperty(key);
	}
}
