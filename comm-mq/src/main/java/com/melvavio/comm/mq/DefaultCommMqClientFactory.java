/*
 * Builds the send side of an MQ link. Each commMqSendPlug call opens a new CommMqQueue for
 * sending, using the queue manager from getCommMqQmgr and the configured queue name. It copies the
 * inherited wait, retry and reconnect settings onto that queue. An MQException is reported to
 * ServiceError and then rethrown unchecked as MqCommExcpetion, which carries this factory and the
 * queue name.
 */
package com.melvavio.comm.mq;

import com.melvavio.service.error.ServiceError;
import com.ibm.mq.MQException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultCommMqClientFactory extends CommMqClientFactory {

    private static final Logger logger = LoggerFactory.getLogger(DefaultCommMqClientFactory.class);

    private ServiceError serviceError = ServiceError.get();
    private String queue;


    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    @Override
    protected CommMqSendPlug commMqSendPlug() {
        return new CommMqSendPlug(commMqQueue());
    }

    private CommMqQueue commMqQueue(){
        try{
            CommMqQueue commMqQueue = new CommMqQueue(getCommMqQmgr(),getQueue());
            commMqQueue.setWaitInterval(this.getWaitInterval());
            commMqQueue.setRetryInterval(this.getRetryInterval());
            commMqQueue.setRetryTimeMax(this.getRetryTimeMax());
            commMqQueue.setMqIsNeedReconnect(this.getMqIsNeedReconnect());
            commMqQueue.initSend();
            return commMqQueue;
        }catch (MQException e){
            MqCommExcpetion mqCommExcpetion = new MqCommExcpetion(e, this, this.queue);
            // The failure is reported here first, so ServiceError sees it even if the caller
            // catches the rethrown exception.
            serviceError.handle(mqCommExcpetion);
            throw mqCommExcpetion;
        }
    }

}
