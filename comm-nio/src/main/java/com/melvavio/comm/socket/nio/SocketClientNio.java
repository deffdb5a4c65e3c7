/*
 * Opens and keeps up a Netty TCP client connection to one host and port. connect builds a new
 * worker group and bootstrap, sets up each channel with an optional read timeout, byte-array
 * codecs, header encoding and decoding through the given ISocketHead and a last handler from the
 * supplier, then connects asynchronously. A listener on the connect future resets the retry count
 * on success and, on failure, retries after a wait until the limit is reached; close shuts the
 * current group and clears it.
 */
package com.melvavio.comm.socket.nio;

import com.melvavio.service.error.ServiceError;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

/**
 * socket nio 客户端
 */
@Slf4j
public class SocketClientNio {

    private ServiceError serviceError = ServiceError.get();

    /**
     * Volatile because connect, its listener and close can run on different threads; null after
     * close, which the retry path checks.
     */
    private volatile EventLoopGroup workerGroup;

    private Supplier<ChannelHandler> channelHandlerSupplier;

    private ISocketHead socketHead;

    private int workNum = 10; // 工作线程数

    private String host = "0.0.0.0";

    private int port = 9526;

    private int connectWait = 5000; // 重新连接等待的毫秒数

    private int connectRetry = 0; // 重连次数，0表示一直重连

    private int connectTimeOut = 0; // 连接超时时间（毫秒）

    /**
     * Counts failures since the last success across the recursive connect calls; with connectRetry
     * 3, failures one to three raise it to 1, 2 and 3, and the fourth finds 3 >= 3 and gives up,
     * so four attempts are made in all.
     */
    private int retry = 0;//重连计数

    private int timeOut = 0; // 读取超时时间（秒）

    public SocketClientNio(Supplier<ChannelHandler> channelHandlerSupplier, ISocketHead socketHead) {
        this.channelHandlerSupplier = channelHandlerSupplier;
        this.socketHead = socketHead;
    }

    public void connect() {
        log.info("client start ... ");
        // Every connect builds a fresh worker group. A failed attempt shuts its own group down
        // before retrying, close shuts the current one, and a connection's handle shuts its own
        // group when that connection closes.
        workerGroup = new NioEventLoopGroup(workNum);

        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(workerGroup)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        if (SocketClientNio.this.timeOut > 0) {
                            ch.pipeline().addLast(new ReadTimeoutHandler(SocketClientNio.this.timeOut, TimeUnit.SECONDS));
                        }
                        // Outbound writes pass these from last to first, so data goes through
                        // SocketHeadEncode before ByteArrayEncoder; inbound data passes
                        // ByteArrayDecoder, then SocketHeadDecode, then the supplied handler.
                        ch.pipeline().addLast(new ByteArrayEncoder());
                        ch.pipeline().addLast(new SocketHeadEncode(SocketClientNio.this.socketHead));
                        ch.pipeline().addLast(new ByteArrayDecoder());
                        ch.pipeline().addLast(new SocketHeadDecode(SocketClientNio.this.socketHead));
                        // The supplier is called once per channel, so each connection, including
                        // each reconnect, gets its own handler object.
                        ch.pipeline().addLast(channelHandlerSupplier.get());
                    }
                })
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectTimeOut);

        log.info("client connect : {}:{}", host, port);
        // connect returns at once; the outcome is handled only in the listener below, on a thread
        // of the worker group.
        ChannelFuture channelFuture = bootstrap.connect(host, port);
        channelFuture.addListener((ChannelFutureListener) (future -> {
            if (future.isSuccess()) {
                // A success clears the count, so a later drop and reconnect gets the full
                // connectRetry allowance again.
                retry = 0;
            } else {
                // 达到重新连接上限
                if (connectRetry > 0 && retry >= connectRetry) {
                    // Reached only when connectRetry is positive; the group is shut, the error
                    // goes to ServiceError, and the thrown exception ends this listener, so no
                    // further attempt is made.
                    IOException e = new IOException("client not connected");
                    workerGroup.shutdownGracefully();
                    serviceError.handle(e);
                    throw new RuntimeException(e);
                }
                // 等待后重新连接
                retry++;
                log.info("client failed, reconnect[{}] after[{}]", retry, connectWait);
                // Shuts down the failed attempt's group, waits connectWait milliseconds, then
                // calls connect, which builds a new group, unless close ran during the wait.
                workerGroup.shutdownGracefully();
                Thread.sleep(connectWait);
                if (null != workerGroup) {
                    connect();
                }
            }
        }));
    }

    public void close() {
        log.info("client stopping ... ");
        if (null != workerGroup) {
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }
        log.info("client stopped");
    }

    public void setWorkNum(int workNum) {
        this.workNum = workNum;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setConnectWait(int connectWait) {
        this.connectWait = connectWait;
    }

    public void setConnectRetry(int connectRetry) {
        this.connectRetry = connectRetry;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

}
