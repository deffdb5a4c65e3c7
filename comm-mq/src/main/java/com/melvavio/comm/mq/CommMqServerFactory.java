/*
 * Abstract factory that hands the comm framework an MQ receive server, built lazily through
 * commMqReceiveServer(), which subclasses supply. putCommReceive builds the server on first use
 * before attaching the receiver.
 */
package com.melvavio.comm.mq;

import com.melvavio.comm.interfaces.CommRun;
import com.melvavio.comm.interfaces.CommServerFactory;
import com.melvavio.comm.interfaces.ICommReceive;

public abstract class CommMqServerFactory extends CommMqQmgrFactory implements CommServerFactory {

    private static final String  TYPE    = "mq";
    private String   name;
    private CommMqReceiveServer commMqReceiveServer;

    @Override
    public void putCommReceive(ICommReceive commReceive) {
        getCommMqReceiveServer().setCommReceive(commReceive);
    }

    @Override
    public CommRun getCommRun() {
        // Reads the field rather than calling getCommMqReceiveServer, so this returns null until
        // putCommReceive or getCommMqReceiveServer has built the server.
        return commMqReceiveServer;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public CommMqReceiveServer getCommMqReceiveServer() {
        if(this.commMqReceiveServer == null){
            this.commMqReceiveServer = commMqReceiveServer();
        }
        return this.commMqReceiveServer;
    }

    protected abstract CommMqReceiveServer commMqReceiveServer();

}
