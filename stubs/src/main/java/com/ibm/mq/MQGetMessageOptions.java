/*
 * Stand-in for IBM MQ's client (com.ibm.mq.MQGetMessageOptions): get options and wait interval in
 * milliseconds.
 */
package com.ibm.mq;

public class MQGetMessageOptions {
    public int options;
    public int waitInterval;
}
