/*
 * Wraps one queue on a CommMqQmgr, opened for input by initReceive or for output by initSend; one
 * of these must run before receive or send, which use the queue directly. initQmgr blocks until
 * the proxy yields a connection, sleeping retryInterval milliseconds between failures, with no cap
 * on attempts. receive and send run under lock and retry on MQException when mqIsNeedReconnect
 * says so, up to retryTimeMax reconnects per call. Each reconnect closes the proxy's connection,
 * which any other queue built on the same proxy also uses, and reopens in the calling method's
 * mode.
 */
package com.melvavio.comm.mq;

import com.melvavio.service.error.ServiceError;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 重连 MQQueueManager
 **/
public class CommMqQueue {
    private final Logger logger = LoggerFactory.getLogger(CommMqQueue.class);
    private final Object lock = new Object();
    private ServiceError serviceError = ServiceError.get();
    private CommMqQmgr commMqQmgr;
    /**
     * Local reference to the proxy's connection; null makes the next initQmgr fetch it again.
     */
    private MQQueueManager mqQueueManager;
    private String queueName;
    private MQQueue queue;

    /**
     * Milliseconds a get waits for a message; 0 selects no-wait.
     */
    private int waitInterval = 60_000;
    /**
     * 获取句柄失败后重连等待时间
     */
    private int retryInterval = 60_000;
    /**
     * 获取句柄失败后重连次数
     */
    private int retryTimeMax = 5;

    /**
     * Replaceable rule for whether an MQException warrants a reconnect; defaults to
     * checkIsNeedReconnect.
     */
    private MqIsNeedReconnect mqIsNeedReconnect = this::checkIsNeedReconnect;

    public CommMqQueue(CommMqQmgr commMqQmgr,String queueName) {
        this.commMqQmgr = commMqQmgr;
        this.queueName = queueName;
    }


    public synchronized void initReceive() throws MQException{
        initQmgr();
        if (queue == null ){
            int openOptions = MQConstants.MQOO_INPUT_AS_Q_DEF| MQConstants.MQOO_FAIL_IF_QUIESCING;
            logger.info("open mq queue[{}]",queueName);
            queue = mqQueueManager.accessQueue(queueName,openOptions);
        }
    }

    public synchronized void initSend() throws MQException{
        initQmgr();
        if (queue == null ){
            int openOptions = MQConstants.MQOO_OUTPUT| MQConstants.MQOO_FAIL_IF_QUIESCING;
            logger.info("open mq queue[{}]",queueName);
            queue = mqQueueManager.accessQueue(queueName,openOptions);
        }
    }
    /**
     * 尝试连接.
     */
    protected void initQmgr() throws MQException {
        boolean success = false;
        // Nothing is done while a connection is held; otherwise the loop ends only on success or
        // on interrupt during the sleep.
        if(null == mqQueueManager) {
            while (!success) {
                try {
                    mqQueueManager = commMqQmgr.getMQQueueManager();
                    success = true;
                } catch (MQException e) {
                    // Every failed attempt is reported before the wait, so a long outage reports
                    // once per retryInterval.
                    serviceError.handle(new MqFatelException(e,commMqQmgr,queueName));
                    try {
                        logger.info("retry connect wait:{} ... ",retryInterval);
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException e1) {
                        // kept, so the receive server's loop sees it and ends
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                }
            }
        }

    }


    public MQMessage receive() throws MQException {
        synchronized (lock){
            int retryTime = 0;
            while (true){
                try {
                    MQMessage mqMessage = new MQMessage();
                    MQGetMessageOptions mqGetMessageOptions = new MQGetMessageOptions();
                    // With the default 60_000 a get blocks up to 60 seconds and then fails with
                    // MQRC_NO_MSG_AVAILABLE. The default reconnect check excludes that reason, so
                    // it is rethrown to the caller.
                    if(0 == waitInterval){
                        //no wait
                        mqGetMessageOptions.options |= MQConstants.MQGMO_NO_WAIT;
                    }else {
                        mqGetMessageOptions.options |= MQConstants.MQGMO_WAIT;
                        mqGetMessageOptions.waitInterval = waitInterval;
                    }

                    logger.info("start receive[{}] ... ",queueName);
                    queue.get(mqMessage,mqGetMessageOptions);

                    return mqMessage;
                }catch (MQException e){
                    // Example with retryTimeMax 5: reconnects happen while retryTime is 0 to 4, so
                    // the sixth failing get is thrown. A failure inside initReceive leaves the
                    // loop at once.
                    if(mqIsNeedReconnect.check(e) && retryTime < retryTimeMax){
                        serviceError.handle(new MqFatelException(e,commMqQmgr,queueName));
                        logger.error("try reconnect mq ....");
                        destroy();
                        initReceive();
                        retryTime++;
                    }else{
                        throw e;
                    }
                }
            }
        }
    }

    public void send(MQMessage mqMessage) throws MQException {
        synchronized (lock){
            int retryTime = 0;
            while (true){
                try {
                    // Set on every attempt, overwriting whatever persistence and format the caller
                    // gave.
                    mqMessage.persistence = MQConstants.MQPER_PERSISTENT;
                    mqMessage.format = MQConstants.MQFMT_STRING;
                    MQPutMessageOptions pmo = new MQPutMessageOptions();
                    queue.put(mqMessage,pmo);
                    return;
                }catch (MQException e){
                    if(mqIsNeedReconnect.check(e) && retryTime < retryTimeMax){
                        serviceError.handle(new MqFatelException(e,commMqQmgr,queueName));
                        logger.error("try reconnect mq ....");
                        destroy();
                        initSend();
                        retryTime++;
                    }else{
                        throw e;
                    }
                }
            }
        }

    }
    /**
     * Puts a reply on the named reply-to queue of the same queue manager, opened for output for
     * this put only, as the queue held here is open for input.
     */
    public void reply(MQMessage mqMessage, String replyToQueueName) throws MQException {
        // Uses the proxy's connection directly, with no retry. String.valueOf turns a null name
        // into "null", and trim strips the surrounding blanks that reply-to names can carry.
        MQQueue replyQueue = commMqQmgr.getMQQueueManager().accessQueue(String.valueOf(replyToQueueName).trim()
                , MQConstants.MQOO_OUTPUT| MQConstants.MQOO_FAIL_IF_QUIESCING);
        try {
            mqMessage.persistence = MQConstants.MQPER_PERSISTENT;
            mqMessage.format = MQConstants.MQFMT_STRING;
            replyQueue.put(mqMessage,new MQPutMessageOptions());
        } finally {
            replyQueue.close();
        }
    }

    /**
     * The proxy's connection is closed first, then both local references are cleared so that the
     * next init call fetches a connection and reopens the queue.
     */
    private void destroy() {
        commMqQmgr.destroy();
        mqQueueManager = null;
        queue = null;
    }

    /**
     * Example: a get timeout (MQCC_FAILED with MQRC_NO_MSG_AVAILABLE) gives false, and so does any
     * warning-level completion code.
     */
    protected boolean checkIsNeedReconnect(MQException e){
        return e.completionCode == MQConstants.MQCC_FAILED && e.reasonCode != MQConstants.MQRC_NO_MSG_AVAILABLE ;
    }

    public void setWaitInterval(int waitInterval) {
        this.waitInterval = waitInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public void setRetryTimeMax(int retryTimeMax) {
        this.retryTimeMax = retryTimeMax;
    }

    public void setMqIsNeedReconnect(MqIsNeedReconnect mqIsNeedReconnect) {
        // A null argument is ignored, so the default rule stays.
        if(null != mqIsNeedReconnect){
            this.mqIsNeedReconnect = mqIsNeedReconnect;
        }
    }
}
