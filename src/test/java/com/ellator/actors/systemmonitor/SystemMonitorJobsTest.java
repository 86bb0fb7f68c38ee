/*
 * Starts one node in @BeforeAll from a configuration with one HP_ILO device and two PERSISTANT
 * devices, each served by a local object whose readings the tests change. It then watches the
 * node's reactions in three places: alarm XML files in the temporary alarm folder, alarms in the
 * node's state, and system states found in its change log. Because the node polls the devices on
 * its own threads, every check goes through waitFor, which allows about ten seconds. Both tests
 * share the one node, and the first stops the ilo object at its end.
 */
package com.ellator.actors.systemmonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.config.ServerConfig;
import com.torredor.config.SystemMonitorDeviceConfig;
import com.torredor.config.SystemMonitorType;
import com.ellator.actorframework.ActorAddress;
import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.actorframework.Message;
import com.ellator.shadowbox.Shadowbox;
import com.ellator.shadowbox.ShadowboxContext;
import com.ellator.shadowbox.messages.external.radio.ClearRadioMessage;
import com.ellator.ssl.AuthorizeKeyMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;
import com.ellator.state.SystemStates;
import com.ellator.statesync.ChangeLogEntry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.sysmon.IloStandIn;
import standin.sysmon.WaveRelayStandIn;

/** A node monitoring an HP iLO and two Wave Relay radios (the stand-ins) through the SystemMonitorDriver its start creates. */
class SystemMonitorJobsTest {

    private static final String ILO = "127.0.0.41";
    private static final String RADIO_A = "127.0.0.42";
    private static final String RADIO_B = "127.0.0.43";

    /** The node's alarm folder: the node goes on writing into it after the tests, so it is left in target/test-run. */
    static Path dir;

    private static IloStandIn ilo;
    private static WaveRelayStandIn radioA;
    private static WaveRelayStandIn radioB;
    private static ShadowboxContext node;

    /**
     * Every device shares the credentials the local objects were built with, and all use a poll
     * time of 100 and are enabled.
     */
    private static SystemMonitorDeviceConfig device(SystemMonitorType type, String address, String description) {
        SystemMonitorDeviceConfig c = new SystemMonitorDeviceConfig();
        c.setType(type);
        c.setIpaddress(address);
        c.setDescription(description);
        c.setUsername("admin");
        c.setPassword("secret");
        c.setPollTime(100);
        c.setEnabled(true);
        return c;
    }

    @BeforeAll
    static void startNode() throws Exception {
        // Created under the working directory and passed to the node as its alarm path, so
        // alarmFiles reads the files the node writes.
        dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "alarms");
        ilo = new IloStandIn(ILO, 443, "admin", "secret");
        radioA = new WaveRelayStandIn(RADIO_A, 443, "admin", "secret");
        radioB = new WaveRelayStandIn(RADIO_B, 443, "admin", "secret");
        // Both radios start with an SNR of 30, which the second test treats as healthy: it raises
        // no low-signal alarm until one reading drops to 5.
        radioA.setSnr("10.213.0.21", "wifi0", 30);
        radioB.setSnr("10.213.0.22", "wifi0", 30);
        ServerConfig config = new ServerConfig();
        config.setDeviceName("node1");
        config.setAlarmPath(dir.toString());
        config.getSystemMonitorConfig().getConfigs().add(device(SystemMonitorType.HP_ILO, ILO, "ilo1"));
        // The two radio entries have empty descriptions. Only the ilo1 description shows up in the
        // expected alarm and state texts.
        config.getSystemMonitorConfig().getConfigs().add(device(SystemMonitorType.PERSISTANT, RADIO_A, ""));
        config.getSystemMonitorConfig().getConfigs().add(device(SystemMonitorType.PERSISTANT, RADIO_B, ""));
        node = Shadowbox.start(config);
    }

    /**
     * Stops only the radios, because the first test stops ilo itself.
     */
    @AfterAll
    static void stop() {
        radioA.stop();
        radioB.stop();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 100 times with 100 ms between checks, then once more, so the result
        // reflects the condition after about ten seconds at most.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    private static List<File> alarmFiles(String prefix) {
        // Matches files named with the prefix, an underscore and an .xml ending, such as SC_… for
        // a system-change alarm. A null from listFiles becomes an empty list.
        File[] files = dir.toFile().listFiles((d, name) -> name.startsWith(prefix + "_") && name.endsWith(".xml"));
        return files == null ? new ArrayList<>() : List.of(files);
    }

    private static List<Alarm> alarms(AlarmType type) {
        return node.getState().getAllAlarms().stream().filter(a -> a.getAlarmType() == type).collect(Collectors.toList());
    }

    private static Collection<String> systemStates() {
        SystemStates states = null;
        // Keeps the last SystemStates value met while scanning up to 100000 of the latest
        // change-log updates. With none found, the result is empty.
        for (Object e : node.getState().getChangeLog().getLatestUpdates(100000).values()) {
            if (((ChangeLogEntry<?, ?>) e).getValue() instanceof SystemStates) {
                states = (SystemStates) ((ChangeLogEntry<?, ?>) e).getValue();
            }
        }
        return states == null ? new ArrayList<>() : states.getActiveStates();
    }

    /**
     * Addresses the message to an actor by name and hands it to the node's actor system for
     * dispatch.
     */
    private static void send(Message message, String actorName) {
        message.setDestination(new ActorAddress(actorName));
        node.getActorSystem().dispatch(message);
    }

    /** Sets supplies 0 and 1 and drives 0 and 1 at once, just after a poll has read the supplies and before it reads the drives. */
    private static void setTwo(String powerHealth, String driveHealth) throws InterruptedException {
        // Waits, at most about 10000 one-millisecond sleeps, for the power read count to change.
        // Setting all four values right after a supply read puts the supply and drive changes into
        // the same gap between polls.
        int reads = ilo.getPowerReads();
        for (int i = 0; i < 10000 && ilo.getPowerReads() == reads; i++) {
            Thread.sleep(1);
        }
        for (int i = 0; i < 2; i++) {
            ilo.set("power", i, powerHealth, null);
            ilo.set("drive", i, driveHealth, null);
        }
    }

    @Test
    void iloPowerSupplyChangeRaisesAlarmAndSystemStateAndLostConnectionRaisesConnectionAlarm() throws Exception {
        // Two power reads first, so the node has a healthy baseline before anything changes.
        assertTrue(waitFor(() -> ilo.getPowerReads() >= 2));
        ilo.set("power", 0, "Critical", null);
        assertTrue(waitFor(() -> alarmFiles("SC").size() == 1));
        // After several more polls there is still one SC file, so an unchanged Critical reading is
        // reported once and not on every poll.
        Thread.sleep(500);
        assertEquals(1, alarmFiles("SC").size());
        String path = alarmFiles("SC").get(0).getPath();
        assertTrue(Files.readString(Paths.get(path)).contains("Power supply 0 HpServerPowerSupply status has changed: health Critical"));
        assertTrue(systemStates().contains("ilo1 Power 0 Critical Enabled"));
        // The history is expected to record the alarm under the same full path as the XML file.
        assertTrue(node.getAlarmManagingDispatchingActor().getAlarmHistory().stream()
                .map(AlarmHistoryElement::getFileName).anyMatch(path::equals));

        ilo.set("power", 0, "OK", null);
        // Returning the supply to OK is expected to remove its system state.
        assertTrue(waitFor(() -> !systemStates().contains("ilo1 Power 0 Critical Enabled")));

        // two supplies and two drives changing between two polls: an alarm and a system state each, then all cleared
        List<String> failed = List.of("ilo1 Power 0 Critical Enabled", "ilo1 Power 1 Critical Enabled",
                "ilo1 HD 0 Failed Enabled", "ilo1 HD 1 Failed Enabled");
        setTwo("Critical", "Failed");
        assertTrue(waitFor(() -> systemStates().containsAll(failed)));
        // the fifth: supply 0's Critical above
        assertEquals(5, node.getState().getAllAlarms().stream().filter(a -> failed.contains(a.getDescription())).count());
        setTwo("OK", "OK");
        assertTrue(waitFor(() -> systemStates().stream().noneMatch(failed::contains)));

        // With the ilo object stopped, the node is expected to raise a disconnect alarm described
        // by the device description, with an XML file whose name starts with SMC_.
        ilo.stop();
        assertTrue(waitFor(() -> alarms(AlarmType.COMPONENT_DISCONNECT_ALARM).stream()
                .anyMatch(a -> a.getDescription().equals("System Monitor ilo1") && new File(a.getXMLPath()).getName().startsWith("SMC_"))));
    }

    @Test
    void radioLowSignalReportedOnceUntilClearedAndJammingWhenAllRadiosCritical() throws Exception {
        // the operator trusts each radio's certificate named by its certificate alarm
        assertTrue(waitFor(() -> alarms(AlarmType.CERTIFICATE_ALARM).size() == 2));
        // Each certificate alarm's description is passed back unchanged as the key to authorize.
        // Readings are expected only after both radios are authorized.
        for (Alarm certificate : alarms(AlarmType.CERTIFICATE_ALARM)) {
            send(new AuthorizeKeyMessage(certificate.getDescription()), ActorSystemConstants.actorName_ShadowboxManager);
        }
        assertTrue(waitFor(() -> node.getState().getNetworkState(RADIO_B).getSNRReadings() != null
                && node.getState().getNetworkState(RADIO_A).getSNRReadings() != null));
        assertEquals("MPU5", node.getState().getNetworkState(RADIO_A).model);

        // Dropping radio A from 30 to 5 should give exactly one LSM file whose text names both
        // ends, the interface and the SNR.
        radioA.setSnr("10.213.0.21", "wifi0", 5);
        assertTrue(waitFor(() -> alarmFiles("LSM").size() == 1));
        assertTrue(Files.readString(alarmFiles("LSM").get(0).toPath())
                .contains("Signal between " + RADIO_A + " and 10.213.0.21 on interface wifi0 has a SNR of 5.0"));
        assertTrue(node.getState().getNetworkState(RADIO_A).getSNRReadings().contains(new SNRReading("wifi0", "10.213.0.21", 5)));
        Thread.sleep(500);
        assertEquals(1, alarmFiles("LSM").size());
        // No JAM file yet, because radio B is still at 30.
        assertEquals(0, alarmFiles("JAM").size());

        // After ClearRadioMessage, the still-low reading is reported afresh, which makes a second
        // LSM file.
        send(new ClearRadioMessage(RADIO_A), "SystemMonitorDriver");
        assertTrue(waitFor(() -> alarmFiles("LSM").size() == 2));
        assertEquals(0, alarmFiles("JAM").size());

        radioB.setSnr("10.213.0.22", "wifi0", 4);
        // With both radios low, one JAM file appears, together with the third LSM file, which
        // comes from radio B.
        assertTrue(waitFor(() -> alarmFiles("JAM").size() == 1));
        assertEquals(3, alarmFiles("LSM").size());
    }
}
