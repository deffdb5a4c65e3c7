/*
 * Builds the server side of the "socket.short" type, with the same lazy SocketServerNio and stored
 * receiver as the long server factory. Unlike that one, it creates its CommRun once and returns
 * that same object from every getCommRun call.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.comm.interfaces.CommRun;
import com.melvavio.comm.interfaces.CommServerFactory;
import com.melvavio.comm.interfaces.ICommReceive;

/**
 * socket.short nio 服务端
 *
 */
public abstract class CommSocketShortServerFactory implements CommServerFactory {

    private String name;
    private ICommReceive commReceive;
    private CommRun commRun;

    private SocketServerNio socketServerNio;

    @Override
    public void putCommReceive(ICommReceive commReceive) {
        this.commReceive = commReceive;
    }

    public ICommReceive getCommReceive() {
        return commReceive;
    }

    @Override
    public CommRun getCommRun() {
        // Made on the first call and held in commRun, so later callers get the identical object.
        if (commRun == null) {
            commRun = new CommRun() {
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
        return commRun;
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

    /**
     * The server is built by the subclass hook only when start or stop first needs it.
     */
    private SocketServerNio getSocketServerNio() {
        if (null == socketServerNio) {
            socketServerNio = socketServerNio();
        }
        return socketServerNio;
    }

    protected abstract SocketServerNio socketServerNio();

}
