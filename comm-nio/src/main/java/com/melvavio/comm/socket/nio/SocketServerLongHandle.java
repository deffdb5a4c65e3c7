/*
 * Server handler for long connections: every decoded message goes to the ICommReceive along with
 * the peer's host and port.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.comm.interfaces.ICommReceive;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 长链接 Handle
 *
 * 协议: TCP,长度头,字节模式
 * 连结: 长连接
 * 上送: 结果回调
 * 应答: 结果返回
 */
public class SocketServerLongHandle extends ChannelInboundHandlerAdapter
{
    private ICommReceive commReceive;

    public SocketServerLongHandle(ICommReceive commReceive)
    {
        this.commReceive = commReceive;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception
    {
        // The reply callback writes on the same channel without closing it and ignores its info
        // map; the reply gets its length header from SocketHeadEncode.
        commReceive.receive((byte[]) msg, SocketCommon.getSocketInfo(ctx), (response, info) -> ctx.writeAndFlush(response));
    }

}
