/*
 * Builds the client side of the "socket.short" type, creating the send plug and a SocketClientNio
 * through abstract hooks on first use and keeping both. Its CommRun does nothing on start and
 * closes the kept client on stop, so no connection exists until something else calls connect.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.comm.interfaces.CommClientFactory;
import com.melvavio.comm.interfaces.CommRun;
import com.melvavio.comm.interfaces.ICommSendPlug;

/**
 * socket.short nio 客户端
 *
 */
public abstract class CommSocketShortClientFactory implements CommClientFactory {

    private CommSocketShortSendPlug commSocketSendPlug;
    private SocketClientNio socketClientNio;
    private String name;

    @Override
    public ICommSendPlug getCommClient() {
        return getCommSocketSendPlug();
    }

    @Override
    public CommRun getCommRun() {
        return new CommRun() {
            // Left empty, so starting opens no connection; CommSocketShortSendPlug instead calls
            // connect on each send.
            @Override
            public void start() {
            }

            @Override
            public void stop() {
                // If no send has built the client yet, this call builds it through the hook just
                // to close it.
                getSocketClientNio().close();
            }
        };
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return "socket.short";
    }

    public CommSocketShortSendPlug getCommSocketSendPlug() {
        if (null == commSocketSendPlug) {
            commSocketSendPlug = commSocketShortSendPlug();
        }
        return commSocketSendPlug;
    }

    public SocketClientNio getSocketClientNio() {
        if (null == socketClientNio) {
            socketClientNio = socketClientNio();
        }
        return socketClientNio;
    }

    protected abstract SocketClientNio socketClientNio();

    protected abstract CommSocketShortSendPlug commSocketShortSendPlug();

}
