/*
 * Starts one node with two CoT sensor receivers, one on UDP and one on TCP, and checks that a
 * well-formed event on either becomes a target event in the node's change log. It also checks that
 * a malformed event before it is only logged as a parse error, and that the TCP receiver takes new
 * connections after a client resets one. The receivers come up after start returns, so every check
 * resends or retries through until, which polls for up to five seconds. All three tests share the
 * one node and its captured log.
 */
package com.ellator.cot;

import static org.junit.jupiter.api.Assertions.*;

import com.torredor.config.PortProtocol;
import com.torredor.config.ServerConfig;
import com.torredor.config.UGSConfig;
import com.torredor.config.UGSType;
import com.torredor.latlon.LatLon;
import com.torredor.latlon.TargetPosition;
import com.ellator.shadowbox.Shadowbox;
import com.ellator.shadowbox.ShadowboxContext;
import com.ellator.state.TargetData;
import com.ellator.statesync.ChangeLogEntry;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/**
 * The node's CoT receivers as its start creates them from the sensor configuration.
 */
class CoTReceiverTest {

    static final int UDP_PORT = 18201;
    static final int TCP_PORT = 18202;
    /**
     * Collects the events logged by ShadowboxContext's logger so the tests can look for the
     * per-port parse error message.
     */
    static final ListAppender<ILoggingEvent> log = new ListAppender<>();
    /**
     * Set once in start and shared by every test; the receivers listen on the two ports above.
     */
    static ShadowboxContext context;

    /**
     * An enabled COT sensor entry listening on the given port with the given protocol.
     */
    static UGSConfig sensor(PortProtocol protocol, int port) {
        UGSConfig ugs = new UGSConfig();
        ugs.setType(UGSType.COT);
        ugs.setEnabled(true);
        ugs.setProtocol(protocol);
        ugs.setListenPort(port);
        return ugs;
    }

    @BeforeAll
    static void start() throws Exception {
        // The appender has to be started before it is attached, or it drops the events it is
        // given.
        log.start();
        ((Logger) LoggerFactory.getLogger(ShadowboxContext.class)).addAppender(log);
        ServerConfig config = new ServerConfig();
        config.setDeviceName("node-cot");
        // A fresh alarm folder inside the working directory for each run.
        config.setAlarmPath(Files.createTempDirectory(Paths.get("").toAbsolutePath(), "alarms").toString());
        config.getSensorConfigs().add(sensor(PortProtocol.UDP, UDP_PORT));
        config.getSensorConfigs().add(sensor(PortProtocol.TCP, TCP_PORT));
        context = Shadowbox.start(config);
    }

    /** a current event, one element a line */
    static String event(String callsign, double lat, double lon) {
        // Uses the same instant for time and start, with stale 300 seconds later, so the node
        // takes the event as current.
        Instant now = Instant.now();
        return "<event version=\"2.0\" uid=\"uid-" + callsign + "\" type=\"a-h-G\" time=\"" + now + "\" start=\"" + now
                + "\" stale=\"" + now.plusSeconds(300) + "\" how=\"m-g\">\n<point lat=\"" + lat + "\" lon=\"" + lon
                + "\" hae=\"10\" ce=\"10\" le=\"10\"/>\n<detail><contact callsign=\"" + callsign + "\"/></detail>\n</event>\n";
    }

    /**
     * The lat attribute is not a number, so the event cannot give a position.
     */
    static final String MALFORMED = "<event uid=\"bad\" type=\"a-h-G\"><point lat=\"north\" lon=\"1\"/></event>\n";

    static boolean parseErrorLogged(int port) {
        // The appender adds events under its own lock, so holding it while copying the list keeps
        // the stream from seeing a list that changes under it.
        synchronized (log) {
            return new ArrayList<>(log.list).stream()
                    .anyMatch(e -> e.getFormattedMessage().startsWith("Sensor data on port " + port + " not parsed"));
        }
    }

    /** the position of the target event the node holds for this callsign, or null */
    static LatLon targetEvent(String callsign) {
        // Reads at most the 10000 latest updates; targets beyond them are not found.
        for (Object entry : context.getState().getChangeLog().getLatestUpdates(10000).values()) {
            Object value = ((ChangeLogEntry) entry).getValue();
            if (value instanceof TargetData) {
                for (TargetPosition tp : ((TargetData) value).getTargets()) {
                    if (callsign.equals(tp.getTargetId())) {
                        return tp.getLatLon();
                    }
                }
            }
        }
        return null;
    }

    /** does (again) until done, for at most five seconds */
    static void until(BooleanSupplier done, Runnable doing) throws Exception {
        // Checks done before each run, so doing never runs once done holds; 50 rounds of 100 ms
        // give the five seconds.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            doing.run();
            Thread.sleep(100);
        }
        // Fails the test if the condition still does not hold when the time is up.
        assertTrue(done.getAsBoolean());
    }

    @Test
    void udpEventBecomesATargetEventAfterAMalformedOne() throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            Runnable malformed = () -> send(socket, MALFORMED);
            // the receiver opens its socket per datagram: resend until it is heard
            until(() -> parseErrorLogged(UDP_PORT), malformed);
            String good = event("UDP-1", 38.8895, -77.0352);
            // The good event is sent only after the malformed one was heard, so its arrival shows
            // the receiver goes on after a parse error.
            until(() -> targetEvent("UDP-1") != null, () -> send(socket, good));
        }
        assertEquals(new LatLon(38.8895, -77.0352), targetEvent("UDP-1"));
    }

    static void send(DatagramSocket socket, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try {
            // Always goes to the UDP receiver's port on the loopback address.
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), UDP_PORT));
        } catch (Exception e) {
            // Wrapped because Runnable cannot throw a checked exception.
            throw new RuntimeException(e);
        }
    }

    /** a connection to the TCP receiver, once it listens */
    static Socket connect() throws Exception {
        // A one-element array, because the lambda below can only capture an effectively final
        // variable.
        Socket[] socket = new Socket[1];
        until(() -> socket[0] != null, () -> {
            try {
                socket[0] = new Socket(InetAddress.getLoopbackAddress(), TCP_PORT);
            } catch (Exception e) {
                // not listening yet
            }
        });
        return socket[0];
    }

    @Test
    void tcpEventOverLinesBecomesATargetEventAfterAMalformedOne() throws Exception {
        try (Socket s = connect()) {
            OutputStream out = s.getOutputStream();
            // Both events go down the same connection, one line per element, so the good one is
            // read only if the receiver keeps the connection open after the parse error.
            out.write((MALFORMED + event("TCP-1", -33.8568, 151.2153)).getBytes(StandardCharsets.UTF_8));
            out.flush();
            // The no-op keeps until to waiting; nothing is resent on TCP.
            until(() -> parseErrorLogged(TCP_PORT) && targetEvent("TCP-1") != null, () -> { });
        }
        assertEquals(new LatLon(-33.8568, 151.2153), targetEvent("TCP-1"));
    }

    @Test
    void tcpFeedReopensAfterAClientResetsItsConnection() throws Exception {
        Socket first = connect();
        // The pause lets the receiver take the connection before it is reset.
        Thread.sleep(200);
        // A zero linger time makes close send a reset instead of the normal close.
        first.setSoLinger(true, 0);
        first.close(); // a reset, not a clean close
        String good = event("TCP-2", 51.5007, -0.1246);
        // Each try opens a new connection, writes the event and closes; a refused connection just
        // waits for the next try.
        until(() -> targetEvent("TCP-2") != null, () -> {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), TCP_PORT)) {
                s.getOutputStream().write(good.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // not open again yet
            }
        });
    }
}
