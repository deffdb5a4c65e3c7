/*
 * Shared by every test in the package: servers and peers take ports from freePort, raw sockets
 * write with frame and read with read, and run boots an app with its settings as command-line
 * arguments.
 */
package com.melvavio.comm.support.autoconfigure;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Test helpers: free loopback ports, 8-digit length frames, and a context started as an application would.
 */
class Frames {
    static int freePort() throws IOException {
        // Binds port 0 so the system picks a free port, then releases it; the caller binds it
        // again later.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Connects once the server is up. */
    static Socket connect(int port) throws Exception {
        // Retries every 100 ms and rethrows once i passes 100, giving up after about 10 s.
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

    static byte[] frame(String... bodies) {
        StringBuilder out = new StringBuilder();
        for (String body : bodies) {
            // The header is the body's char count padded to 8 digits, so hello gives
            // 00000005hello; it equals the byte count only when each char encodes to one byte.
            out.append(String.format("%08d", body.length())).append(body);
        }
        return out.toString().getBytes();
    }

    static String read(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[8];
        // Blocks until all 8 header bytes arrive, or throws EOFException if the peer closes first.
        in.readFully(head);
        byte[] body = new byte[Integer.parseInt(new String(head))];
        in.readFully(body);
        return new String(body);
    }

    static ConfigurableApplicationContext run(Class<?> app, String... properties) {
        String[] args = new String[properties.length];
        for (int i = 0; i < properties.length; i++) {
            // The -- prefix makes Spring Boot read each argument as a property, ahead of property
            // files.
            args[i] = "--" + properties[i];
        }
        // No web server is started.
        return new SpringApplicationBuilder(app).web(WebApplicationType.NONE).run(args);
    }
}
