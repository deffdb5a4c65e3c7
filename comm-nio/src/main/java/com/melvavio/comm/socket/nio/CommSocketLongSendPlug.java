package com.melvavio.comm.socket.nio;

import com.melvavio.comm.interfaces.ICommSendPlug;
import com.melvavio.comm.support.base.ComSendException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * socket.long nio 客户端发送插件
 *
 */
public class CommSocketLongSendPlug implements ICommSendPlug {

    private SocketClientLongHandle socketClientLongHandle;

    public void setSocketClientLongHandle(SocketClientLongHandle socketClientLongHandle) {
        this.socketClientLongHandle = socketClientLongHandle;
    }

    @Override
    public void send(
            byte[] buffer
            , Map<String, String> info
            , BiConsumer<byte[], Map<String, String>> callback
            , Consumer<Throwable> exceptionHandle
            , Iterator<ICommSendPlug> next) {

        // No handle is set until a connection has become active, nor while it is down, so a send
        // then fails at once through exceptionHandle and is not queued.
        if (null == socketClientLongHandle) {
            exceptionHandle.accept(new ComSendException(new IOException("client not connected"), buffer, info));
            return;
        }

        // The message is written even when a callback is given. The error below only reports that
        // no reply will come back on this path.
        socketClientLongHandle.send(buffer, info);

        // 长连接模式不支持同步回复
        if (callback != null) {
            exceptionHandle.accept(new ComSendException("not support reply", buffer, info));
        }
    }

    @Override
    public int getOrder() {
        return 0;
    }

}
