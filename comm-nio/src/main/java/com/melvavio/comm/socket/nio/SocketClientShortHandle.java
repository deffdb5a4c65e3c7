/*
 * Client handler for a short connection carrying one request and one answer. On connect it takes
 * one pending send from the shared queue, writes it and starts a time-out job. The first answer
 * frame goes to the event's callback and closes the connection, while a time-out or pipeline error
 * goes to the event's exception handler. When the channel closes, the handler shuts down the event
 * loop group it runs in.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.comm.support.base.ComSendException;
import com.melvavio.service.timeOut.TimeOutJob;
import com.melvavio.service.timeOut.TimeOutService;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.ReadTimeoutException;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短链接 Handle
 *
 * 协议: TCP,长度头,字节模式
 * 连结: 短连接
 * 上送: 从队列取
 * 应答: 结果返回
 */
public class SocketClientShortHandle extends ChannelInboundHandlerAdapter
{
    private static final Logger logger = LoggerFactory.getLogger(SocketClientShortHandle.class);
    /**
     * Queue shared with whoever opens connections; each connection removes at most one event from
     * it.
     */
    private ConcurrentLinkedQueue<SocketClientSendEvent> list;
    /**
     * Set once in channelActive and read by the later callbacks of the same connection, so an
     * instance serves a single channel.
     */
    private SocketClientSendEvent event = null;
    private TimeOutService timeOutService;
    private long timeOut = 5;
    private TimeOutJob job = null;

    public SocketClientShortHandle(ConcurrentLinkedQueue<SocketClientSendEvent> list, TimeOutService timeOutService, long timeOut)
    {
        this.list = list;
        this.timeOutService = timeOutService;
        this.timeOut = timeOut;
    }

    /**
     * channel active, must be run send.
     * @param ctx
     * @throws Exception
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception
    {
        event = list.poll();
        // Nothing queued means nothing to send, so the connection closes at once; the null event
        // also makes channelRead close instead of calling back.
        if(null == event){
            ctx.close();
            return;
        }
        logger.info("send message .... ");
        ctx.writeAndFlush(event.getMessage());
        // no answer in time is an error, as for the read time-out
        job = timeOutService.add(timeOut, () -> ctx.pipeline().fireExceptionCaught(ReadTimeoutException.INSTANCE));
    }

    /**
     * read server result.
     * @param ctx
     * @param msg
     * @throws Exception
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception
    {
        if(null == event){
            ctx.close();
            return;
        }
        logger.info("receive response .... ");
        if(null != event.getCallback()){
            // a one-way send ignores the answer
            event.getCallback().accept((byte[])msg, new HashMap<>());
        }
        // Only the first answer frame is used, and closing here leads to channelInactive.
        ctx.close();
        job.cancel();
    }


    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception
    {
        logger.info("client closed");
        // each short connection has its own group: done with the connection, done with the group
        ctx.channel().eventLoop().parent().shutdownGracefully();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception
    {
        logger.info("client Exception");
        // the time-out job and the read time-out can both fire: the first one reports and closes
        if(ctx.channel().isActive()){
            // The sent message goes into the exception with the cause, so the handler can tell
            // which send failed.
            event.getExceptionHandle().accept(new ComSendException(cause, event.getMessage(), null));
        }
        ctx.close();
    }
}
