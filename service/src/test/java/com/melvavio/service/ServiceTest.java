/*
 * Tests three shared parts of the service: error dispatch to annotated handlers, delayed jobs that
 * can be cancelled, and handing one value between threads. The error test adds a Recorder to the
 * ServiceError singleton and removes it in finally. Without that, the controller would go on
 * receiving errors from later tests, as the last call in that test shows. The job test owns its
 * TimeOutService and shuts it down in finally.
 */
package com.melvavio.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvavio.service.common.SyncObject;
import com.melvavio.service.error.ErrorController;
import com.melvavio.service.error.ErrorHandle;
import com.melvavio.service.error.ServiceError;
import com.melvavio.service.timeOut.TimeOutJob;
import com.melvavio.service.timeOut.TimeOutService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class ServiceTest {

    @ErrorController
    public static class Recorder {
        final List<String> got = new ArrayList<>();

        @ErrorHandle
        public void io(IOException e) {
            got.add("io:" + e.getMessage());
        }

        @ErrorHandle
        public void any(Exception e) {
            got.add("any:" + e.getMessage());
        }
    }

    @Test
    void errorGoesToEveryHandleWhoseParameterAcceptsItElseIsLogged() {
        Recorder recorder = new Recorder();
        ServiceError.get().addController(recorder);
        try {
            ServiceError.get().handle(new IOException("a"));
            ServiceError.get().handle(new IllegalStateException("b"));
            // no handle takes an Error: it is only logged
            ServiceError.get().handle(new AssertionError("c"));
        } finally {
            ServiceError.get().removeController(recorder);
        }
        // The test does not check the order in which matching handles run, so the list is sorted
        // first. An IOException is accepted by both io and any, which is why three entries come
        // from only two handled errors.
        recorder.got.sort(null);
        assertEquals(List.of("any:a", "any:b", "io:a"), recorder.got);
        ServiceError.get().handle(new IOException("d"));
        assertEquals(3, recorder.got.size());
    }

    @Test
    void timeOutJobCancelsOnlyBeforeItRuns() throws Exception {
        TimeOutService service = new TimeOutService();
        try {
            AtomicBoolean late = new AtomicBoolean();
            TimeOutJob waiting = service.add(5, () -> late.set(true));
            assertTrue(waiting.cancel());

            CountDownLatch ran = new CountDownLatch(1);
            TimeOutJob done = service.add(0, ran::countDown);
            assertTrue(ran.await(5, TimeUnit.SECONDS));
            // The latch opens inside the job's body, so this pause gives the job time to end
            // before cancel is tried on it.
            Thread.sleep(50);
            assertFalse(done.cancel());
            // The first job was cancelled before its delay ran out, so its body never set the
            // flag.
            assertFalse(late.get());
        } finally {
            service.shutdown();
        }
    }

    @Test
    void syncObjectGivesTheValueOrNullWhenTheWaitEnds() throws Exception {
        SyncObject<String> empty = new SyncObject<>();
        assertNull(empty.get(50));

        SyncObject<String> filled = new SyncObject<>();
        // set runs on another thread and may happen before or after get starts waiting; either
        // order must give the value.
        new Thread(() -> filled.set("reply")).start();
        assertEquals("reply", filled.get(5000));
    }
}
