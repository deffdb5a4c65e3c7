/*
 * Holds the name and type from a CommReceive or CommSend annotation, with property placeholders
 * resolved against the environment. It picks the first injected server or client factory whose
 * name equals that name and whose type matches that type.
 */
package com.melvavio.comm.support.autoconfigure;

import com.melvavio.comm.interfaces.CommClientFactory;
import com.melvavio.comm.interfaces.CommReceive;
import com.melvavio.comm.interfaces.CommSend;
import com.melvavio.comm.interfaces.CommServerFactory;

import org.springframework.context.ApplicationContext;

public class CommMatch{
	private String name;
	private String type;
	public CommMatch(ApplicationContext applicationContext, CommReceive commReceive) {
		this(applicationContext.getEnvironment().resolvePlaceholders(commReceive.value()), applicationContext.getEnvironment().resolvePlaceholders(commReceive.type()));
	}
	public CommMatch(String name, String type) {
		this.name = name;
		this.type = type;
	}
	
	public CommMatch(ApplicationContext applicationContext, CommSend commSend) {
		this(applicationContext.getEnvironment().resolvePlaceholders(commSend.value()), applicationContext.getEnvironment().resolvePlaceholders(commSend.type()));
	}

	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Returns the first factory in array order that fits, or null when the array is null or none
	 * fits. The annotation type serves as a regular expression against the factory type, so type
	 * "a|b" accepts a factory of type "b".
	 */
	public CommServerFactory match(CommServerFactory[] commServerFactories) {
		if(null==commServerFactories) {
			return null;
		}
		for(CommServerFactory commServerFactory: commServerFactories) {
			if(commServerFactory.getName().equals(name) && commServerFactory.getType().matches(type)) {
				return commServerFactory;
			}
		}
		return null;
	}
	
	public CommClientFactory match(CommClientFactory[] commClientFactories) {
		if(null==commClientFactories) {
			return null;
		}
		for(CommClientFactory commClientFactory: commClientFactories) {
			if(commClientFactory.getName().equals(name) && commClientFactory.getType().matches(type)) {
				return commClientFactory;
			}
		}
		return null;
	}
}
