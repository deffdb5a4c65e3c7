/*
 * A latch of count one: the first set releases every waiting get, and any get after it returns at
 * once.
 */
package com.melvavio.service.common;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Hands one value from the thread that sets it to the thread that waits for it.
 */
public class SyncObject<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T value;

    public void set(T value) {
        this.value = value;
        latch.countDown();
    }

    /**
     * @return the value, or null when the wait ends first
     */
    public T get(long millis) throws InterruptedException {
        // The await result is ignored, so a time-out and a set(null) both give null.
        latch.await(millis, TimeUnit.MILLISECONDS);
        return value;
    }
}
