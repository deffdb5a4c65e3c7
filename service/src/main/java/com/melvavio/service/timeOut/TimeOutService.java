/*
 * One daemon thread runs every action, so a slow action delays the others and the thread never
 * keeps the JVM alive.
 */
package com.melvavio.service.timeOut;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs each added action once, after its time-out, on a daemon timer thread.
 */
public class TimeOutService {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "time-out");
        thread.setDaemon(true);
        return thread;
    });

    public TimeOutJob add(long seconds, Runnable action) {
        return new TimeOutJob(executor.schedule(action, seconds, TimeUnit.SECONDS));
    }

    public void shutdown() {
        // Drops pending actions and interrupts a running one; calling add after this throws
        // RejectedExecutionException.
        executor.shutdownNow();
    }
}
