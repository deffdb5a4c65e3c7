/*
 * TCP server that accepts connections on one port and gives each one a pipeline. The pipeline
 * frames messages by a length header and hands them to a handler from the supplier. run reads the
 * setters when it builds the groups and binds, except timeOut, which is read as each connection
 * starts, so the setters belong before run. run returns once the bind completes and leaves the
 * groups serving; stop shuts both groups down.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.service.error.ServiceError;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SocketServer
 */
public class SocketServerNio
{
    private final Logger logger = LoggerFactory.getLogger(SocketServerNio.class);

    private Supplier<ChannelHandler> channelHandlerSupplier;
    private ISocketHead socketHead;
    private ChannelFuture channelFuture;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    /**
     * Receives any exception from binding, after the groups have been stopped.
     */
    private ServiceError serviceError = ServiceError.get();
    private int bossNum = 1;
    private int workNum = 1;
    private int port = 9527;
    /**
     * Read time-out in seconds; 0 or less adds no ReadTimeoutHandler.
     */
    private int timeOut = 0;

    public SocketServerNio(Supplier<ChannelHandler> channelHandlerSupplier, ISocketHead socketHead)
    {
        this.channelHandlerSupplier = channelHandlerSupplier;
        this.socketHead = socketHead;
    }

    public void run()
    {
        logger.info("server start ... ");
        bossGroup = new NioEventLoopGroup(bossNum);
        workerGroup = new NioEventLoopGroup(workNum);
        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>()
                {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception
                    {
                        if(timeOut > 0) {
                            ch.pipeline().addLast(new ReadTimeoutHandler(timeOut, TimeUnit.SECONDS));
                        }
                        // Inbound data runs first to last: ByteArrayDecoder turns buffers into
                        // byte[], SocketHeadDecode cuts frames, then the handler runs. Outbound
                        // data runs last to first: SocketHeadEncode adds the header, then
                        // ByteArrayEncoder makes buffers, so this order matters.
                        ch.pipeline().addLast(new ByteArrayEncoder());
                        ch.pipeline().addLast(new SocketHeadEncode(socketHead));
                        ch.pipeline().addLast(new ByteArrayDecoder());
                        // A new decoder per channel, because it keeps the partial frame between
                        // reads.
                        ch.pipeline().addLast(new SocketHeadDecode(socketHead));
                        ch.pipeline().addLast(channelHandlerSupplier.get());
                    }
                })
                .option(ChannelOption.SO_BACKLOG, 128)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childOption(ChannelOption.SO_KEEPALIVE, true);
        try {
            logger.info("server bind {} ... ", port);
            this.channelFuture = bootstrap.bind(port).sync();
            logger.info("server real start ok");
        } catch (Exception e) {
            // an interrupt or a failed bind, e.g. the port is in use
            stop();
            serviceError.handle(e);
        }
    }

    public void stop()
    {
        logger.info("server stopping ... ");
        // a server stopped before it ran, e.g. while the status check waited, has no groups
        if (null != workerGroup) {
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
        }
        logger.info("server stopped");
    }

    public void setBossNum(int bossNum)
    {
        this.bossNum = bossNum;
    }

    public void setWorkNum(int workNum)
    {
        this.workNum = workNum;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setTimeOut(int timeOut){ this.timeOut = timeOut;}
}
