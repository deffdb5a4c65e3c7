/*
 * Fills in the short client factory: one queue of SocketClientSendEvent is shared by the send
 * plug, which adds to it, and by every SocketClientShortHandle the client's supplier creates,
 * which gets it along with the TimeOutService and the read timeout. A TimeOutService must be set
 * before the client is first built, or building it throws. Host, port, header length, worker count
 * and connection timing are copied onto the SocketClientNio.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.service.timeOut.TimeOutService;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DefaultCommSocketShortClientFactory extends CommSocketShortClientFactory {
    /**
     * Created with the factory and never replaced, so the plug and all handlers see the same
     * instance.
     */
    private ConcurrentLinkedQueue<SocketClientSendEvent> socketSendEvents = new ConcurrentLinkedQueue<>();

    private int port = 9526;
    private int head = 8;
    private String host = "0.0.0.0";

    private int workNum = 10;
    /**
     * Seconds; used both as SocketClientNio's read timeout and as the value handed to each
     * SocketClientShortHandle.
     */
    private int timeOut = 30;
    private int connectWait = 5000;
    private int connectRetry = 0;
    private int connectTimeOut = 5000;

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

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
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

    public int getConnectWait() {
        return connectWait;
    }

    public void setConnectWait(int connectWait) {
        this.connectWait = connectWait;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public void setConnectRetry(int connectRetry) {
        this.connectRetry = connectRetry;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public void setTimeOutService(TimeOutService timeOutService) {
        this.timeOutService = timeOutService;
    }

    @Override
    protected SocketClientNio socketClientNio() {
        // Checked when the client is first built, which happens on the first getSocketClientNio
        // call, for example from commSocketShortSendPlug, which asks for the client, or from the
        // CommRun's stop.
        if (null == timeOutService) {
            throw new RuntimeException("time out service not define");
        }
        SocketClientNio socketClientNio = new SocketClientNio(
                () -> new SocketClientShortHandle(socketSendEvents, timeOutService, getTimeOut()),
                socketHead());
        socketClientNio.setWorkNum(getWorkNum());
        socketClientNio.setPort(getPort());
        socketClientNio.setHost(getHost());
        socketClientNio.setConnectRetry(getConnectRetry());
        socketClientNio.setConnectWait(getConnectWait());
        socketClientNio.setTimeOut(getTimeOut());
        socketClientNio.setConnectTimeOut(getConnectTimeOut());
        return socketClientNio;
    }

    @Override
    protected CommSocketShortSendPlug commSocketShortSendPlug() {
        return new CommSocketShortSendPlug(socketSendEvents, getSocketClientNio());
    }

    protected ISocketHead socketHead() {
        return new SocketHeadString(getHead());
    }
}
