package com.melvavio.comm.mq;

import com.ibm.mq.MQException;

/**
 * mq 异常处理类
 * 判断 MQException 是否需要重连 mq
 */
public interface MqIsNeedReconnect {
    /**
     * Returns true when this exception should lead to reconnecting to mq.
     */
    boolean check(MQException mqException);
}
