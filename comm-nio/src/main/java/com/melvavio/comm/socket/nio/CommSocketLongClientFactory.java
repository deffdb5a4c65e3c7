/*
 * Builds the client side of the "socket.long" type: it creates a send plug and a SocketClientNio
 * through two abstract hooks on first use and then keeps both. getCommClient hands out the kept
 * plug, and the CommRun from getCommRun connects or closes the kept client, so a subclass only has
 * to supply the two objects.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.comm.interfaces.CommClientFactory;
import com.melvavio.comm.interfaces.CommRun;
import com.melvavio.comm.interfaces.ICommSendPlug;

/**
 * socket.long nio 客户端
 *
 */
public abstract class CommSocketLongClientFactory implements CommClientFactory {

    private CommSocketLongSendPlug commSocketLongSendPlug;
    private SocketClientNio socketClientNio;
    private String name;

    @Override
    public ICommSendPlug getCommClient() {
        return getCommSocketLongSendPlug();
    }

    @Override
    public CommRun getCommRun() {
        // A new CommRun object is made on each call, but every one acts on the same cached
        // SocketClientNio, so stop on one closes what start on another opened.
        return new CommRun() {
            @Override
            public void start() {
                getSocketClientNio().connect();
            }

            @Override
            public void stop() {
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
        return "socket.long";
    }

    public CommSocketLongSendPlug getCommSocketLongSendPlug() {
        if (null == commSocketLongSendPlug) {
            commSocketLongSendPlug = commSocketLongSendPlug();
        }
        return commSocketLongSendPlug;
    }

    public SocketClientNio getSocketClientNio() {
        if (null == socketClientNio) {
            socketClientNio = socketClientNio();
        }
        return socketClientNio;
    }

    protected abstract SocketClientNio socketClientNio();

    protected abstract CommSocketLongSendPlug commSocketLongSendPlug();

}
