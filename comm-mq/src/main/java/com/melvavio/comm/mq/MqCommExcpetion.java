/*
 * Unchecked exception that carries the factory and queue name with the failure.
 */
package com.melvavio.comm.mq;

/**
 * mq 队列创建失败时抛出的异常
 */
public class MqCommExcpetion extends RuntimeException{

    private CommMqQmgrFactory commMqQmgrFactory;
    private String queue;
    public MqCommExcpetion(Throwable cause,CommMqQmgrFactory commMqQmgrFactory,String queue) {
        super(cause);
        this.commMqQmgrFactory = commMqQmgrFactory;
        this.queue = queue;
    }

    @Override
    public String getMessage() {
        // When built from a cause, super.getMessage() is the cause's toString, so it is appended
        // after the factory and queue.
        return "MqCommExcpetion{" +
                " mq =" + commMqQmgrFactory.toString() +
                ", queue='" + queue + '\'' +
                '}'+
                " err : "+super.getMessage();
    }
}
