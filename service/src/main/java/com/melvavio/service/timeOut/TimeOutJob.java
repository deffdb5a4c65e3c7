/*
 * Wraps the scheduled future; the package-private constructor leaves creation to TimeOutService.
 */
package com.melvavio.service.timeOut;

import java.util.concurrent.Future;

/**
 * One action waiting in a {@link TimeOutService}.
 */
public class TimeOutJob {
    private final Future<?> future;

    TimeOutJob(Future<?> future) {
        this.future = future;
    }

    /**
     * @return true when the action had not run yet and now never will
     */
    public boolean cancel() {
        // false means an action that is already running is not interrupted.
        return future.cancel(false);
    }
}
