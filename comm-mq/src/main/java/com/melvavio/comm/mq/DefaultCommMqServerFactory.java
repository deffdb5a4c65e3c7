/*
 * Builds the receive side of an MQ link. The parent calls commMqReceiveServer once, lazily. That
 * call opens a CommMqQueue for receiving, using the inherited queue manager, wait, retry and
 * reconnect settings, and wraps the queue in a CommMqReceiveServer with a thread name derived from
 * the type and name. An MQException is reported to ServiceError and rethrown as MqCommExcpetion
 * with this factory and the queue name.
 */
package com.melvavio.comm.mq;

import com.melvavio.service.error.ServiceError;
import com.ibm.mq.MQException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class DefaultCommMqServerFactory extends CommMqServerFactory {

    private static final Logger logger = LoggerFactory.getLogger(DefaultCommMqServerFactory.class);

    private ServiceError serviceError = ServiceError.get();
    private String queue;

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    @Override
    protected CommMqReceiveServer commMqReceiveServer() {
        String threadName = null;
        // hasText is false for null, empty or whitespace-only names, so name "orders" gives
        // "mq-orders" and a null name gives just "mq".
        if(StringUtils.hasText(getName())){
            threadName = getType() + "-" + getName();
        }else {
            threadName = getType();
        }
        return new CommMqReceiveServer(commMqQueue(),threadName);
    }

    /**
     * Public, so a direct call opens another receive queue, separate from the one the cached
     * server holds.
     */
    public CommMqQueue commMqQueue(){
        try{
            CommMqQueue mqClientQueue = new CommMqQueue(getCommMqQmgr(),getQueue());
            mqClientQueue.setWaitInterval(getWaitInterval());
            mqClientQueue.setRetryInterval(this.getRetryInterval());
            mqClientQueue.setRetryTimeMax(this.getRetryTimeMax());
            mqClientQueue.setMqIsNeedReconnect(this.getMqIsNeedReconnect());
            mqClientQueue.initReceive();
            return mqClientQueue;
        }catch (MQException e){
            MqCommExcpetion mqCommExcpetion = new MqCommExcpetion(e, this, this.queue);
            serviceError.handle(mqCommExcpetion);
            throw mqCommExcpetion;
        }
    }

}
