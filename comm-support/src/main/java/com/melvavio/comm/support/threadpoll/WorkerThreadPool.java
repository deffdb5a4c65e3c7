/*
 * Wraps a lazily built ThreadPoolExecutor: the setters configure sizes and keep-alive, init
 * creates the executor once unless one was injected, and execute and submit delegate to it, so
 * init must run before either.
 */
package com.melvavio.comm.support.threadpoll;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkerThreadPool {
	private ThreadPoolExecutor threadPoolExecutor = null;
	private int corePoolSize = 4;
	private int maximumPoolSize = 20;
	private int keepAliveTime = 1;
	private TimeUnit unit = TimeUnit.DAYS;
	/**
	 * With the defaults, up to 4 threads run before tasks queue; once 1000 wait, threads grow
	 * toward 20, and a task arriving with 20 busy and 1000 queued is rejected by the executor's
	 * default policy.
	 */
	private int workQueueSize = 1000;

	public void setCorePoolSize(int corePoolSize) {
		this.corePoolSize = corePoolSize;
	}

	public void setMaximumPoolSize(int maximumPoolSize) {
		this.maximumPoolSize = maximumPoolSize;
	}

	public void setKeepAliveTime(int keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}

	public void setUnit(TimeUnit unit) {
		this.unit = unit;
	}

	public void setWorkQueueSize(int workQueueSize) {
		this.workQueueSize = workQueueSize;
	}

	public ThreadPoolExecutor getThreadPoolExecutor() {
		return threadPoolExecutor;
	}

	public void setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
		this.threadPoolExecutor = threadPoolExecutor;
	}

	public void init() {
		if(null == this.threadPoolExecutor){
			this.threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<>(workQueueSize));
		}
	}

	public void destory() {
		// This stops new tasks from being accepted, while tasks already queued still run.
		this.threadPoolExecutor.shutdown();
	}

	public void execute(Runnable command) {
		this.threadPoolExecutor.execute(command);
	}

	public Future<byte[]> submit(Callable<byte[]> task) {
		return this.threadPoolExecutor.submit(task);
	}
}
