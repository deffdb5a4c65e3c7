/*
 * Checked exception that stores the queue manager and queue name next to its cause.
 */
package com.melvavio.comm.mq;

/**
 * mq 运行异常
 */
public class MqFatelException extends Exception{

    private CommMqQmgr commMqQmgr;
    private String queueName;
    public MqFatelException(Throwable cause,CommMqQmgr commMqQmgr,String queueName) {
        super(cause);
        this.commMqQmgr = commMqQmgr;
        this.queueName = queueName;
    }
}
