/*
 * Fills in the long server factory with a port, header length, boss and worker thread counts and a
 * read timeout, all copied onto a SocketServerNio. Each handler it supplies is a
 * SocketServerLongHandle built with the receiver stored at that time, and frames use
 * SocketHeadString with the configured header length.
 */
package com.melvavio.comm.socket.nio;

public class DefaultCommSocketLongServerFactory extends CommSocketLongServerFactory {
    /**
     * The peer's side: the long client dials 9526 by default, as the T24 service receives on 9527
     * and sends to T24 on 9526.
     */
    private int port = 9527;
    private int head = 8;
    private int bossNum = 1;
    private int workNum = 1;
    private int timeOut = 0;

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

    /**
     * Passed as a method reference, so getCommReceive is read each time the server asks for a
     * handler, not once when the server is built; a receiver put after the server exists still
     * reaches later handlers.
     */
    protected SocketServerLongHandle getSocketServerNioRecvChannel() {
        return new SocketServerLongHandle(getCommReceive());
    }

    @Override
    protected SocketServerNio socketServerNio() {
        SocketServerNio socketServerNio = new SocketServerNio(this::getSocketServerNioRecvChannel, socketHead());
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
