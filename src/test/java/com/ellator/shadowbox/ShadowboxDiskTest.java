/*
 * Writes one old inactive alarm file and an alarm history file, starts a node whose disk
 * thresholds and one-day date purge are set, then waits for the alarm file to disappear. It then
 * asks the node for its alarm history over the network and reads the history file from disk, and
 * expects the earlier entry in both.
 */
package com.ellator.shadowbox;

import static org.junit.jupiter.api.Assertions.*;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.config.ServerConfig;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.AlarmManagingDispatchingActor;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.shadowbox.messages.external.shadowboxmgr.AlarmHistoryMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.GetAlarmHistoryMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A node whose disk counts as full, with the date purge on, purges its old alarm files at the first poll and keeps
 * its alarm history.
 */
class ShadowboxDiskTest {

    @Test
    void fullDiskPurgesOldAlarmsAndKeepsTheHistory() throws Exception {
        // The alarm folder sits inside the working directory.
        Path alarmDir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "alarms");
        // Dated three days back, past the one-day limit set below.
        Alarm old = new Alarm(new ServerIdentity("node-disk", "unused"),
                new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000), "old", AlarmType.ACCESS_ALARM);
        // Written as inactive.
        old.setActive(false);
        old.setXMLPath(alarmDir.resolve("AC_old.xml").toString());
        XMLTools.saveToXML(null, old, old.getXMLPath(), false);
        // the history a node that ran before in this working directory left
        AlarmHistoryElement earlier = new AlarmHistoryElement("AC_earlier.xml", "ACCESS_ALARM", "Zone1", "None",
                new Date(), "earlier", "Dismissed");
        // The node reads and writes its history under this name in the working directory, so the
        // file is written before the node starts.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("alarmhistory.data"))) {
            out.writeObject(new ArrayList<>(List.of(earlier)));
        }
        ServerConfig config = new ServerConfig();
        config.setDeviceName("node-disk");
        config.setAlarmPath(alarmDir.toString());
        // All three thresholds are set to 1.0, which the test takes as a full disk.
        config.getDiskManagerConfig().setMinAvailableAbsolute(1.0);
        config.getDiskManagerConfig().setMinAvailableAllowed(1.0);
        config.getDiskManagerConfig().setMinAvailableAllowedNice(1.0);
        config.getDiskManagerConfig().setDeleteAlarmsNDaysOld(true);
        // With one day kept, the three-day-old alarm is due for deletion at the first poll.
        config.getDiskManagerConfig().setNDaysToKeepAlarms(1);
        InetSocketAddress node = Shadowbox.start(config).getActorSystem().getNodeAddress();
        File file = new File(old.getXMLPath());
        // Up to ten seconds, 100 rounds of 100 ms.
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(file.exists());
        try (NodePeer peer = new NodePeer(node)) {
            peer.send(node, "ShadowboxManager", new GetAlarmHistoryMessage());
            // The purge must not drop entries that were already in the history.
            assertTrue(peer.receive(AlarmHistoryMessage.class).getAlarms().contains(earlier));
        }
        // a restarted node reads it again
        assertTrue(AlarmManagingDispatchingActor.loadHistory(Paths.get("alarmhistory.data")).contains(earlier));
    }
}
