/*
 * Stand-in for IBM MQ's client (com.ibm.mq.MQMessage): a message body with its descriptor fields.
 * Ids start as 24 zero bytes (none), as in the real client.
 */
package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public class MQMessage {
    public byte[] messageId = new byte[24];
    public byte[] correlationId = new byte[24];
    public String replyToQueueName = "";
    public String replyToQueueManagerName = "";
    public String format = "";
    /**
     * This starts at 0, not persistent. The real client's descriptor defaults to persistence as
     * the queue defines it.
     */
    public int persistence;

    byte[] data = new byte[0];
    private int readPosition;

    public void write(byte[] buffer) throws IOException {
        byte[] joined = Arrays.copyOf(data, data.length + buffer.length);
        System.arraycopy(buffer, 0, joined, data.length, buffer.length);
        data = joined;
    }

    public int getMessageLength() throws IOException {
        return data.length;
    }

    /**
     * Reading uses its own position, starting at zero. In the real client, reads and writes share
     * one cursor.
     */
    public void readFully(byte[] buffer) throws IOException {
        if (readPosition + buffer.length > data.length) {
            throw new EOFException();
        }
        System.arraycopy(data, readPosition, buffer, 0, buffer.length);
        readPosition += buffer.length;
    }

    void copyTo(MQMessage target) {
        target.messageId = messageId.clone();
        target.correlationId = correlationId.clone();
        target.replyToQueueName = replyToQueueName;
        target.replyToQueueManagerName = replyToQueueManagerName;
        target.format = format;
        target.persistence = persistence;
        target.data = data.clone();
        target.readPosition = 0;
    }
}
