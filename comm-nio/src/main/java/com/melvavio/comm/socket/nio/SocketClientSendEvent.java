/*
 * Holds one queued send for the short client: the message bytes with the callback and error
 * handler passed to that send, set once in the constructor and only read afterwards.
 */
package com.melvavio.comm.socket.nio;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * 发送信息
 *
 */
public class SocketClientSendEvent {

    private byte[] message;

    /**
     * May be null, since CommSocketShortSendPlug stores whatever callback the caller passed.
     */
    private BiConsumer<byte[], Map<String, String>> callback;

    private Consumer<Throwable> exceptionHandle;

    public SocketClientSendEvent(byte[] message, BiConsumer<byte[], Map<String, String>> callback,
                                 Consumer<Throwable> exceptionHandle) {
        this.message = message;
        this.callback = callback;
        this.exceptionHandle = exceptionHandle;
    }

    public byte[] getMessage() {
        return message;
    }

    public BiConsumer<byte[], Map<String, String>> getCallback() {
        return callback;
    }

    public Consumer<Throwable> getExceptionHandle() {
        return exceptionHandle;
    }
}
