/*
 * Stand-in for IBM MQ's client (com.ibm.mq.MQPutMessageOptions): default put options only.
 */
package com.ibm.mq;

public class MQPutMessageOptions {
    public int options;
}
