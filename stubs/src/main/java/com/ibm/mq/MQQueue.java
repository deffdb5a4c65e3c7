/*
 * Stand-in for IBM MQ's client (com.ibm.mq.MQQueue): an open handle on a queue of the in-process
 * queue manager; get and put follow the open options, as a queue manager would.
 */
package com.ibm.mq;

import com.ibm.mq.constants.MQConstants;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class MQQueue {
    private static final AtomicLong MESSAGE_NUMBER = new AtomicLong();

    private final MQQueueManager queueManager;
    private final BlockingQueue<MQMessage> messages;
    private final int openOptions;

    MQQueue(MQQueueManager queueManager, BlockingQueue<MQMessage> messages, int openOptions) {
        this.queueManager = queueManager;
        this.messages = messages;
        this.openOptions = openOptions;
    }

    public void put(MQMessage message, MQPutMessageOptions options) throws MQException {
        queueManager.checkConnected();
        if ((openOptions & MQConstants.MQOO_OUTPUT) == 0) {
            throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_NOT_OPEN_FOR_OUTPUT, this);
        }
        MQMessage stored = new MQMessage();
        message.copyTo(stored);
        // The queue manager gives a message id to a message put without one.
        if (isNone(stored.messageId)) {
            stored.messageId = String.format("AMQ%021d", MESSAGE_NUMBER.incrementAndGet()).getBytes(StandardCharsets.US_ASCII);
            message.messageId = stored.messageId.clone();
        }
        messages.add(stored);
    }

    public void get(MQMessage message, MQGetMessageOptions options) throws MQException {
        queueManager.checkConnected();
        if ((openOptions & MQConstants.MQOO_INPUT_AS_Q_DEF) == 0) {
            throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_NOT_OPEN_FOR_INPUT, this);
        }
        MQMessage stored = null;
        try {
            // This always takes the head of the queue. The real client, by default, matches the
            // message and correlation ids already set in the target message.
            stored = (options.options & MQConstants.MQGMO_WAIT) != 0
                    ? messages.poll(options.waitInterval, TimeUnit.MILLISECONDS)
                    : messages.poll();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (null == stored) {
            throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_NO_MSG_AVAILABLE, this);
        }
        stored.copyTo(message);
    }

    /**
     * Does nothing, so this handle stays usable. In the real client, a closed queue handle fails
     * on later calls.
     */
    public void close() throws MQException {
    }

    private static boolean isNone(byte[] id) {
        for (byte b : id) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }
}
