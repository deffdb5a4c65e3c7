/*
 * Puts a buffer on a CommMqQueue as one MQ message, with message and correlation IDs taken from
 * info when present. If a callback is given, it then reads one message from the same CommMqQueue
 * and passes its body and metadata to the callback. Errors are not thrown; they go to
 * exceptionHandle wrapped in ComSendException.
 */
package com.melvavio.comm.mq;

import com.melvavio.comm.interfaces.ICommSendPlug;
import com.melvavio.comm.support.base.ComSendException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class CommMqSendPlug implements ICommSendPlug {

    private CommMqQueue mqQueue;


    public CommMqSendPlug(CommMqQueue mqQueue){
        this.mqQueue = mqQueue;
    }
    @Override
    public void send(byte[] buffer
            , Map<String, String> info
            , BiConsumer<byte[], Map<String, String>> callback
            , Consumer<Throwable> exceptionHandle
            , Iterator<ICommSendPlug> next
    ) {
        try {
            MQMessage mqMessage = new MQMessage();
            mqMessage.write(buffer);
            // info may be null; IDs are encoded as ISO-8859-1 to match the decoding in getMqInfo.
            if(null != info){
                String messageId = info.get(CommMqInfo.COMM_KEY_MESSAGE_ID);
                if(null != messageId){
                    mqMessage.messageId = messageId.getBytes(StandardCharsets.ISO_8859_1);
                }
                String correlationId = info.get(CommMqInfo.COMM_KEY_CORRELATION_ID);
                if(null != correlationId){
                    mqMessage.correlationId = correlationId.getBytes(StandardCharsets.ISO_8859_1);
                }
            }


            mqQueue.send(mqMessage);

            if (null == callback){
                // 不回调.
                return;
            }
            // wait callback
            MQMessage recvMqMessage = mqQueue.receive();
            // An empty reply ends the call without invoking the callback.
            if(recvMqMessage.getMessageLength() == 0){
                return;
            }
            byte [] message = new byte[recvMqMessage.getMessageLength()];
            recvMqMessage.readFully(message);
            callback.accept(message,CommMqInfo.getMqInfo(recvMqMessage));
        } catch (IOException|MQException e) {
            // Covers failures of the put, the get and the body read; on a get timeout the callback
            // is never called.
            exceptionHandle.accept(new ComSendException(e,buffer,info));
        }

    }

    @Override
    public int getOrder() {
        return 0;
    }
}
