/*
 * Runs queue put, get, reply and reconnect paths against a queue manager named TEST.QM, with short
 * waits so the tests run fast. A message sent through CommMqSendPlug must come back from
 * CommMqReceiveServer with the message and correlation ids taken from its info map. A reply must
 * go to the request's reply-to queue with the correlation id unchanged byte for byte. A failed get
 * must reconnect only while the retry limit and the reconnect predicate allow it.
 */
package com.melvavio.comm.mq;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CommMqTest {

    /**
     * Each call builds its own factory and queue, so two calls with one name give separate handles
     * to the same queue.
     */
    static CommMqQueue queue(String name) {
        CommMqQmgrFactory factory = new CommMqQmgrFactory();
        factory.setQueueManagerName("TEST.QM");
        CommMqQueue queue = new CommMqQueue(factory.getCommMqQmgr(), name);
        queue.setWaitInterval(100);
        queue.setRetryInterval(10);
        return queue;
    }

    static MQMessage message(String body) throws Exception {
        MQMessage message = new MQMessage();
        message.write(body.getBytes());
        return message;
    }

    @Test
    void sendPlugPutsTheIdsOfTheInfoAndTheReceiverReadsThemBack() throws Exception {
        CommMqQueue out = queue("IDS");
        out.initSend();
        Map<String, String> info = new HashMap<>();
        info.put(CommMqInfo.COMM_KEY_MESSAGE_ID, "MSG-000000000000000000001");
        info.put(CommMqInfo.COMM_KEY_CORRELATION_ID, "COR-000000000000000000001");
        // The error callback fails the test on any send error; the other arguments are null.
        new CommMqSendPlug(out).send("body".getBytes(), info, null, e -> { throw new AssertionError(e); }, null);

        CommMqQueue in = queue("IDS");
        in.initReceive();
        BlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
        CommMqReceiveServer server = new CommMqReceiveServer(in, "mq-test");
        // Gets body, headers and a reply callback, and records the body and headers.
        server.setCommReceive((data, headers, reply) -> got.add(new Object[]{new String(data), headers}));
        server.start();
        try {
            // the first wait finds nothing; the loop goes on to the later message
            Thread.sleep(300);
            // Put directly on the queue, with no ids from an info map.
            out.send(message("later"));
            Object[] first = got.poll(5, TimeUnit.SECONDS);
            assertEquals("body", first[0]);
            Map<?, ?> headers = (Map<?, ?>) first[1];
            assertEquals("MSG-000000000000000000001", headers.get(CommMqInfo.COMM_KEY_MESSAGE_ID));
            assertEquals("COR-000000000000000000001", headers.get(CommMqInfo.COMM_KEY_CORRELATION_ID));
            // The server keeps polling after the empty wait and gets this message too.
            assertEquals("later", got.poll(5, TimeUnit.SECONDS)[0]);
        } finally {
            server.stop();
        }
    }

    @Test
    void receiverRepliesOnTheReplyToQueueWithTheBinaryIdsUnchanged() throws Exception {
        CommMqQueue in = queue("REQUESTS");
        in.initReceive();
        CommMqReceiveServer server = new CommMqReceiveServer(in, "mq-reply");
        // Replies with re: plus the request and passes the request headers back, so the ids return
        // unchanged.
        server.setCommReceive((data, headers, reply) -> reply.accept(("re:" + new String(data)).getBytes(), headers));
        server.start();
        try {
            CommMqQueue requests = queue("REQUESTS");
            requests.initSend();
            MQMessage request = message("ask");
            // These bytes must reach the reply exactly as set, without being turned into text and
            // back.
            request.correlationId = new byte[]{(byte) 0xC3, (byte) 0xFF, 0, (byte) 0x80};
            request.replyToQueueName = "REPLIES";
            requests.send(request);

            CommMqQueue replies = queue("REPLIES");
            // A longer wait, so the reply has time to arrive.
            replies.setWaitInterval(5000);
            replies.initReceive();
            MQMessage reply = replies.receive();
            byte[] body = new byte[reply.getMessageLength()];
            reply.readFully(body);
            assertEquals("re:ask", new String(body));
            assertArrayEquals(request.correlationId, reply.correlationId);
        } finally {
            server.stop();
        }
    }

    @Test
    void failuresReconnectWhileAcceptedAndWithinRetries() throws Exception {
        CommMqQueue out = queue("RETRY");
        out.initSend();
        out.send(message("kept"));

        // a get on a queue opened for output fails; reconnecting opens it for input
        CommMqQueue retried = queue("RETRY");
        retried.initSend();
        // The get fails on the output handle; retried reconnects for input and then returns the
        // message sent by out.
        MQMessage got = retried.receive();
        byte[] body = new byte[got.getMessageLength()];
        got.readFully(body);
        assertEquals("kept", new String(body));

        CommMqQueue noRetries = queue("RETRY");
        // No retries allowed, so the first failure is thrown with its reason code.
        noRetries.setRetryTimeMax(0);
        noRetries.initSend();
        assertEquals(MQConstants.MQRC_NOT_OPEN_FOR_INPUT, assertThrows(MQException.class, noRetries::receive).reasonCode);

        CommMqQueue refused = queue("RETRY");
        // The predicate refuses every reconnect, so the failure is thrown even though retries
        // remain.
        refused.setMqIsNeedReconnect(e -> false);
        refused.initSend();
        assertEquals(MQConstants.MQRC_NOT_OPEN_FOR_INPUT, assertThrows(MQException.class, refused::receive).reasonCode);
    }
}
