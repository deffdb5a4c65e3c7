/*
 * Checks three rules of the comm configuration. loadFactoryConf must pick a factory class and fill
 * its properties from the most specific key, and CommMatch must pick a factory by exact name and a
 * type pattern. A CommStatusCheck bean must run, and finish, before any channel starts, while stop
 * still reaches the channels on close. A fake factory records start and stop in the shared events
 * list, and the static serviceReady latch lets a test hold the status check open.
 */
package com.melvavio.comm.support.autoconfigure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melvavio.comm.interfaces.CommReceive;
import com.melvavio.comm.interfaces.CommRun;
import com.melvavio.comm.interfaces.CommServerFactory;
import com.melvavio.comm.interfaces.CommStatusCheck;
import com.melvavio.comm.interfaces.ICommReceive;
import com.melvavio.comm.socket.nio.DefaultCommSocketLongServerFactory;
import com.melvavio.comm.socket.nio.DefaultCommSocketShortServerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.util.TestPropertyValues;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.support.GenericApplicationContext;

class CommRulesTest {

    /**
     * Builds a bare context holding only the given properties and asks CommConfiguration for a
     * server factory, so nothing outside these properties takes part.
     */
    private static Object load(String type, String key, String... properties) {
        GenericApplicationContext context = new GenericApplicationContext();
        TestPropertyValues.of(properties).applyTo(context);
        context.refresh();
        CommConfiguration configuration = new CommConfiguration();
        configuration.setApplicationContext(context);
        return configuration.loadFactoryConf(CommServerFactory.class, type, key, "server");
    }

    @Test
    void factoryComesFromTheMostSpecificProperties() {
        String[] properties = {
                "comm.type.k=socket.long",
                "comm.type=socket.short",
                "comm.socket.long.k.server=" + DefaultCommSocketLongServerFactory.class.getName(),
                "comm.socket.long.server=" + DefaultCommSocketShortServerFactory.class.getName(),
                "comm.socket.short.server=" + DefaultCommSocketShortServerFactory.class.getName(),
                "comm.socket.long.k.server.port=1",
                "comm.socket.long.server.port=2",
                "comm.socket.long.port=3",
                "comm.socket.long.server.head=6",
                "comm.socket.long.workNum=7",
                "comm.socket.short.j.server.name=named",
        };
        // Key k: the type socket.long comes from comm.type.k, the class from the keyed server
        // entry, and port 1 wins over 2 and 3; head 6 and workNum 7 fall back to wider entries,
        // and the name defaults to the key.
        DefaultCommSocketLongServerFactory keyed = (DefaultCommSocketLongServerFactory) load("", "k", properties);
        assertEquals(1, keyed.getPort());
        assertEquals(6, keyed.getHead());
        assertEquals(7, keyed.getWorkNum());
        assertEquals("k", keyed.getName());

        // Key j: with no comm.type.j the type is socket.short, no port is set for it so 9527 comes
        // from the factory itself, and the keyed name entry replaces the key.
        DefaultCommSocketShortServerFactory other = (DefaultCommSocketShortServerFactory) load("", "j", properties);
        assertEquals(9527, other.getPort());
        assertEquals("named", other.getName());

        // the annotation's type comes after the comm.type properties
        assertEquals("socket.short", ((CommServerFactory) load("socket.long", "x", properties)).getType());

        // With no properties there is no type at all, and loading fails with this message.
        RuntimeException none = assertThrows(RuntimeException.class, () -> load("", "k"));
        assertEquals("comm.type is not define", none.getMessage());
    }

    /**
     * Minimal server factory with a fixed type and a name that setName can change; its CommRun
     * only appends start or stop to events, which may be null only when nothing runs it.
     */
    static CommServerFactory factory(String name, String type, List<String> events) {
        return new CommServerFactory() {
            private String factoryName = name;

            @Override
            public void putCommReceive(ICommReceive commReceive) {
            }

            @Override
            public CommRun getCommRun() {
                return new CommRun() {
                    @Override
                    public void start() {
                        events.add("start");
                    }

                    @Override
                    public void stop() {
                        events.add("stop");
                    }
                };
            }

            @Override
            public String getName() {
                return factoryName;
            }

            @Override
            public void setName(String name) {
                factoryName = name;
            }

            @Override
            public String getType() {
                return type;
            }
        };
    }

    @Test
    void matchWantsEqualNameAndTypePattern() {
        CommServerFactory[] factories = {factory("a", "socket.long", null), factory("b", "socket.short", null),
                factory("b", "socket.long", null)};
        // Name b fits two factories, and only the third also fits the pattern, so the type is
        // matched as a regular expression.
        assertSame(factories[2], new CommMatch("b", "socket\\.l.*").match(factories));
        // No factory is named c, so match gives null even with a pattern that accepts every type.
        assertNull(new CommMatch("c", ".*").match(factories));
    }

    /**
     * Appended from framework threads while the test reads it, hence synchronized.
     */
    static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * A count of 0 lets the check pass at once; a test installs a count of 1 to hold it, and
     * volatile lets the check's thread see the new latch.
     */
    static volatile CountDownLatch serviceReady = new CountDownLatch(0);

    @EnableAutoConfiguration
    public static class CheckApp {
        @Bean
        CommStatusCheck check() {
            // Records check, then blocks until serviceReady opens; an interrupt is rethrown
            // unchecked.
            return () -> {
                events.add("check");
                try {
                    serviceReady.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            };
        }

        @Bean
        CommServerFactory test() {
            return factory("fake", "test", events);
        }

        /**
         * In te.t the dot matches the s of test, so this receiver binds to the fake factory.
         */
        @CommReceive(value = "fake", type = "te.t")
        public void receive(byte[] message, Map<String, String> info) {
        }
    }

    @Test
    void statusCheckRunsBeforeTheChannelsStart() throws Exception {
        events.clear();
        try (ConfigurableApplicationContext context = Frames.run(CheckApp.class)) {
            // start may come later on another thread, so the test waits up to 5 s for both events.
            for (int i = 0; i < 100 && events.size() < 2; i++) {
                Thread.sleep(50);
            }
            assertEquals(List.of("check", "start"), events);
        }
        assertEquals(List.of("check", "start", "stop"), events);
    }

    @Test
    void channelsStoppedWhileTheStatusCheckWaitsNeverStart() throws Exception {
        events.clear();
        // Holds the check open, so the context closes while the channels are still waiting for it.
        serviceReady = new CountDownLatch(1);
        try (ConfigurableApplicationContext context = Frames.run(CheckApp.class)) {
            for (int i = 0; i < 100 && events.isEmpty(); i++) {
                Thread.sleep(50);
            }
        } finally {
            // Opened only after the close, and the channels must then stay stopped.
            serviceReady.countDown();
        }
        // Leaves time for a start that would follow the released check, so its absence in the list
        // means something.
        Thread.sleep(300);
        // stop is recorded even though start never was.
        assertEquals(List.of("check", "stop"), events);
    }
}
