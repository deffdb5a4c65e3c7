/*
 * Bean-style holder of thread-pool settings: core and maximum thread counts, how long threads are
 * kept idle, and the capacity of the work queue. Every field starts with a default, so only the
 * settings that differ from it need to be set.
 */
package com.melvavio.comm.support.autoconfigure;

import java.util.concurrent.TimeUnit;

/**
 * 线程池参数配置类, defaults as in WorkerThreadPool
 */
public class CommSupportThreadConfigure {
    private int corePoolSize = 4;
    private int maximumPoolSize = 20;
    /**
     * Read together with unit, so with the defaults the pair means one day.
     */
    private int keepAliveTime = 1;
    private TimeUnit unit = TimeUnit.DAYS;
    /**
     * Capacity of the queue that holds work waiting for a thread.
     */
    private int workQueueSize = 1000;

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public int getMaximumPoolSize() {
        return maximumPoolSize;
    }

    public void setMaximumPoolSize(int maximumPoolSize) {
        this.maximumPoolSize = maximumPoolSize;
    }

    public int getKeepAliveTime() {
        return keepAliveTime;
    }

    public void setKeepAliveTime(int keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    public void setUnit(TimeUnit unit) {
        this.unit = unit;
    }

    public int getWorkQueueSize() {
        return workQueueSize;
    }

    public void setWorkQueueSize(int workQueueSize) {
        this.workQueueSize = workQueueSize;
    }
}
