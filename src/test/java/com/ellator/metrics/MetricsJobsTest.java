/*
 * Starts a node with two metrics devices, a serial NMEA GPS served on a pseudo-terminal by a
 * helper process and a situational-awareness feed listening on a multicast group. Positions
 * written to the helper's input should become the node's own target events and location, while an
 * NMEA sentence with a bad checksum must change nothing. The second test sends a short datagram
 * and then a file of positions to the group and waits for them as target events. Both tests share
 * the one node and read its change log, polling for up to fifteen seconds per position.
 */
package com.ellator.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torredor.config.MetricsDeviceConfig;
import com.torredor.config.ServerConfig;
import com.torredor.latlon.LatLon;
import com.torredor.latlon.TargetPosition;
import com.ellator.shadowbox.Shadowbox;
import com.ellator.shadowbox.ShadowboxContext;
import com.ellator.state.TargetData;
import com.ellator.statesync.ChangeLogEntry;

import java.io.IOException;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A node configured with a serial NMEA GPS (the stand-in on a pseudo-terminal) and a Wave Relay SA feed. */
class MetricsJobsTest {

    /**
     * The multicast group the feed device is given as its address and that the test sends to.
     */
    private static final String GROUP = "239.192.0.99";
    private static final String SA_PORT = "5599";

    /** The node's alarm folder and the GPS port, left after the tests (the node goes on writing), under /tmp (nrjavaserial overflows on long port paths). */
    static Path dir;

    private static Process gps;
    private static Writer gpsInput;
    private static ShadowboxContext node;

    private static MetricsDeviceConfig device(String name, MetricsDeviceConfig.ConnectionType type, String port) {
        MetricsDeviceConfig mdc = new MetricsDeviceConfig();
        mdc.setDeviceName(name);
        mdc.setConnectionType(type);
        mdc.setPort(port);
        mdc.setEnabled(true);
        return mdc;
    }

    @BeforeAll
    static void startNode() throws Exception {
        dir = Files.createTempDirectory("gps");
        String port = dir.resolve("gps0").toString();
        // The helper gets the port path to serve; its output is dropped so it never blocks on a
        // full pipe.
        gps = new ProcessBuilder(System.getProperty("basedir") + "/stubs/gps-standin", port).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Lines written here go to the helper's standard input.
        gpsInput = gps.outputWriter();
        // Waits up to five seconds, 100 rounds of 50 ms, for the helper to create the feed file
        // next to the port before the node opens the port.
        for (int i = 0; i < 100 && !Files.exists(dir.resolve("gps0.feed")); i++) {
            Thread.sleep(50);
        }
        // The serial library only finds ports named in this property, so the pseudo-terminal path
        // has to be listed before the node starts.
        System.setProperty("gnu.io.rxtx.SerialPorts", port);

        ServerConfig config = new ServerConfig();
        config.setDeviceName("node1");
        config.setAlarmPath(dir.toString());
        ArrayList<MetricsDeviceConfig> devices = new ArrayList<>();
        MetricsDeviceConfig serial = device("gps", MetricsDeviceConfig.ConnectionType.SERIAL_NMEA, port);
        serial.setSelfTargetId("gps");
        devices.add(serial);
        // A persistent connection whose address is the multicast group and whose port is the feed
        // port.
        MetricsDeviceConfig sa = device("wrsa", MetricsDeviceConfig.ConnectionType.PERSISTENT, SA_PORT);
        sa.setIpAddress(GROUP);
        devices.add(sa);
        config.setMetricsDeviceConfig(devices);
        node = Shadowbox.start(config);
    }

    @AfterAll
    static void stopGps() {
        // The alarm folder stays behind, since the node keeps writing to it.
        gps.destroy();
    }

    /** The positions of the target events MachineState holds for targets whose id contains the given text. */
    private static List<LatLon> events(String targetId) {
        List<LatLon> found = new ArrayList<>();
        for (Object e : node.getState().getChangeLog().getLatestUpdates(100000).values()) {
            Object value = ((ChangeLogEntry<?, ?>) e).getValue();
            if (value instanceof TargetData) {
                for (TargetPosition tp : ((TargetData) value).getTargets()) {
                    // Matches by substring, so one call finds every target whose id holds the
                    // text.
                    if (tp.getTargetId().contains(targetId)) {
                        found.add(tp.getLatLon());
                    }
                }
            }
        }
        return found;
    }

    private static boolean holds(String targetId, double lat, double lon) {
        // A position counts as held when both coordinates are within 1e-5 degrees.
        return events(targetId).stream().anyMatch(ll -> Math.abs(ll.getLat() - lat) < 1e-5 && Math.abs(ll.getLon() - lon) < 1e-5);
    }

    private static boolean waitFor(String targetId, double lat, double lon) throws InterruptedException {
        // Up to 150 rounds of 100 ms, fifteen seconds in all.
        for (int i = 0; i < 150 && !holds(targetId, lat, lon); i++) {
            Thread.sleep(100);
        }
        return holds(targetId, lat, lon);
    }

    private static void gps(String line) throws IOException {
        gpsInput.write(line + "\n");
        gpsInput.flush();
    }

    @Test
    void serialNmeaPositionsBecomeTheNodesPosition() throws Exception {
        gps("48.1173 11.516667");
        // The position is looked for under the node's device name, not the GPS device name.
        assertTrue(waitFor("node1", 48.1173, 11.516667));
        gps("48.2 11.6");
        assertTrue(waitFor("node1", 48.2, 11.6));
        // The node's own location follows the latest fix, not the first one.
        assertEquals(48.2, node.getState().getLocation().getLat(), 1e-5);

        // a current fix elsewhere whose checksum is one off
        String body = "GPGGA," + LocalTime.now(ZoneOffset.UTC).plusSeconds(2).format(DateTimeFormatter.ofPattern("HHmmss"))
                + ",4900.000,N,01200.000,E,1,08,0.9,545.4,M,46.9,M,,";
        // The checksum is the XOR of every character between $ and *, printed as two hex digits;
        // XOR with 1 flips its lowest bit, so a sum of 0x47 would be sent as 0x46.
        gps(String.format("$%s*%02X", body, body.chars().reduce(0, (a, b) -> a ^ b) ^ 1));
        // There is nothing to wait for, so the test gives the sentence 1.5 seconds to arrive
        // before checking that it had no effect.
        Thread.sleep(1500);
        assertFalse(holds("node1", 49.0, 12.0));
        // The location still holds the last good fix.
        assertEquals(11.6, node.getState().getLocation().getLon(), 1e-5);
    }

    @Test
    void waveRelaySituationalAwarenessPositionsBecomeTargetEvents() throws Exception {
        // Two positions, one per line, as latitude then longitude.
        Path file = Files.writeString(dir.resolve("track.txt"), "38.78 -95.63\n38.79 -95.62\n");
        // a datagram too short for a node status first: the positions after it still arrive
        try (DatagramSocket socket = new DatagramSocket()) {
            // Five zero bytes, sent to the group before the positions.
            socket.send(new DatagramPacket(new byte[5], 5, InetAddress.getByName(GROUP), Integer.parseInt(SA_PORT)));
        }
        // Sends the file's positions to the group and port given as arguments.
        WaveRelaySituationalAwareness.main(new String[] {file.toString(), GROUP, SA_PORT});
        assertTrue(waitFor("WRID:99", 38.78, -95.63));
        assertTrue(waitFor("WRID:99", 38.79, -95.62));
    }
}
