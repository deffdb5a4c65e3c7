/*
 * Builds the server side of the "socket.long" type: putCommReceive stores the receiver, and the
 * CommRun from getCommRun runs or stops a SocketServerNio that the abstract socketServerNio hook
 * creates on first use and then keeps. The receiver is only stored here and read back through
 * getCommReceive, so a subclass's hook can pick it up when building handlers.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.comm.interfaces.CommRun;
import com.melvavio.comm.interfaces.CommServerFactory;
import com.melvavio.comm.interfaces.ICommReceive;

/**
 * socket.long nio 服务端
 *
 */
public abstract class CommSocketLongServerFactory implements CommServerFactory {

    private SocketServerNio socketServerNio;
    private ICommReceive commReceive;
    private String name;

    @Override
    public void putCommReceive(ICommReceive commReceive) {
        this.commReceive = commReceive;
    }

    public ICommReceive getCommReceive() {
        return commReceive;
    }

    @Override
    public CommRun getCommRun() {
        return new CommRun() {
            @Override
            public void start() {
                getSocketServerNio().run();
            }

            @Override
            public void stop() {
                getSocketServerNio().stop();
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

    /**
     * The server is built once and reused, so start and stop reach the same instance.
     */
    private SocketServerNio getSocketServerNio() {
        if (null == socketServerNio) {
            socketServerNio = socketServerNio();
        }
        return socketServerNio;
    }

    protected abstract SocketServerNio socketServerNio();

}
