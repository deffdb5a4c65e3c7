/*
 * Active only when comm.thread.enable is "true". It binds comm.thread.* into
 * CommSupportThreadConfigure and copies its pool sizes, keep-alive time, unit and queue size onto
 * a WorkerThreadPool. That pool is then wrapped in receive and send pool beans.
 */
package com.melvavio.comm.support.autoconfigure;

import com.melvavio.comm.support.threadpoll.MsgRecvThreadPool;
import com.melvavio.comm.support.threadpoll.MsgSendThreadPool;
import com.melvavio.comm.support.threadpoll.WorkerThreadPool;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 线程池配置类
 */
@Configuration
@ConditionalOnProperty(name="comm.thread.enable", havingValue="true")
public class CommSupportThreadConfiguration {

	/**
	 * Bound from comm.thread.* properties and read only by workerThreadPool below.
	 */
	@Bean
	@ConfigurationProperties(prefix="comm.thread")
	public CommSupportThreadConfigure commSupportThreadConfigure(){
		return new CommSupportThreadConfigure();
	}

	/**
	 * The pool is only configured here; init in the beans below starts it. Closing the context
	 * shuts it down.
	 */
	@Bean(destroyMethod = "destory")
	public WorkerThreadPool workerThreadPool(CommSupportThreadConfigure cfg) {
		WorkerThreadPool workerThreadPool = new WorkerThreadPool();
		workerThreadPool.setCorePoolSize(cfg.getCorePoolSize());
		workerThreadPool.setKeepAliveTime(cfg.getKeepAliveTime());
		workerThreadPool.setMaximumPoolSize(cfg.getMaximumPoolSize());
		workerThreadPool.setUnit(cfg.getUnit());
		workerThreadPool.setWorkQueueSize(cfg.getWorkQueueSize());
		return workerThreadPool;
	}

	/**
	 * Spring resolves the WorkerThreadPool parameter by type; init is called on it before it is
	 * set on the new MsgRecvThreadPool.
	 */
	@Bean
	public MsgRecvThreadPool msgRecvThreadPool(WorkerThreadPool recvThreadPool) {
		recvThreadPool.init();
		MsgRecvThreadPool msgRecvThreadPool = new MsgRecvThreadPool();
		msgRecvThreadPool.setWorkerThreadPool(recvThreadPool);
		return msgRecvThreadPool;
	}

	/**
	 * Same steps as the receive pool, also calling init on the pool it is given before wrapping
	 * it.
	 */
	@Bean
	public MsgSendThreadPool msgSendThreadPool(WorkerThreadPool sendThreadPool) {
		sendThreadPool.init();
		MsgSendThreadPool msgSendThreadPool = new MsgSendThreadPool();
		msgSendThreadPool.setWorkerThreadPool(sendThreadPool);
		return msgSendThreadPool;
	}
}
