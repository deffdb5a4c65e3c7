/*
 * Fills in the long client factory with configurable settings: host, port, header length and
 * connection timing are held here and copied onto a SocketClientNio with a single worker thread.
 * Each new connection gets a SocketClientLongHandle bound to the factory's cached client and send
 * plug, and the plug starts with no handle until a connection becomes active. Frames use
 * SocketHeadString with the configured header length.
 */
package com.melvavio.comm.socket.nio;

public class DefaultCommSocketLongClientFactory extends CommSocketLongClientFactory {
    private int port = 9526;
    private int head = 8;
    private String host = "0.0.0.0";
    private int connectWait = 5000;
    private int connectTimeOut = 5000;
    /**
     * 0 means SocketClientNio retries without limit.
     */
    private int connectRetry = 0;
    /**
     * Read timeout in seconds; 0 leaves the ReadTimeoutHandler out of the pipeline.
     */
    private int timeOut =0;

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

    public int getConnectWait() {
        return connectWait;
    }

    public void setConnectWait(int connectWait) {
        this.connectWait = connectWait;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public void setConnectRetry(int connectRetry) {
        this.connectRetry = connectRetry;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    protected SocketClientNio socketClientNio() {
        // The supplier runs each time a channel is initialised and reads the cached client and
        // plug through their getters at that moment, after this method has returned and the client
        // is stored, so it does not recurse into this method.
        SocketClientNio socketClientNio = new SocketClientNio(
                () -> new SocketClientLongHandle(getSocketClientNio(),getCommSocketLongSendPlug()),
                socketHead());
        socketClientNio.setWorkNum(1);
        socketClientNio.setPort(getPort());
        socketClientNio.setHost(getHost());
        socketClientNio.setConnectWait(getConnectWait());
        socketClientNio.setConnectRetry(getConnectRetry());
        socketClientNio.setTimeOut(getTimeOut());
        socketClientNio.setConnectTimeOut(getConnectTimeOut());
        return socketClientNio;
    }

    @Override
    protected CommSocketLongSendPlug commSocketLongSendPlug() {
        return new CommSocketLongSendPlug();
    }

    protected ISocketHead socketHead() {
        return new SocketHeadString(getHead());
    }

}
