/*
 * Boots whole Spring Boot applications with socket channels on loopback and checks their behaviour
 * end to end. Long-connection servers must split a byte stream into 8-digit length frames, long
 * clients must dial a peer and dial again after a drop, and short servers must answer with what
 * the receiver returns. Received bodies and send errors go into two static queues shared by every
 * test, so a test clears them before it polls. The properties passed to run choose the factory
 * class per channel type and set ports and hosts per channel name, in keys of the form
 * comm.socket.type.name.side.setting.
 */
package com.melvavio.comm.support.autoconfigure;

import static com.melvavio.comm.support.autoconfigure.Frames.connect;
import static com.melvavio.comm.support.autoconfigure.Frames.frame;
import static com.melvavio.comm.support.autoconfigure.Frames.freePort;
import static com.melvavio.comm.support.autoconfigure.Frames.read;
import static com.melvavio.comm.support.autoconfigure.Frames.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvavio.comm.interfaces.CommReceive;
import com.melvavio.comm.interfaces.CommSend;
import com.melvavio.comm.interfaces.ICommSend;
import com.melvavio.comm.socket.nio.DefaultCommSocketShortServerFactory;
import com.melvavio.comm.support.base.ComSendException;
import com.melvavio.comm.support.save.SaveMessage;
import com.melvavio.comm.support.threadpoll.WorkerThreadPool;
import com.melvavio.service.error.ErrorController;
import com.melvavio.service.error.ErrorHandle;
import com.melvavio.service.timeOut.TimeOutService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

class CommChannelsTest {
    /**
     * Filled by the receive methods on the channels' own threads and polled by the tests with a
     * timeout; static because Spring creates the apps, so a test cannot hand them its own queue.
     */
    static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Send failures that reach the error handler below.
     */
    static final BlockingQueue<Throwable> errors = new LinkedBlockingQueue<>();

    /**
     * Registered as a bean in both apps; the tests expect every send failure to arrive here as a
     * ComSendException.
     */
    @ErrorController
    public static class Errors {
        @ErrorHandle
        public void send(ComSendException e) {
            errors.add(e);
        }
    }

    @EnableAutoConfiguration
    public static class LongApp {
        @CommSend(value = "out", type = "socket.long")
        ICommSend out;

        /**
         * Called once per frame received on the server named in, and only the body is recorded.
         */
        @CommReceive(value = "in", type = "socket.long")
        public void receive(byte[] message, Map<String, String> info) {
            received.add(new String(message));
        }

        @Bean
        Errors errors() {
            return new Errors();
        }
    }

    /**
     * Starts LongApp with a long-connection server on serverPort and a client for out that dials
     * peerPort on loopback.
     */
    static ConfigurableApplicationContext runLong(int serverPort, int peerPort) {
        return run(LongApp.class,
                "comm.socket.long.server=com.melvavio.comm.socket.nio.DefaultCommSocketLongServerFactory",
                "comm.socket.long.client=com.melvavio.comm.socket.nio.DefaultCommSocketLongClientFactory",
                "comm.socket.long.in.server.port=" + serverPort,
                "comm.socket.long.out.client.port=" + peerPort,
                "comm.socket.long.out.client.host=127.0.0.1",
                "comm.socket.long.out.client.connectWait=100");
    }

    @Test
    void socketLongServerTakesEveryFrameAndClientSendsOnItsLiveConnection() throws Exception {
        // freePort closes its probe socket, so the server can bind the same port a moment later.
        int serverPort = freePort();
        // The client for out dials this plain ServerSocket; port 0 lets the system choose.
        try (ServerSocket peer = new ServerSocket(0);
             ConfigurableApplicationContext context = runLong(serverPort, peer.getLocalPort())) {
            // three frames back to back in one write
            try (Socket socket = connect(serverPort)) {
                // Each body goes behind its 8-digit length, so this one write carries 13 + 14 + 13
                // = 40 bytes and the server must split it itself.
                socket.getOutputStream().write(frame("first", "second", "third"));
                for (String expected : new String[]{"first", "second", "third"}) {
                    assertEquals(expected, received.poll(10, TimeUnit.SECONDS));
                }
            }

            ICommSend out = context.getBean(LongApp.class).out;
            peer.setSoTimeout(10_000);
            // The client dials by itself after startup; accept waits up to 10 s for it.
            Socket accepted = peer.accept();
            accepted.setSoTimeout(200);
            String got = null;
            // The client may not hold the connection when the first send runs, so sending is
            // repeated until a frame arrives: 50 tries with a 200 ms read timeout give about 10 s.
            for (int i = 0; i < 50 && null == got; i++) {
                out.send("hello".getBytes(), new HashMap<>());
                try {
                    got = read(accepted);
                } catch (SocketTimeoutException notYetConnected) {
                }
            }
            assertEquals("hello", got);

            errors.clear();
            // The long client still writes the frame and then reports a ComSendException with the
            // message not support reply; the call runs on a daemon thread so a blocked call cannot
            // hold the test or the JVM.
            Thread reply = new Thread(() -> out.sendAndReply("ask".getBytes(), new HashMap<>()));
            reply.setDaemon(true);
            reply.start();
            accepted.setSoTimeout(5000);
            assertEquals("ask", read(accepted));
            assertEquals("not support reply", errors.poll(5, TimeUnit.SECONDS).getMessage());

            // a dropped connection is made again
            accepted.close();
            // accept returns only if the client dials again within the 10 s timeout set above,
            // otherwise SocketTimeoutException fails the test.
            peer.accept().close();
        }
    }

    @Test
    void socketLongFramesArriveInOrderWhateverTheReadBoundaries() throws Exception {
        int serverPort = freePort();
        String[] bodies = new String[200];
        for (int i = 0; i < bodies.length; i++) {
            // Each body is i zero-padded to 333 digits, so a frame is 8 + 333 = 341 bytes and the
            // 200 frames make 68,200 bytes.
            bodies[i] = String.format("%0333d", i);
        }
        byte[] frames = frame(bodies);
        try (ServerSocket peer = new ServerSocket(0);
             ConfigurableApplicationContext context = runLong(serverPort, peer.getLocalPort());
             Socket socket = connect(serverPort)) {
            received.clear();
            // the first write ends inside the seventh length header, the rest follows later
            socket.getOutputStream().write(frames, 0, 6 * 341 + 3);
            // The pause lets the server handle the first part alone, so three header digits must
            // be kept until the other five arrive.
            Thread.sleep(300);
            // Starts at 6 * 341 + 3 = 2049: six whole frames and three digits of the seventh
            // header went first.
            socket.getOutputStream().write(frames, 6 * 341 + 3, frames.length - 6 * 341 - 3);
            // Polling in order proves both order and that no frame is lost or merged; either would
            // time out or mismatch.
            for (String expected : bodies) {
                assertEquals(expected, received.poll(10, TimeUnit.SECONDS));
            }
        }
    }

    @Test
    void closedSocketLongClientDoesNotConnectAgain() throws Exception {
        try (ServerSocket peer = new ServerSocket(0)) {
            peer.setSoTimeout(10_000);
            Socket accepted;
            try (ConfigurableApplicationContext context = runLong(freePort(), peer.getLocalPort())) {
                // The client's first connection, made during startup.
                accepted = peer.accept();
            }
            peer.setSoTimeout(3000);
            // Once the context is closed, no new dial may reach the peer within 3 s.
            assertThrows(SocketTimeoutException.class, peer::accept);
            accepted.close();
        }

        // closed while it waits to dial a peer that is not up
        int peerPort = freePort();
        // Nothing listens on peerPort, so the client keeps failing to dial; the context is closed
        // after 500 ms while it waits.
        try (ConfigurableApplicationContext context = runLong(freePort(), peerPort)) {
            Thread.sleep(500);
        }
        // Opens the port only after the close; a client still running would dial it within 3 s and
        // accept would return.
        try (ServerSocket peer = new ServerSocket(peerPort)) {
            peer.setSoTimeout(3000);
            assertThrows(SocketTimeoutException.class, peer::accept);
        }
    }

    /** The group (pool) number of each live event-loop thread. */
    static IntStream loopPools() {
        // Names look like nioEventLoopGroup-group-thread, so split("-")[1] is the group:
        // nioEventLoopGroup-5-1 gives 5.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("nioEventLoopGroup-"))
                .mapToInt(t -> Integer.parseInt(t.getName().split("-")[1]));
    }

    @Test
    void droppedSocketLongConnectionsLeaveNoGroupsAndSendsMeanwhileReportNotConnected() throws Exception {
        int serverPort = freePort();
        try (ServerSocket peer = new ServerSocket(0);
             ConfigurableApplicationContext context = runLong(serverPort, peer.getLocalPort())) {
            peer.setSoTimeout(10_000);
            Socket accepted = peer.accept();
            // the server's threads start with its first message, before counting
            received.clear();
            try (Socket socket = connect(serverPort)) {
                socket.getOutputStream().write(frame("up"));
                assertEquals("up", received.poll(10, TimeUnit.SECONDS));
            }
            // Highest group live now; the test counts only groups numbered above it, which are the
            // ones made by the client's reconnects.
            int pool = loopPools().max().orElse(0);
            // Each close makes the client connect again, so three drops give three new
            // connections.
            for (int i = 0; i < 3; i++) {
                accepted.close();
                accepted = peer.accept();
            }
            // a group shut down ends its threads after a quiet period of about two seconds
            for (int i = 0; i < 100 && loopPools().filter(p -> p > pool).count() > 1; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, loopPools().filter(p -> p > pool).count());

            // With the peer gone the client cannot reconnect; the 300 ms sleep lets it notice the
            // drop before the send.
            peer.close();
            accepted.close();
            Thread.sleep(300);
            errors.clear();
            context.getBean(LongApp.class).out.send("lost".getBytes(), new HashMap<>());
            Throwable error = errors.poll(5, TimeUnit.SECONDS);
            // The send is reported through the error handler with an IOException as its cause.
            assertTrue(error.getCause() instanceof IOException, String.valueOf(error.getCause()));
        }
    }

    @EnableAutoConfiguration
    public static class ShortApp {
        /**
         * Written on the receiving thread and read on the test thread, hence volatile.
         */
        volatile String thread;

        /**
         * Sender and receiver share the name echo, so the app sends to itself on echo.port.
         */
        @CommSend(value = "echo", type = "socket.short")
        ICommSend echo;

        @CommReceive(value = "echo", type = "socket.short")
        public byte[] receive(byte[] message, Map<String, String> info) {
            thread = Thread.currentThread().getName();
            received.add(new String(message));
            // The returned bytes are what the short server writes back: re: followed by the
            // message.
            return ("re:" + new String(message)).getBytes();
        }

        /** An injected factory, chosen by name and type. */
        @Bean
        DefaultCommSocketShortServerFactory echoServer(TimeOutService timeOutService, @Value("${echo.port}") int port) {
            // Built here rather than from properties; the name echo binds it to the receiver, and
            // setTimeOut(1) closes idle connections well within the 5 s the idle check waits.
            DefaultCommSocketShortServerFactory factory = new DefaultCommSocketShortServerFactory();
            factory.setName("echo");
            factory.setPort(port);
            factory.setTimeOut(1);
            factory.setTimeOutService(timeOutService);
            return factory;
        }

        @Bean
        Errors errors() {
            return new Errors();
        }
    }

    /**
     * comm.thread.enable=true makes receivers run on the worker pool; no server class is given
     * because echoServer supplies the server.
     */
    static ConfigurableApplicationContext runShort(int port) {
        return run(ShortApp.class,
                "echo.port=" + port,
                "comm.thread.enable=true",
                "comm.socket.short.client=com.melvavio.comm.socket.nio.DefaultCommSocketShortClientFactory",
                "comm.socket.short.echo.client.port=" + port,
                "comm.socket.short.echo.client.host=127.0.0.1");
    }

    @Test
    void oneWayShortSendIgnoresTheAnswerAndClosingStopsTheWorkers() throws Exception {
        int port = freePort();
        // Opened outside the try so the pool bean can still be checked after the close.
        ConfigurableApplicationContext context = runShort(port);
        WorkerThreadPool pool = context.getBean(WorkerThreadPool.class);
        try (context) {
            received.clear();
            errors.clear();
            context.getBean(ShortApp.class).echo.send("one".getBytes(), new HashMap<>());
            assertEquals("one", received.poll(10, TimeUnit.SECONDS));
            // No error within 2 s: a one-way send does not count the echo's reply as a failure.
            assertNull(errors.poll(2, TimeUnit.SECONDS));
        }
        // Closing the context shuts the worker pool down.
        assertTrue(pool.getThreadPoolExecutor().isShutdown());
    }

    @Test
    void socketShortSendsALargeReplyWhole() throws Exception {
        int port = freePort();
        // 16 << 20 = 16,777,216 chars, still within the 8-digit header's limit of 99,999,999.
        char[] body = new char[16 << 20];
        Arrays.fill(body, 'x');
        try (ConfigurableApplicationContext context = runShort(port); Socket socket = connect(port)) {
            socket.getOutputStream().write(frame(new String(body)));
            Thread.sleep(300);
            socket.setSoTimeout(10_000);
            // The reply is re: plus the body, so 3 + 16,777,216 chars; read uses readFully, so a
            // reply cut short would fail with a timeout after 10 s.
            assertEquals(3 + body.length, read(socket).length());
        } finally {
            // Cleared here so the huge body does not stay in the shared queue for later tests.
            received.clear();
        }
    }

    @Test
    void socketShortSendAndReplyEndsWhenThePeerStaysSilent() throws Exception {
        // silent never calls accept, so the system queues the client's connection and no reply
        // ever comes; this app has no worker pool.
        try (ServerSocket silent = new ServerSocket(0);
             ConfigurableApplicationContext context = run(ShortApp.class, "echo.port=" + freePort(),
                     "comm.socket.short.client=com.melvavio.comm.socket.nio.DefaultCommSocketShortClientFactory",
                     "comm.socket.short.echo.client.port=" + silent.getLocalPort(),
                     "comm.socket.short.echo.client.host=127.0.0.1",
                     "comm.socket.short.echo.client.timeOut=1")) {
            errors.clear();
            long start = System.nanoTime();
            // sendAndReply gives null once the client time-out passes, and must return within 10
            // s.
            assertNull(context.getBean(ShortApp.class).echo.sendAndReply("hi".getBytes(), new HashMap<>()));
            assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(10));
            assertTrue(errors.poll(1, TimeUnit.SECONDS) instanceof ComSendException);
            // Exactly one ComSendException is reported; a second one within 1 s fails the test.
            assertNull(errors.poll(1, TimeUnit.SECONDS));
        }
    }

    @Test
    void socketShortRepliesWithWhatTheReceiverReturnedOnWorkerThreads() throws Exception {
        int port = freePort();
        try (ConfigurableApplicationContext context = runShort(port)) {
            // an idle connection is closed after the time-out
            try (Socket idle = connect(port)) {
                idle.setSoTimeout(5000);
                // read gives -1 when the server closes the connection; if the server kept it open,
                // the 5 s timeout would throw instead.
                assertEquals(-1, idle.getInputStream().read());
            }
            ShortApp app = context.getBean(ShortApp.class);
            // Without the savemsg properties no SaveMessage bean is made.
            assertTrue(context.getBeansOfType(SaveMessage.class).isEmpty());
            assertEquals("re:hi", new String(app.echo.sendAndReply("hi".getBytes(), new HashMap<>())));
            // The receiver ran on a pool thread rather than on the channel's own I/O thread.
            assertTrue(app.thread.startsWith("pool-"), app.thread);
        }
    }
}
