/*
 * Splits the byte arrays read from a connection into whole messages, using the length header the
 * given ISocketHead describes, and passes on only each message body. State kept between calls lets
 * a header or a body span several reads: the header start, the body so far, its length and how
 * much has arrived. Each channel therefore needs its own instance.
 */
package com.melvavio.comm.socket.nio;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析器 MessageToMessageDecoder
 * 根据长度头,将字节流解析
 * 长度头不放入实际内容
 */
public class SocketHeadDecode extends MessageToMessageDecoder<byte[]>
{
    private static final Logger logger = LoggerFactory.getLogger(SocketHeadDecode.class);
    private ISocketHead socketHead;

    /**
     * Body of the current frame, null between frames; a length of 0 means the next bytes start a
     * new header.
     */
    private ByteArrayOutputStream receive = null;
    private int length = 0;
    private int offset = 0;
    private byte[] headPart = null;

    public SocketHeadDecode(ISocketHead socketHead)
    {
        this.socketHead = socketHead;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, byte[] msg, List<Object> out) throws Exception
    {
        logger.info("get[{}]", msg.length);
        int in = 0;
        if(null != headPart){
            // a length header split across reads: join its start to this read
            byte[] joined = Arrays.copyOf(headPart, headPart.length + msg.length);
            System.arraycopy(msg, 0, joined, headPart.length, msg.length);
            msg = joined;
            headPart = null;
        }
        // One read may hold several frames: decode each complete one.
        while(in < msg.length){
            if(length == 0){
                // Header lookups get only the unread rest, so for ISocketHead a header always
                // starts at index 0.
                byte[] rest = in == 0 ? msg : Arrays.copyOfRange(msg, in, msg.length);
                int head = socketHead.getHeadLength(rest);
                // Too few bytes for a whole header, so they are kept until the next read.
                if(rest.length < head){
                    headPart = rest;
                    break;
                }
                int msgLength = socketHead.getMsgLength(rest);
                if(msgLength < 0){
                    throw new CorruptedFrameException("invalid message length: " + msgLength);
                }
                length = msgLength;
                offset = 0;
                receive = new ByteArrayOutputStream();
                in += head;
            }
            // Example with a 4-byte int header: a 10-byte read of 0,0,0,6 plus 6 body bytes gives
            // length 6, in 4, copy 6 and one frame. A 7-byte read copies 3 and waits for 3 more. A
            // zero length emits an empty array.
            int copy = Integer.min(length - offset, msg.length - in);
            receive.write(msg, in, copy);
            offset += copy;
            in += copy;
            if(offset == length){
                logger.info("get all send next");
                out.add(receive.toByteArray());
                length = 0;
                offset = 0;
                receive = null;
            }else{
                logger.info("length[{}] - left[{}]", length, length - offset);
            }
        }
    }
}
