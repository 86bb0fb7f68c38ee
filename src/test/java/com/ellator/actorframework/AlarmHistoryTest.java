package com.ellator.actorframework;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.config.CommonConfig;
import com.torredor.context.CommonContext;
import com.ellator.state.Alarm;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlarmHistoryTest {

    /** A manager whose context names only the alarm path, where it keeps alarmhistory.data. */
    static class Manager extends AlarmManagingDispatchingActor {
        private final CommonContext context;

        Manager(String name, Path alarmDir) {
            super(name, ActorSystem.getDefault());
            CommonConfig config = (CommonConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {CommonConfig.class},
                    (p, m, a) -> m.getName().equals("getAlarmPath") ? alarmDir.toString() : null);
            context = (CommonContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {CommonContext.class},
                    (p, m, a) -> m.getName().equals("getConfig") ? config : null);
        }

        @Override
        protected CommonContext getContext() {
            return context;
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

    private static AlarmHistoryElement element(String file, long time) {
        return new AlarmHistoryElement(file, "Intrusion", "Zone1", "None", new Date(time), "desc", "Active");
    }

    @Test
    void historySurvivesSaveAndLoad(@TempDir Path dir) {
        Path file = dir.resolve("alarmhistory.data");
        AlarmHistoryElement a = element("a.xml", 3000), b = element("b.xml", 1000), c = element("c.xml", 2000);

        Manager manager = new Manager("HistoryManager1", dir);
        manager.addAlarmHistory(a);
        manager.addAlarmHistory(b);
        manager.addAlarmHistory(c);
        manager.removeAlarmHistory(element("b.xml", 1000));
        assertEquals(List.of(a, c), new ArrayList<>(AlarmManagingDispatchingActor.loadHistory(file)));

        // a restarted manager carries on from the saved history
        Manager restarted = new Manager("HistoryManager2", dir);
        restarted.addAlarmHistory(b);
        assertEquals(List.of(a, c, b), new ArrayList<>(AlarmManagingDispatchingActor.loadHistory(file)));
    }
}
