/*
 * Starts one node with two alarm files and three UDP CoT receivers, then drives it as a peer on
 * the network would: through the heartbeat, messages to the ShadowboxManager actor, the state
 * change log and files on disk. The heartbeat test runs first so it sees an early heartbeat; the
 * other tests use NodePeer to send requests and wait for typed replies. They cover alarm loading
 * and dismissal, storage info, listing and deleting logs, refusing and then accepting an unknown
 * TLS certificate, and clearing system states. All tests share the node, its alarm folder and the
 * history and log files in the working directory.
 */
package com.ellator.shadowbox;

import static org.junit.jupiter.api.Assertions.*;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.config.PortProtocol;
import com.torredor.config.ServerConfig;
import com.torredor.config.UGSConfig;
import com.torredor.config.UGSType;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.AlarmManagingDispatchingActor;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.logs.DeleteLogsFailureMessage;
import com.ellator.logs.DeleteLogsMessage;
import com.ellator.logs.GetLogListMessage;
import com.ellator.logs.LogListMessage;
import com.ellator.shadowbox.messages.external.broadcaster.HeartbeatMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.AlarmHistoryMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.ClearSystemStatesMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.DismissAlarmMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.GetAlarmHistoryMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.RequestStorageSpaceInfoMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.StorageSpaceInfoMessage;
import com.ellator.shadowbox.messages.external.state.GetStateUpdatesSinceMessage;
import com.ellator.shadowbox.messages.external.state.StateUpdatesMessage;
import com.ellator.ssl.AuthorizeKeyMessage;
import com.ellator.ssl.ShadownetTrustVerifier;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;
import com.ellator.state.MachineState;
import com.ellator.state.SystemStates;
import com.ellator.statesync.ChangeLogEntry;
import com.ellator.statesync.RunState;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.io.ObjectInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The node as its start joins it: each test is one job run against the running node; the heartbeat's first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShadowboxTest {

    static ShadowboxContext context;
    static InetSocketAddress node;
    /**
     * Alarm files are written here before the node starts, so the node loads them at start.
     */
    static Path alarmDir;
    static Alarm active;
    static Alarm inactive;
    /**
     * The change log's last sequence right after start; any heartbeat must report at least this.
     */
    static long startSequence;

    static Alarm alarmFile(String name, boolean isActive) throws Exception {
        // Dated three days back, so their age would let a date purge remove them.
        Alarm alarm = new Alarm(new ServerIdentity("node-test", "unused"),
                new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000), name, AlarmType.ACCESS_ALARM);
        alarm.setAlarmName(name);
        alarm.setActive(isActive);
        alarm.setXMLPath(alarmDir.resolve(name + ".xml").toString());
        XMLTools.saveToXML(null, alarm, alarm.getXMLPath(), false);
        return alarm;
    }

    @BeforeAll
    static void start() throws Exception {
        alarmDir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "alarms");
        active = alarmFile("AC_active", true);
        inactive = alarmFile("AC_inactive", false);
        // The node starts without a snconfig.txt left in the working directory.
        Files.deleteIfExists(Paths.get("snconfig.txt"));
        ServerConfig config = new ServerConfig();
        config.setDeviceName("node-test");
        config.setAlarmPath(alarmDir.toString());
        config.setHeartbeat(200);
        // CoT receivers each parse CoTtypes.xml at start, so the change log is written before the broadcaster exists
        for (int port = 18401; port <= 18403; port++) {
            UGSConfig cot = new UGSConfig();
            cot.setType(UGSType.COT);
            cot.setEnabled(true);
            cot.setProtocol(PortProtocol.UDP);
            cot.setListenPort(port);
            config.getSensorConfigs().add(cot);
        }
        context = Shadowbox.start(config);
        // Read after start, so updates made during start are already counted.
        startSequence = context.getState().getChangeLog().getLastUpdateSequence();
        node = context.getActorSystem().getNodeAddress();
    }

    @Test
    @Order(1)
    void heartbeatSaysRunningWithTheDeviceName() throws Exception {
        // Joins the node's broadcast group on its interface and port, so the first heartbeat sent
        // after this is received.
        try (MulticastSocket socket = new MulticastSocket(context.getActorSystem().getNetworkBroadcastPort())) {
            socket.joinGroup(context.getActorSystem().getBroadcastAddress(), context.getActorSystem().getNetworkInterface());
            socket.setSoTimeout(5000);
            // 65536 bytes holds any UDP datagram.
            DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
            socket.receive(packet);
            // The datagram holds one serialized HeartbeatMessage.
            HeartbeatMessage heartbeat = (HeartbeatMessage) new ObjectInputStream(
                    new ByteArrayInputStream(packet.getData(), 0, packet.getLength())).readObject();
            assertEquals("node-test", heartbeat.getServerName());
            assertEquals(RunState.RUNNING, heartbeat.getRunState());
            assertTrue(heartbeat.getLastUpdate() >= startSequence);
        }
    }

    @Test
    void alarmsComeBackAndAreDismissedOverTheNetwork() throws Exception {
        // get() fails the test if the active alarm was not loaded from its file.
        Alarm loaded = context.getState().getAllAlarms().stream()
                .filter(a -> "AC_active".equals(a.getAlarmName())).findFirst().get();
        // Exactly one alarm named with AC_ is loaded: the active one, not the inactive one.
        assertEquals(1, context.getState().getAllAlarms().stream()
                .filter(a -> a.getAlarmName().startsWith("AC_")).count());
        // the first disk poll ran at start: with deleteAlarmsNDaysOld off the inactive alarm stays
        assertTrue(new File(inactive.getXMLPath()).exists());
        try (NodePeer peer = new NodePeer(node)) {
            // The dismissal goes through the network, not through the state directly.
            peer.send(node, "ShadowboxManager", new DismissAlarmMessage(loaded.getKey(), "console", "checked", "alice"));
            peer.send(node, "ShadowboxManager", new GetAlarmHistoryMessage());
            AlarmHistoryMessage history = peer.receive(AlarmHistoryMessage.class);
            assertTrue(history.getAlarms().contains(new AlarmHistoryElement(loaded)));
            // Long.MIN_VALUE asks for updates since the very start, at most 1000 of them.
            peer.send(node, "ShadowboxManager", new GetStateUpdatesSinceMessage(Long.MIN_VALUE, 1000));
            StateUpdatesMessage updates = peer.receive(StateUpdatesMessage.class);
            // The dismissal shows in the change log as false under the alarm's active key.
            assertTrue(updates.getUpdates().values().stream().anyMatch(
                    e -> MachineState.ALARMS.add(loaded.getKey()).add("active").equals(e.getKey())
                            && Boolean.FALSE.equals(e.getValue())));
        }
        // The dismissal is written back to the alarm's own file.
        assertFalse(Alarm.loadFromXML(active.getXMLPath()).isActive());
        assertEquals("alice", Alarm.loadFromXML(active.getXMLPath()).getDismissedUser());
        // The dismissed alarm is also kept in the history file on disk.
        assertTrue(AlarmManagingDispatchingActor.loadHistory(Paths.get("alarmhistory.data"))
                .contains(new AlarmHistoryElement(loaded)));
    }

    @Test
    void storageInfoAnswers() throws Exception {
        // a connection that never sends its stream header holds up no other peer
        try (Socket silent = new Socket(node.getAddress(), node.getPort());
                NodePeer peer = new NodePeer(node)) {
            peer.send(node, "ShadowboxManager", new RequestStorageSpaceInfoMessage());
            StorageSpaceInfoMessage info = peer.receive(StorageSpaceInfoMessage.class);
            assertEquals("node-test", info.getServer().getName());
            // The reply carries real disk figures, so the total is above zero.
            assertTrue(info.getInfo().getDiskBytesTotal() > 0);
        }
    }

    @Test
    void logsAreListedAndDeleted() throws Exception {
        Files.createDirectories(Paths.get("logs"));
        // A 123-byte file whose size the log list must report.
        Files.write(Paths.get("logs", "old.1.log.gz"), new byte[123]);
        try (NodePeer peer = new NodePeer(node)) {
            peer.send(node, "ShadowboxManager", new GetLogListMessage());
            assertEquals(123L, peer.receive(LogListMessage.class).getLogList().get("old.1.log.gz"));
            // One name exists and one does not.
            peer.send(node, "ShadowboxManager", new DeleteLogsMessage(
                    new LinkedHashSet<>(Arrays.asList("old.1.log.gz", "missing.log.gz"))));
            // Only the name that could not be deleted comes back in the failure message.
            assertEquals(new LinkedHashSet<>(Arrays.asList("missing.log.gz")),
                    peer.receive(DeleteLogsFailureMessage.class).getLogNames());
        }
        assertFalse(Files.exists(Paths.get("logs", "old.1.log.gz")));
    }

    @Test
    void unknownCertificateIsRefusedUntilAuthorized() throws Exception {
        // Only a fresh name is wanted; the file is deleted so keytool creates the keystore itself.
        Path ks = Files.createTempFile(Paths.get("").toAbsolutePath(), "standin", ".p12");
        Files.delete(ks);
        // Makes a self-signed RSA key pair valid for two days.
        new ProcessBuilder("keytool", "-genkeypair", "-alias", "s", "-keyalg", "RSA", "-dname", "CN=stand-in",
                "-validity", "2", "-keystore", ks.toString(), "-storepass", "secret", "-storetype", "PKCS12")
                .inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks.toFile()), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // An HTTPS server serving the new certificate, on a port the system picks.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes());
            ex.close();
        });
        server.start();
        URL url = new URL("https://127.0.0.2:" + server.getAddress().getPort() + "/");
        // The SHA-1 hex of the certificate's encoded form, which the node puts in the alarm
        // description.
        String fingerprint = DigestUtils.sha1Hex(((X509Certificate) store.getCertificate("s")).getEncoded());
        try {
            // The node refuses the unknown certificate, and the refusal raises a certificate
            // alarm.
            assertThrows(Exception.class, () -> url.openStream().close());
            assertTrue(context.getState().getAllAlarms().stream().anyMatch(
                    a -> a.getAlarmType() == AlarmType.CERTIFICATE_ALARM && fingerprint.equals(a.getDescription())));
            try (NodePeer peer = new NodePeer(node)) {
                // Accepts the certificate by its fingerprint.
                peer.send(node, "ShadowboxManager", new AuthorizeKeyMessage(fingerprint));
            }
            // Gives the node time to act on the message, which sends no reply.
            Thread.sleep(500);
            url.openStream().close();
            // a restarted node reads the accepted certificate back
            new ShadownetTrustVerifier(context, false).initialize();
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            assertEquals(200, conn.getResponseCode());
        } finally {
            server.stop(0);
            // Resets the node's own verifier for the tests that follow.
            context.getTrustVerifier().initialize();
        }
    }

    @Test
    void clearSystemStatesRecordsTheAlarm() throws Exception {
        // A system state to be cleared.
        context.getState().putSystemState("psu", "PSU 1 failed");
        try (NodePeer peer = new NodePeer(node)) {
            peer.send(node, "ShadowboxManager", new ClearSystemStatesMessage());
        }
        // The clear message sends no reply, so the test waits before reading the state.
        Thread.sleep(500);
        // The first entry under STATE_MESSAGES among the latest 1000 updates holds the current
        // system states.
        SystemStates states = (SystemStates) ((ChangeLogEntry) context.getState().getChangeLog().getLatestUpdates(1000)
                .values().stream().filter(e -> MachineState.STATE_MESSAGES.equals(((ChangeLogEntry) e).getKey()))
                .findFirst().get()).getValue();
        assertTrue(states.isEmpty());
        // Clearing the states leaves an alarm behind.
        assertTrue(context.getState().getAllAlarms().stream().anyMatch(
                a -> "Clear System State".equals(a.getDescription())));
    }
}
