/*
 * Ordered send step mirroring the receive chain, where receive carries the response body and
 * headers back.
 */
package com.melvavio.comm.interfaces;

import java.util.Iterator;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * 发送数据的处理链
 * BiConsumer 数据在此处返回
 * Iterator<ICommSendPlug> 为接下来的链
 */
public interface ICommSendPlug extends CommOrder {
    /**
     * Failures can be passed to t, while iterator holds the plugs still to run.
     */
    void send(byte[] sendData, Map<String, String> headerParams,  BiConsumer<byte[], Map<String, String>> receive, Consumer<Throwable> t, final Iterator<ICommSendPlug> iterator);
}
