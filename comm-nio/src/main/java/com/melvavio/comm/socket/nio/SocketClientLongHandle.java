package com.melvavio.comm.socket.nio;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * socket.long nio 长连接模式客户端
 *
 */
@Slf4j
public class SocketClientLongHandle extends ChannelInboundHandlerAdapter {

    private ChannelHandlerContext ctx;
    private SocketClientNio socketClientNio;
    private CommSocketLongSendPlug commSocketLongSendPlug;

    public SocketClientLongHandle(SocketClientNio socketClientNio, CommSocketLongSendPlug commSocketLongSendPlug) {
        this.socketClientNio = socketClientNio;
        this.commSocketLongSendPlug = commSocketLongSendPlug;
    }

    public void send(byte[] buffer, Map<String, String> info) {
        ctx.writeAndFlush(buffer);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        log.info("client connected");
        // Storing the context and registering on the plug makes this handle the sending path.
        // Before this runs, send has no context to write to.
        this.ctx = ctx;
        commSocketLongSendPlug.setSocketClientLongHandle(this);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        log.info("client closed");
        // The context and the plug's handle are cleared before reconnecting, so a send meanwhile
        // reports "client not connected". The reconnect makes a new channel and group, and the
        // supplier gives that channel a new handle; the dropped connection's group is shut down. A
        // closed client shuts its group down: no reconnect.
        this.ctx = null;
        commSocketLongSendPlug.setSocketClientLongHandle(null);
        if (!ctx.channel().eventLoop().isShuttingDown()) {
            ctx.channel().eventLoop().parent().shutdownGracefully();
            socketClientNio.connect();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        log.info("client Exception");
        cause.printStackTrace();
        // Closing fires channelInactive, which clears the context and reconnects.
        ctx.close();
    }
}
