/*
 * Runs a loop that takes messages from a CommMqQueue and hands each one to an ICommReceive
 * together with a reply callback. run opens the queue for input once; if that fails, the error is
 * reported and rethrown, which ends the run. It then calls receive until the thread is
 * interrupted. Each receive reports its own errors, so a bad message or a failed get does not stop
 * the loop. commReceive must be set before run starts.
 */
package com.melvavio.comm.mq;

import com.melvavio.comm.interfaces.CommRun;
import com.melvavio.comm.interfaces.ICommReceive;
import com.melvavio.comm.support.base.ComReceiveException;
import com.melvavio.comm.support.base.ComSendException;
import com.melvavio.service.common.BaseServiceRun;
import com.melvavio.service.error.ServiceError;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommMqReceiveServer extends BaseServiceRun implements CommRun {

    private final static Logger logger = LoggerFactory.getLogger(CommMqReceiveServer.class);
    private ServiceError serviceError = ServiceError.get();

    private CommMqQueue mqQueue;
    private ICommReceive commReceive;

    public CommMqReceiveServer(CommMqQueue mqQueue){
        this(mqQueue,"mq-default");
    }
    public CommMqReceiveServer(CommMqQueue mqQueue,String name){
        super(name);
        this.mqQueue = mqQueue;
    }
    public void setMqQueue(CommMqQueue mqQueue){
        this.mqQueue = mqQueue;
    }
    @Override
    public void run() {
        try {
            mqQueue.initReceive();
        }catch (MQException e){
            serviceError.handle(e);
            throw new RuntimeException(e);
        }
        logger.info("CommMqReceiveServer is running ... ");
        // Checked only between reads, so a stop waits for the current get to end its wait
        // interval.
        while (!Thread.currentThread().isInterrupted()){
            receive();
        }
        logger.info("CommMqReceiveServer end ");
    }

    public void setCommReceive(ICommReceive commReceive) {
        this.commReceive = commReceive;
    }

    private void receive(){
        byte[] message = null;
        Map<String,String> info = null;
        try {
            MQMessage mqMessage = mqQueue.receive();
            // An empty message is skipped without calling commReceive.
            if(mqMessage.getMessageLength() == 0){
                return;
            }
            message = new byte[mqMessage.getMessageLength()];
            mqMessage.readFully(message);
            info = CommMqInfo.getMqInfo(mqMessage);
            // Replies go to the reply-to queue named in info, not back into the queue read here. A
            // send failure is handled here and never reaches commReceive.
            commReceive.receive(message, info, (sendBuffer, sendInfo)->{
                // Message and correlation IDs are re-encoded as ISO-8859-1, the same way getMqInfo
                // decoded them, so a binary ID from the request reaches the reply unchanged.
                try {
                    MQMessage sendMqMessage = new MQMessage();
                    sendMqMessage.write(sendBuffer);
                    String messageId = sendInfo.get(CommMqInfo.COMM_KEY_MESSAGE_ID);
                    if(null != messageId){
                        sendMqMessage.messageId = messageId.getBytes(StandardCharsets.ISO_8859_1);
                    }
                    String correlationId = sendInfo.get(CommMqInfo.COMM_KEY_CORRELATION_ID);
                    if(null != correlationId){
                        sendMqMessage.correlationId = correlationId.getBytes(StandardCharsets.ISO_8859_1);
                    }
                    mqQueue.reply(sendMqMessage, sendInfo.get(CommMqInfo.COMM_KEY_REPLY_TO_QUEUE_NAME));
                } catch (IOException|MQException e1) {
                    serviceError.handle(new ComSendException(e1,sendBuffer,sendInfo));
                }
            });

        } catch (MQException e) {
            // The timeout arrives here because CommMqQueue.receive does not treat it as a
            // reconnect case and rethrows it.
            if(e.reasonCode == MQConstants.MQRC_NO_MSG_AVAILABLE){
                // no msg
                return;
            }
            // message and info may still be null here if the get itself failed.
            serviceError.handle(new ComReceiveException(e,message,info));
        } catch (IOException e) {
            // Raised by readFully when the body cannot be read.
            serviceError.handle(new ComReceiveException(e,message,info));
        }


    }
}
