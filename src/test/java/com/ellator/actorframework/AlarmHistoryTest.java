/*
 * Checks that AlarmManagingDispatchingActor saves its alarm history to alarmhistory.data after
 * each change. Adds and a remove on one manager are read back with the static loadHistory. A
 * second manager, created afterwards, adds to the saved list instead of starting from an empty
 * one. The nested Manager supplies the overridden hooks and is also used by AlarmHistoryDumpTest.
 */
package com.ellator.actorframework;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.ellator.state.Alarm;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class AlarmHistoryTest {

    /** A manager with no context: it keeps alarmhistory.data in the working directory. */
    static class Manager extends AlarmManagingDispatchingActor {

        Manager(String name) {
            super(name, ActorSystem.getDefault());
        }

        @Override
        protected CommonContext getContext() {
            return null;
        }

        @Override
        protected boolean isShadowbox() {
            return true;
        }

        @Override
        protected boolean alarmDismissableLocalCheck(Alarm alarm, boolean isDisabledForPostAlarmTime) {
            return true;
        }
    }

    /**
     * Only the file name and time vary, so elements made with the same arguments are expected to
     * be equal.
     */
    private static AlarmHistoryElement element(String file, long time) {
        return new AlarmHistoryElement(file, "Intrusion", "Zone1", "None", new Date(time), "desc", "Active");
    }

    @Test
    void historySurvivesSaveAndLoad() throws Exception {
        Path file = Paths.get("alarmhistory.data");
        Files.deleteIfExists(file);
        // The times are deliberately out of order: 3000, 1000, 2000.
        AlarmHistoryElement a = element("a.xml", 3000), b = element("b.xml", 1000), c = element("c.xml", 2000);

        Manager manager = new Manager("HistoryManager1");
        manager.addAlarmHistory(a);
        manager.addAlarmHistory(b);
        manager.addAlarmHistory(c);
        // Removal uses a new element equal to b, not b itself, so it relies on value equality.
        manager.removeAlarmHistory(element("b.xml", 1000));
        // The expected order is a then c, which is insertion order and not time order.
        assertEquals(List.of(a, c), new ArrayList<>(AlarmManagingDispatchingActor.loadHistory(file)));

        // a restarted manager carries on from the saved history
        Manager restarted = new Manager("HistoryManager2");
        restarted.addAlarmHistory(b);
        // b comes last even though its time is earliest, which shows the restarted manager loaded
        // a and c and then appended b.
        assertEquals(List.of(a, c, b), new ArrayList<>(AlarmManagingDispatchingActor.loadHistory(file)));
    }
}
