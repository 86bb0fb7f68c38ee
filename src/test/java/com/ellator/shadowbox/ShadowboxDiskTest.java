package com.ellator.shadowbox;

import static org.junit.jupiter.api.Assertions.*;

import com.torredor.config.ServerConfig;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * A node whose disk counts as full purges its old alarm files at the first poll.
 */
class ShadowboxDiskTest {

    @Test
    void fullDiskPurgesOldAlarms() throws Exception {
        Path alarmDir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "alarms");
        Alarm old = new Alarm(new ServerIdentity("node-disk", "unused"),
                new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000), "old", AlarmType.ACCESS_ALARM);
        old.setActive(false);
        old.setXMLPath(alarmDir.resolve("AC_old.xml").toString());
        XMLTools.saveToXML(null, old, old.getXMLPath(), false);
        ServerConfig config = new ServerConfig();
        config.setDeviceName("node-disk");
        config.setAlarmPath(alarmDir.toString());
        config.getDiskManagerConfig().setMinAvailableAbsolute(1.0);
        config.getDiskManagerConfig().setMinAvailableAllowed(1.0);
        config.getDiskManagerConfig().setMinAvailableAllowedNice(1.0);
        Shadowbox.start(config);
        File file = new File(old.getXMLPath());
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(file.exists());
    }
}
