/*
 * Each send queues the bytes with their callback and error handler and then starts a new
 * connection attempt on the client; the info map and the next iterator are not used.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.comm.interfaces.ICommSendPlug;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * socket.short nio 客户端发送插件
 *
 */
public class CommSocketShortSendPlug implements ICommSendPlug {

    private ConcurrentLinkedQueue<SocketClientSendEvent> list;
    private SocketClientNio socketClientNio;

    public CommSocketShortSendPlug(ConcurrentLinkedQueue<SocketClientSendEvent> list, SocketClientNio socketClientNio) {
        this.list = list;
        this.socketClientNio = socketClientNio;
    }

    @Override
    public void send(
            byte[] buffer
            , Map<String, String> info
            , BiConsumer<byte[], Map<String, String>> callback
            , Consumer<Throwable> exceptionHandle
            , Iterator<ICommSendPlug> next) {
        // The event is queued before connect is called, so it is already waiting when the new
        // connection's handler is set up.
        list.add(new SocketClientSendEvent(buffer, callback, exceptionHandle));
        socketClientNio.connect();
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
