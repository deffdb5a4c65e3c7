/*
 * Helper that reads the remote host and port of a connection into the string map handed to
 * receivers with each message.
 */
package com.melvavio.comm.socket.nio;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Socket 辅助函数
 */
public class SocketCommon
{
    public static final String COMM_KEY_REMOTE_HOST = "remote_host";
    public static final String COMM_KEY_REMOTE_PORT = "remote_port";
    /**
     * Returns a new map. The host comes from getHostString, which does no reverse lookup, and the
     * port is written in decimal. A channel whose remote address is not an InetSocketAddress gives
     * an empty map.
     */
    public static Map<String, String> getSocketInfo(ChannelHandlerContext ctx)
    {
        Map<String, String> info = new HashMap<>();
        Channel channel = ctx.channel();
        SocketAddress socketAddress = channel.remoteAddress();
        if(socketAddress instanceof InetSocketAddress){
            InetSocketAddress inetSocketAddress = (InetSocketAddress)socketAddress;
            info.put(COMM_KEY_REMOTE_HOST, inetSocketAddress.getHostString());
            info.put(COMM_KEY_REMOTE_PORT, Integer.toString(inetSocketAddress.getPort()));
        }
        return info;
    }
}
