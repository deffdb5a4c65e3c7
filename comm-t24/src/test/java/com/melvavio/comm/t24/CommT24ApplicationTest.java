/*
 * Starts the whole T24 comm application with a business bean that only records its calls, then
 * drives it end to end. Over short sockets it receives a length-prefixed frame from a client,
 * sends a frame to a listening socket playing T24, and stops listening on close. Over MQ, a
 * message sent to T24 comes back to the service's own receiver. The static queue carries each
 * business call from the service's threads to the test.
 */
package com.melvavio.comm.t24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melvavio.comm.t24.api.IT24CommSendService;
import com.melvavio.cs.busi.api.ICommT24CallBusiService;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

class CommT24ApplicationTest {
    /**
     * Filled by the business bean on the service's threads and drained by the tests with timed
     * polls; it is static so the bean, built by Spring, can reach it.
     */
    static final BlockingQueue<Object[]> executed = new LinkedBlockingQueue<>();

    @Configuration
    static class Business {
        @Bean
        ICommT24CallBusiService business() {
            return (message, info) -> executed.add(new Object[]{new String(message), info});
        }
    }

    /**
     * Binds port 0 so the system picks a free port, then closes at once; the port is free at that
     * moment but is not reserved.
     */
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Retries with 100 ms pauses because the server socket opens after the context starts; after
     * 102 attempts, about ten seconds, the last IOException is thrown.
     */
    static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (IOException e) {
                if (i > 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    static ConfigurableApplicationContext start(String... args) {
        // No web server is started; Business adds the recording business bean beside the
        // application's own configuration.
        return new SpringApplicationBuilder(CommT24Application.class, Business.class).web(WebApplicationType.NONE).run(args);
    }

    @Test
    void receivesFromItsServerSendsToT24AndStopsOnClose() throws Exception {
        int port = freePort();
        try (ServerSocket t24 = new ServerSocket(0)) {
            ConfigurableApplicationContext context = start("--comm.socket.short.server.port=" + port,
                    "--comm.socket.short.t24.client.port=" + t24.getLocalPort(), "--comm.socket.short.timeOut=2");
            try (Socket socket = connect(port)) {
                // Eight ASCII digits give the body length, so 00000005 announces the five bytes of
                // hello.
                socket.getOutputStream().write("00000005hello".getBytes());
                Object[] call = executed.poll(10, TimeUnit.SECONDS);
                assertEquals("hello", call[0]);
                Map<?, ?> info = (Map<?, ?>) call[1];
                assertEquals("127.0.0.1", info.get("remote_host"));
                assertEquals(String.valueOf(socket.getLocalPort()), info.get("remote_port"));
            }

            // accept is called only after send returns; a connection made in the meantime waits in
            // the listening socket's backlog.
            assertEquals("ok", context.getBean(IT24CommSendService.class).send("to t24".getBytes(), new HashMap<>()));
            t24.setSoTimeout(10_000);
            try (Socket peer = t24.accept()) {
                DataInputStream in = new DataInputStream(peer.getInputStream());
                // Fourteen bytes: the eight-digit prefix 00000006 plus the six bytes of to t24.
                byte[] frame = new byte[14];
                in.readFully(frame);
                assertEquals("00000006to t24", new String(frame));
            }

            context.close();
            // Gives the closed server time to release its port before checking that a new
            // connection is refused.
            Thread.sleep(500);
            assertThrows(IOException.class, () -> new Socket("127.0.0.1", port).close());
        }
    }

    @Test
    void onMqASendReachesTheBusinessServiceAndCloseEndsTheReceiveThread() throws Exception {
        // The server queue and the T24 client queue are the same, so what the service sends to T24
        // arrives back at its own MQ receiver and reaches the business bean.
        ConfigurableApplicationContext context = start("--comm.type=mq", "--comm.mq.server.queue=T24.QUEUE",
                "--comm.mq.t24.client.queue=T24.QUEUE", "--comm.mq.waitInterval=200");
        Map<String, String> headers = new HashMap<>();
        headers.put("correlation_id", "T24-CORRELATION");
        assertEquals("ok", context.getBean(IT24CommSendService.class).send("over mq".getBytes(), headers));
        Object[] call = executed.poll(10, TimeUnit.SECONDS);
        assertEquals("over mq", call[0]);
        assertEquals("T24-CORRELATION", ((Map<?, ?>) call[1]).get("correlation_id"));

        // The receive thread is found by its name, mq, so the test can check that closing the
        // context ends it.
        Thread receiver = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("mq")).findFirst().get();
        context.close();
        receiver.join(5000);
        assertFalse(receiver.isAlive());
    }
}
