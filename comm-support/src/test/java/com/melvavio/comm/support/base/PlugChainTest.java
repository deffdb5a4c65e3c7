/*
 * Tests the send and receive plug chains. Plugs are ordered by getOrder and each one forwards
 * through the shared iterator. A send error ends a waiting sendAndReply whether it was thrown or
 * reported. A receive plug that fails on a worker reaches the error consumer as
 * ComReceiveException, and FixOffset puts the message number into the info map before the mapped
 * handler runs. Each plug adds its name to one list, so a single comparison checks both which
 * plugs ran and their order.
 */
package com.melvavio.comm.support.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvavio.comm.interfaces.ICommReceivePlug;
import com.melvavio.comm.interfaces.ICommSendPlug;
import com.melvavio.comm.support.identify.FixOffset;
import com.melvavio.comm.support.threadpoll.MsgRecvThreadPool;
import com.melvavio.comm.support.threadpoll.WorkerThreadPool;

import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class PlugChainTest {

    /**
     * Builds a plug that records its name and then calls the next plug with the same iterator; a
     * plug of order 0 never forwards, so it acts as the last link of the chain.
     */
    static ICommSendPlug plug(String name, int order, List<String> calls) {
        return new ICommSendPlug() {
            @Override
            public void send(byte[] data, Map<String, String> info, BiConsumer<byte[], Map<String, String>> receive,
                             Consumer<Throwable> t, Iterator<ICommSendPlug> iterator) {
                calls.add(name);
                if (order != 0 && iterator.hasNext()) {
                    iterator.next().send(data, info, receive, t, iterator);
                }
            }

            @Override
            public int getOrder() {
                return order;
            }
        };
    }

    @Test
    void plugsRunByOrderDescendingAndTheTransportEndsTheChain() {
        List<String> calls = new ArrayList<>();
        CommSendImpl send = new CommSendImpl(plug("transport", 0, calls));
        // The expected calls are high (900), low (1), then transport (0); the -1 plug is absent,
        // so it must not be placed ahead of the transport, which forwards nothing.
        send.setCommAsyncClientPlugs(new ICommSendPlug[]{plug("low", 1, calls), plug("after", -1, calls),
                plug("high", 900, calls)});
        send.send("x".getBytes(), new HashMap<>());
        assertEquals(List.of("high", "low", "transport"), calls);
    }

    /**
     * A transport that fails either by throwing from send or by passing a ComSendException to the
     * error consumer, so both ways of failing are covered by the loop below.
     */
    static ICommSendPlug failing(boolean thrown) {
        return new ICommSendPlug() {
            @Override
            public void send(byte[] data, Map<String, String> info, BiConsumer<byte[], Map<String, String>> receive,
                             Consumer<Throwable> t, Iterator<ICommSendPlug> iterator) {
                if (thrown) {
                    throw new IllegalStateException("down");
                }
                t.accept(new ComSendException("down", data, info));
            }

            @Override
            public int getOrder() {
                return 0;
            }
        };
    }

    @Test
    void sendAndReplyEndsAtTheFirstReportedError() {
        for (boolean thrown : new boolean[]{true, false}) {
            CommSendImpl send = new CommSendImpl(failing(thrown));
            send.setCommAsyncClientPlugs(null);
            // The preemptive time-out runs the call on another thread and fails it after 5
            // seconds, so a reply wait that the error does not end fails the test instead of
            // hanging it; null is the expected result.
            assertNull(assertTimeoutPreemptively(Duration.ofSeconds(5),
                    () -> send.sendAndReply("x".getBytes(), new HashMap<>())));
        }
    }

    @Test
    void aReceivePlugFailingOnAWorkerIsAReceiveError() throws Exception {
        WorkerThreadPool pool = new WorkerThreadPool();
        pool.init();
        MsgRecvThreadPool recvThreadPool = new MsgRecvThreadPool();
        recvThreadPool.setWorkerThreadPool(pool);
        // the message number lies past the end of the message
        FixOffset failing = new FixOffset();
        failing.setOffset(10);
        BlockingQueue<Throwable> errors = new LinkedBlockingQueue<>();
        // No reply consumer is given; the error consumer feeds the queue, which the test polls
        // with a time limit because the failure is reported from the worker pool.
        recvThreadPool.receive("x".getBytes(), new HashMap<>(), null, errors::add,
                List.<ICommReceivePlug>of(failing).iterator());
        assertTrue(errors.poll(5, TimeUnit.SECONDS) instanceof ComReceiveException);
        pool.destory();
    }

    /**
     * Public, with a public method, because the mapping is looked up with getMethod, which only
     * sees public methods; it keeps each info map so the test can read what the plugs added.
     */
    public static class Handler {
        final List<Map<String, String>> infos = new ArrayList<>();

        public byte[] receive(byte[] message, Map<String, String> info) {
            infos.add(info);
            return "ok".getBytes();
        }
    }

    @Test
    void fixOffsetPutsTheMessageNumberBeforeTheHandler() throws Exception {
        FixOffset fixOffset = new FixOffset();
        fixOffset.setOffset(2);
        fixOffset.setLen(6);
        Handler handler = new Handler();
        CommReceiveImpl receive = new CommReceiveImpl();
        receive.addMapping(handler, Handler.class.getMethod("receive", byte[].class, Map.class));
        receive.setCommAsyncServerPlugs(new ICommReceivePlug[]{fixOffset});
        List<String> replies = new ArrayList<>();
        // Offset 2 and length 6 over 00AB12  tail take AB12 followed by two spaces; the expected
        // @msgno is AB12, so the trailing padding is dropped.
        receive.receive("00AB12  tail".getBytes(), new HashMap<>(), (reply, info) -> replies.add(new String(reply)));
        assertEquals("AB12", handler.infos.get(0).get("@msgno"));
        assertEquals(List.of("ok"), replies);
    }
}
