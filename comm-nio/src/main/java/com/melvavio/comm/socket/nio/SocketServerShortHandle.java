/*
 * Server handler for short connections: each decoded message goes to the ICommReceive, and the
 * reply is written and the connection closed once it is flushed. A time-out job started for each
 * message closes the connection if no reply comes in time. A reply that comes after that job has
 * run is dropped.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.comm.interfaces.ICommReceive;
import com.melvavio.service.timeOut.TimeOutJob;
import com.melvavio.service.timeOut.TimeOutService;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 短链接 Handle
 *
 * 协议: TCP,长度头,字节模式
 * 连结: 短连接
 * 上送: 结果回调
 * 应答: 结果返回
 */
public class SocketServerShortHandle extends ChannelInboundHandlerAdapter
{
    private final static Logger logger = LoggerFactory.getLogger(SocketServerShortHandle.class);
    private ICommReceive commReceive;
    /**
     * Must be set before the first message arrives, since channelRead schedules on it.
     */
    private TimeOutService timeOutService;
    /**
     * Passed unchanged to TimeOutService.add, in whatever unit that service uses.
     */
    private long timeOut = 30;

    public SocketServerShortHandle(ICommReceive commReceive)
    {
        this.commReceive = commReceive;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception
    {
        TimeOutJob job = timeOutService.add(timeOut, () -> stop(ctx));
        commReceive.receive((byte[])msg, SocketCommon.getSocketInfo(ctx), (response, info) -> {
            // The reply is written only when job.cancel() returns true; otherwise it is dropped.
            if(job.cancel()){
                send(ctx, response);
            }
        });
    }

    public void setTimeOutService(TimeOutService timeOutService)
    {
        this.timeOutService = timeOutService;
    }

    public void setTimeOut(long timeOut)
    {
        this.timeOut = timeOut;
    }

    private void stop(ChannelHandlerContext ctx)
    {
        if(null == ctx){
            logger.info("client is stopped");
            return;
        }
        ctx.close();
        logger.info("client stopping");
    }

    private void send(ChannelHandlerContext ctx, byte[] message)
    {
        if(null == ctx){
            logger.info("client is stopped");
            return;
        }
        logger.info("send response");
        logger.info("client stopping");
        // ChannelFutureListener.CLOSE closes the channel once the write completes, whether or not
        // it succeeded.
        ctx.writeAndFlush(message).addListener(ChannelFutureListener.CLOSE);
    }

}
