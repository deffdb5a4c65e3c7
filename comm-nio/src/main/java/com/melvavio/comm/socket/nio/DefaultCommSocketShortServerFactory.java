/*
 * Fills in the short server factory: port, header length, boss and worker thread counts and a read
 * timeout in seconds are copied onto a SocketServerNio. Handlers are SocketServerShortHandle
 * objects built with the stored receiver and given the read timeout and the TimeOutService, and
 * frames use SocketHeadString with the configured header length.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.service.timeOut.TimeOutService;

public class DefaultCommSocketShortServerFactory extends CommSocketShortServerFactory {

    private int port = 9527;
    private int head = 8;
    private int bossNum = 1;
    private int workNum =10;
    /**
     * Seconds; the same value goes to the server's read timeout and to each handler.
     */
    private int timeOut = 30;

    private TimeOutService timeOutService;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public int getBossNum() {
        return bossNum;
    }

    public void setBossNum(int bossNum) {
        this.bossNum = bossNum;
    }

    public int getWorkNum() {
        return workNum;
    }

    public void setWorkNum(int workNum) {
        this.workNum = workNum;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setTimeOutService(TimeOutService timeOutService) {
        this.timeOutService = timeOutService;
    }

    private SocketServerShortHandle getSocketServerShortChannel() {
        // Unlike the short client factory, this check runs each time a handler is built and not
        // when the server is built, so a server set up without the service fails only when it asks
        // for a handler.
        if (null == timeOutService) {
            throw new RuntimeException("time out service not define");
        }

        SocketServerShortHandle socketServerShortHandle = new SocketServerShortHandle(getCommReceive());
        socketServerShortHandle.setTimeOut(getTimeOut());
        socketServerShortHandle.setTimeOutService(timeOutService);

        return socketServerShortHandle;
    }

    @Override
    protected SocketServerNio socketServerNio() {
        SocketServerNio socketServerNio = new SocketServerNio(this::getSocketServerShortChannel, socketHead());
        socketServerNio.setBossNum(getBossNum());
        socketServerNio.setPort(getPort());
        socketServerNio.setWorkNum(getWorkNum());
        socketServerNio.setTimeOut(getTimeOut());
        return socketServerNio;
    }

    protected ISocketHead socketHead() {
        return new SocketHeadString(getHead());
    }

}
