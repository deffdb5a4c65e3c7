/*
 * Stand-in for IBM MQ's client and queue manager (com.ibm.mq.MQQueueManager): queue managers live
 * inside this process, one set of named queues per queue manager name, shared by every connection
 * to it. Connection properties (host, channel, TLS, ...) are accepted and not used. Queues are
 * made on first access.
 */
package com.ibm.mq;

import com.ibm.mq.constants.MQConstants;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class MQQueueManager {
    private static final Map<String, Map<String, BlockingQueue<MQMessage>>> QUEUE_MANAGERS = new ConcurrentHashMap<>();

    private final String name;
    private volatile boolean connected = true;

    public MQQueueManager(String queueManagerName, Hashtable<String, Object> properties) throws MQException {
        this.name = queueManagerName;
    }

    public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
        checkConnected();
        if (queueName.trim().isEmpty()) {
            throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_UNKNOWN_OBJECT_NAME, queueName);
        }
        // Any nonblank name gets a queue here. A real queue manager fails with reason 2085 for a
        // queue it does not define.
        BlockingQueue<MQMessage> messages = QUEUE_MANAGERS.computeIfAbsent(name, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(queueName, k -> new LinkedBlockingQueue<>());
        return new MQQueue(this, messages, openOptions);
    }

    void checkConnected() throws MQException {
        if (!connected) {
            throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_HCONN_ERROR, name);
        }
    }

    public void close() throws MQException {
    }

    public void disconnect() throws MQException {
        connected = false;
    }
}
