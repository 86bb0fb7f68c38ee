/*
 * Checks that ObjectPath keys built separately from equal AlarmKey values match in ChangeLog, so a
 * second put replaces an entry rather than adding one. It also checks that purging a path removes
 * that entry but leaves the entry of the longer path beneath it.
 */
package com.ellator.statesync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torredor.config.CommonConfig;
import com.torredor.context.CommonContext;
import com.ellator.state.AlarmKey;
import com.ellator.state.MachineState;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.NavigableMap;

import org.junit.jupiter.api.Test;

class ObjectPathChangeLogTest {

    @Test
    void pathsBuiltAgainFindTheirEntries() {
        // CommonConfig is a java.lang.reflect.Proxy whose handler answers only getMaxChangeLogSize
        // with 1000 and getChangeLogPurgeDays with 7, returning null for every other method.
        CommonConfig config = (CommonConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CommonConfig.class},
                (p, m, a) -> m.getName().equals("getMaxChangeLogSize") ? 1000
                        : m.getName().equals("getChangeLogPurgeDays") ? 7 : null);
        // CommonContext is a proxy in the same way: only getConfig answers, with the config proxy
        // above.
        CommonContext context = (CommonContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CommonContext.class},
                (p, m, a) -> m.getName().equals("getConfig") ? config : null);
        ChangeLog<ObjectPath, Object> log = new ChangeLog<>(context);
        // Built from fixed arguments so that a second AlarmKey made from the same arguments
        // further down can be compared with it.
        AlarmKey key = new AlarmKey(null, "alarms/a.xml", new Date(5000), 7);

        log.put(MachineState.ALARMS.add(key), "alarm");
        log.put(MachineState.ALARMS.add(key).add(MachineState.ALARM_ACTIVE_TAG), Boolean.TRUE);
        // the same path built again from an equal key replaces the entry
        log.put(MachineState.ALARMS.add(new AlarmKey(null, "alarms/a.xml", new Date(5000), 7)), "alarm again");
        // Two entries remain: the alarm path, put twice, and its active child.
        assertEquals(2, log.getSize());

        // Purging the alarm path leaves its active child in the log.
        log.purge(MachineState.ALARMS.add(key));
        NavigableMap<Long, ChangeLogEntry<ObjectPath, Object>> left = log.getUpdatesSince(Long.MIN_VALUE, 10);
        assertEquals(1, left.size());
        // The surviving key prints as a slash-separated path: alarms, then the key's toString,
        // then active.
        assertEquals("/alarms/" + key + "/active", left.firstEntry().getValue().getKey().toString());
    }
}
