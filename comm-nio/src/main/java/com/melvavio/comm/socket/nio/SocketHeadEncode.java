/*
 * Prefixes each outgoing byte array with the header ISocketHead builds for it, so the peer's
 * SocketHeadDecode can find where the message ends.
 */
package com.melvavio.comm.socket.nio;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 编码器 MessageToMessageEncoder
 * 根据长度头,将信息编码为字节流
 * 长度头不放入实际内容
 */
public class SocketHeadEncode extends MessageToMessageEncoder<byte[]>
{
    private static final Logger logger = LoggerFactory.getLogger(SocketHeadEncode.class);
    private ISocketHead socketHead;

    public SocketHeadEncode(ISocketHead socketHead)
    {
        this.socketHead = socketHead;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, byte[] msg, List<Object> out) throws Exception
    {
        logger.info("send message[{}] start .... ", msg.length);
        // Header and body go out as two separate arrays in this order; in the server pipeline a
        // ByteArrayEncoder nearer the socket turns each into a buffer.
        out.add(socketHead.setMsgHead(msg));
        out.add(msg);
    }
}
