/*
 * Boots an app with file and database saving of messages turned on and checks what is saved where.
 * It runs one short exchange from the app to itself and one long send that cannot succeed.
 * Received, sent and failed messages go into separate temp directories and into rows of an
 * in-memory H2 table whose schema is loaded from comm-message-schema.sql. The expected files and
 * rows show that every send is saved before the channel takes it and that a failed send is saved
 * again as an error.
 */
package com.melvavio.comm.support.autoconfigure;

import static com.melvavio.comm.support.autoconfigure.Frames.freePort;
import static com.melvavio.comm.support.autoconfigure.Frames.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvavio.comm.interfaces.CommReceive;
import com.melvavio.comm.interfaces.CommSend;
import com.melvavio.comm.interfaces.ICommSend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

class SaveMessageTest {
    /**
     * Count 1, opened by the in receiver; it never resets, which works because the class has a
     * single test.
     */
    static final CountDownLatch received = new CountDownLatch(1);

    @EnableAutoConfiguration
    public static class SaveApp {
        @CommSend(value = "out", type = "socket.short")
        ICommSend out;

        /**
         * No peer ever listens for down, so its sends fail.
         */
        @CommSend(value = "down", type = "socket.long")
        ICommSend down;

        @CommReceive(value = "in", type = "socket.short")
        public void receive(byte[] message, Map<String, String> info) {
            received.countDown();
        }

        @Bean
        DataSource dataSource() throws Exception {
            JdbcDataSource dataSource = new JdbcDataSource();
            // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open;
            // without it, closing the schema connection below would drop the table.
            dataSource.setURL("jdbc:h2:mem:save;DB_CLOSE_DELAY=-1");
            try (Connection connection = dataSource.getConnection();
                 InputStream schema = getClass().getResourceAsStream("/comm-message-schema.sql")) {
                // The whole script is read and run as one statement.
                connection.createStatement().execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
            }
            return dataSource;
        }
    }

    /**
     * Returns the contents of every regular file under path, sorted, so the checks depend on
     * neither file names nor write order; a missing directory counts as empty.
     */
    static List<String> files(Path path) throws IOException {
        if (!Files.exists(path)) {
            return Collections.emptyList();
        }
        try (Stream<Path> walk = Files.walk(path)) {
            List<String> out = new ArrayList<>();
            for (Path file : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
                out.add(new String(Files.readAllBytes(file)));
            }
            Collections.sort(out);
            return out;
        }
    }

    @Test
    void messagesAndFailedExchangesAreSavedToFilesAndTheDatabase(@TempDir Path dir) throws Exception {
        for (String sub : new String[]{"recv", "send", "err"}) {
            new File(dir.toFile(), sub).mkdir();
        }
        // One port for both server in and client out, so out sends to in.
        int port = freePort();
        try (ConfigurableApplicationContext context = run(SaveApp.class,
                "comm.savemsg.file.enable=true",
                "comm.savemsg.file.recvPath=" + dir.resolve("recv"),
                "comm.savemsg.file.sendPath=" + dir.resolve("send"),
                "comm.savemsg.file.errPath=" + dir.resolve("err"),
                "comm.savemsg.db.enable=true",
                "comm.savemsg.db.table=comm_message",
                "comm.socket.short.server=com.melvavio.comm.socket.nio.DefaultCommSocketShortServerFactory",
                "comm.socket.short.client=com.melvavio.comm.socket.nio.DefaultCommSocketShortClientFactory",
                "comm.socket.long.client=com.melvavio.comm.socket.nio.DefaultCommSocketLongClientFactory",
                "comm.socket.short.in.server.port=" + port,
                "comm.socket.short.out.client.port=" + port,
                "comm.socket.short.host=127.0.0.1",
                "comm.socket.long.down.client.port=" + freePort(),
                "comm.socket.long.down.client.host=127.0.0.1",
                "comm.socket.long.down.client.connectRetry=1")) {
            SaveApp app = context.getBean(SaveApp.class);
            // Returns once the short server accepts, so the send below finds it up.
            Frames.connect(port).close();
            // The head is saved as JSON, here {"k":"v"}.
            Map<String, String> head = new TreeMap<>();
            head.put("k", "v");
            app.out.send("outgoing".getBytes(), head);
            // The result is not checked; the recv file below shows whether the message arrived.
            received.await(10, TimeUnit.SECONDS);
            // the long client never connects: the send fails
            app.down.send("failed".getBytes(), head);

            // a send is saved before the channel takes it, failed or not
            assertEquals(List.of("failed", "outgoing"), files(dir.resolve("send")));
            // Only the exchange on in was received.
            assertEquals(List.of("outgoing"), files(dir.resolve("recv")));
            // Only the long send failed.
            assertEquals(List.of("failed"), files(dir.resolve("err")));

            List<String> rows = new ArrayList<>();
            try (Connection connection = context.getBean(DataSource.class).getConnection();
                 ResultSet result = connection.createStatement()
                         .executeQuery("select source, message, head from comm_message order by source, message")) {
                while (result.next()) {
                    rows.add(result.getString(1) + " " + new String(result.getBytes(2)) + " "
                            + (result.getString(3).contains("remote_host") ? "remote" : result.getString(3)));
                }
                // the save time keeps the time of day
                ResultSet time = connection.createStatement().executeQuery("select min(update_time) from comm_message");
                time.next();
                // The earliest save time must lie within one minute of the clock.
                assertTrue(System.currentTimeMillis() - time.getTimestamp(1).getTime() < 60_000);
            }
            // The failed send appears twice, as OUT and as ERR, while the outgoing message appears
            // once per direction.
            assertEquals(List.of("ERR failed {\"k\":\"v\"}", "IN outgoing remote", "OUT failed {\"k\":\"v\"}",
                    "OUT outgoing {\"k\":\"v\"}"), rows);
        }
    }
}
