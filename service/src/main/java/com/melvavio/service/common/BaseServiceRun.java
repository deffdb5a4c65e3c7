/*
 * Runs the subclass's run on a new thread, under the given name, each time start is called.
 */
package com.melvavio.service.common;

/**
 * A service whose {@link #run()} goes on a thread of its own name between {@link #start()} and
 * {@link #stop()}.
 */
public abstract class BaseServiceRun implements Runnable {
    private final String name;
    private Thread thread;

    public BaseServiceRun(String name) {
        this.name = name;
    }

    public synchronized void start() {
        thread = new Thread(this, name);
        thread.start();
    }

    /**
     * stop only interrupts: run must watch its interrupt status to end, and stop does nothing when
     * no thread was started.
     */
    public synchronized void stop() {
        if (null != thread) {
            thread.interrupt();
            thread = null;
        }
    }
}
