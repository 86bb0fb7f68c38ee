/*
 * Tests ChangeLog's sequence-keyed queries. Putting a key again drops its earlier entry and
 * appends a new one at a later sequence. getLatestUpdates and getUpdatesSince return entries in
 * ascending sequence order, and getUpdatesSince still returns what follows a sequence whose entry
 * is gone.
 */
package com.ellator.statesync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;

import org.junit.jupiter.api.Test;

class ChangeLogSinceTest {

    /**
     * Collects entry keys in map iteration order, which for a NavigableMap keyed by sequence is
     * ascending sequence order.
     */
    private static List<String> keys(NavigableMap<Long, ChangeLogEntry<String, Integer>> updates) {
        List<String> keys = new ArrayList<>();
        updates.values().forEach(e -> keys.add(e.getKey()));
        return keys;
    }

    @Test
    void updatesSinceAHeldSequenceFollowIt() {
        ChangeLog<String, Integer> log = new ChangeLog<>(null);
        log.put("a", 1);
        log.put("b", 2);
        log.put("c", 3);
        log.put("a", 4); // a's older entry goes, a moves to the end

        NavigableMap<Long, ChangeLogEntry<String, Integer>> all = log.getLatestUpdates(10);
        assertEquals(List.of("b", "c", "a"), keys(all));
        // held is b's sequence, the lowest left after a was put again; getUpdatesSince excludes
        // it, so a limit of 1 yields only c and a limit of 10 yields c then a.
        long held = all.firstKey();
        assertEquals(List.of("c"), keys(log.getUpdatesSince(held, 1)));
        assertEquals(List.of("c", "a"), keys(log.getUpdatesSince(held, 10)));
        // The last entry is a's second put, carrying 4, not the first value 1.
        assertEquals(4, all.lastEntry().getValue().getValue());
    }

    @Test
    void updatesSinceASequenceOlderThanAllRetainedStartAtTheFirst() {
        ChangeLog<String, Integer> log = new ChangeLog<>(null);
        // An empty log gives an empty map even for a sequence near Long.MIN_VALUE.
        assertTrue(log.getUpdatesSince(Long.MIN_VALUE + 5, 10).isEmpty());
        log.put("a", 1);
        long held = log.getLastUpdateSequence();
        log.put("b", 2);
        log.put("a", 3); // the entry at held goes
        // held no longer has an entry, yet everything after it, b then the new a, is still
        // returned.
        assertEquals(List.of("b", "a"), keys(log.getUpdatesSince(held, 10)));
    }
}
