/*
 * Checks the text dump made by UnitTest.main from a manager's saved history file. It adds two
 * elements through AlarmHistoryTest.Manager, which keeps alarmhistory.data in the working
 * directory, and then compares every line of the dump. The expected output is a blank line and a
 * processing header, then one line per element numbered from 1. Each line holds the file, the
 * time, the camera, the type and the description, but not the zone or the state.
 */
package com.ellator.actorframework;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torredor.alarms.AlarmHistoryElement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlarmHistoryDumpTest {

    @Test
    void dumpsTheManagersHistoryFile(@TempDir Path dir) throws Exception {
        // Removes any file left by other tests so the dump holds only the two elements added here.
        Files.deleteIfExists(Paths.get("alarmhistory.data"));
        AlarmManagingDispatchingActor manager = new AlarmHistoryTest.Manager("DumpManager");
        // Built in the system time zone, so the dump is expected to print the same wall-clock time
        // on any machine.
        Date when = Date.from(LocalDateTime.of(2022, 9, 15, 10, 30, 5).atZone(ZoneId.systemDefault()).toInstant());
        manager.addAlarmHistory(new AlarmHistoryElement("a.xml", "INTRUSION", "Zone1", "cam2", when, "fence", "Active"));
        manager.addAlarmHistory(new AlarmHistoryElement("b.xml", "FILE_STATE_ALARM", "Zone2", "None", when, "plan.xml updated", "Dismissed"));
        Path out = dir.resolve("alarmhistory.txt");

        UnitTest.main(new String[] {"alarmhistory.data", out.toString()});

        assertEquals(List.of("",
                "#####processing alarmhistory.data",
                " 1:a.xml 2022-09-15 10:30:05 cam2 INTRUSION fence",
                " 2:b.xml 2022-09-15 10:30:05 None FILE_STATE_ALARM plan.xml updated"),
                Files.readAllLines(out));
    }
}
