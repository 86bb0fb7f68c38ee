package com.ellator.statesync;

import com.torredor.context.CommonContext;
import com.ellator.state.Alarm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// this class tracks all alarms/videos/etc
public class ChangeLog<K, V> {

    /**
     * 86,400,000 ms. It is computed in int before widening but fits.
     */
    private static final long MSDAY = 1000 * 60 * 60 * 24;
    private static final long MSHOUR = 1000 * 60 * 60;
    private static final long MSMIN = 1000 * 60;
    
    private static final Logger logger = LoggerFactory.getLogger(ChangeLog.class);

    private final CommonContext context;
    // map of the last update sequence number for a key
    private final Map<K, Long> keyUpdatedLastAt = new ConcurrentHashMap<>();

    // change log entries keyed by update sequence number
    private final NavigableMap<Long, ChangeLogEntry<K, V>> changeLog = new ConcurrentSkipListMap<>();
    /**
     * The first put gets sequence Long.MIN_VALUE + 1. getUpdatesSince treats Long.MIN_VALUE as
     * "from the start", and clear resets the sequence to this value.
     */
    private AtomicLong lastUpdateSequence = new AtomicLong(Long.MIN_VALUE);
    /**
     * Counts live entries and is kept in step with every add and remove in changeLog.
     */
    private AtomicLong numEntries = new AtomicLong(0);
    public static final long MILLIS_PER_DAY
            = 24L * 60L * 60L * 1000L;

    public ChangeLog(CommonContext context) {
        this.context = context;
    }

    long calls = 0;

    /**
     * Stores the value under the next sequence number and drops the key's earlier entry, so each
     * key has at most one entry. Then it trims at most one old alarm/removed entry and sleeps 1
     * ms.
     */
    public void put(K key, V value) {

        logger.trace("Adding Change Log Entry: [" + numEntries + "][" + key + "][" + value + "]");

        long seq = lastUpdateSequence.incrementAndGet();

        // check if we need to remove the old version of this thing
        try {
            Long prevSeqForKey = keyUpdatedLastAt.get(key);

            // Decrements only if the old entry was still present, since it may already have been
            // trimmed, purged or cleared.
            if (prevSeqForKey != null && changeLog.remove(prevSeqForKey) != null) {
                numEntries.decrementAndGet();
            }
        } catch (Exception e) {
            logger.error("Unable to remove original entry for " + key);
        }

        // remember the most recent key update
        keyUpdatedLastAt.put(key, seq);
        // use the sequence number to record this change log entry 
        changeLog.put(seq, new ChangeLogEntry<>(key, value));
        numEntries.incrementAndGet();

        // Skipped when no context or broadcaster is set, as in main.
        if (context != null && context.getBroadcaster() != null) {
            context.getBroadcaster().setLastUpdateIndex(seq);
        }

        // clean out older entries
        try {
            // reset before the sequence reaches Long.MAX_VALUE (9,223,372,036,854,775,807)
            if (lastUpdateSequence.get() > 9223372036854775707L)
            {
                // The threshold leaves 100 sequence numbers before Long.MAX_VALUE. Clearing also
                // drops the entry just added.
                clear("rollover");
            }
            
            
            // find an alarm entry
            ChangeLogEntry firstEntry = null;
            // The scan walks ascending sequence numbers, so the first match is the oldest
            // candidate.
            Long seqKeyToRemove = null;

            // search the change log for the first alarm or removed entry
            for (Long seqkey : changeLog.keySet()) {
                // this may be an entry we can remove
                ChangeLogEntry cle = changeLog.get(seqkey);
                
                // has to be an alarm or removed entry...
                if(
                    cle.getKey().toString().startsWith("/alarms/") || 
                    cle.getKey().toString().startsWith("/removed/"))
                {
                    // Only keys starting with "/alarms/" or "/removed/" are ever trimmed here. All
                    // other entries stay regardless of size or age.
                    firstEntry = cle;
                    seqKeyToRemove = seqkey;
                    break;
                }
                
            } // end of for loop
            
            // At most one entry is removed per put, so an oversized log shrinks by only one per
            // call.
            if (firstEntry != null) {
                   
                // if the changelog size is greater than the configured max, remove the first entry
                // or if the entry is more than the configured days from when we were added, remove it
                if (numEntries.get() > context.getConfig().getMaxChangeLogSize()
                        || firstEntry.getTimestamp() < System.currentTimeMillis() - (MSDAY * context.getConfig().getChangeLogPurgeDays())) {
                    // keyUpdatedLastAt still points at this sequence. The next put for that key
                    // finds nothing to remove, which the null check on remove allows.
                    changeLog.remove(seqKeyToRemove);
                    numEntries.decrementAndGet();
                }
            }

        } catch (Exception e) {
            logger.warn("Error during log maintenance", e);
        }

        try {
            // Restores the interrupt flag so callers can still see the interrupt.
            Thread.sleep(1);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Entries and the sequence are reset, and the next put gets Long.MIN_VALUE + 1.
     * keyUpdatedLastAt is left as it is.
     */
    public void clear(String reason) {
        logger.warn("Clearing Change Log due to: " + reason);
        changeLog.clear();
        numEntries.set(0);
        lastUpdateSequence.set(Long.MIN_VALUE);
    }

    // get the number of latest updates, or the number of updates
    // if the number of entries is less...
    public NavigableMap<Long, ChangeLogEntry<K, V>> getLatestUpdates(int numUpdates) {
        // Returns a TreeMap copy, detached from the live map, so callers can iterate or serialize
        // it.
        try {
            // if the numUpdates is equal or greater than the num entries, give 
            // them a copy of everything
            if (numEntries.get() <= numUpdates) {
                return new TreeMap<>(changeLog);
            }
        } catch (Exception e) {
            logger.info("Error getting latest updates the nice way, e: " + e.toString());
        }

        // otherwise just get the last indicated number of updates
        TreeMap<Long, ChangeLogEntry<K, V>> lastMap = new TreeMap<>();

        // Walks down from the newest key. With keys 5..10 and numUpdates 3 the result is {8, 9,
        // 10}. A numUpdates of zero or less gives an empty map.
        try {
            // get the keyset which is descending
            Iterator<Long> iter = changeLog.descendingKeySet().iterator();
            // iterate through the last number of updates and add them to the submap
            for (int i = 0; i < numUpdates; i++) {
                if (iter.hasNext()) {
                    Long key = iter.next();
                    lastMap.put(key, changeLog.get(key));
                }
            }
        } catch (Exception e) {
            logger.info("Error getting latest updates, e: " + e.toString());
        }

        return lastMap;
    }

    // send some updates at a time
    public NavigableMap<Long, ChangeLogEntry<K, V>> getUpdatesSince(long sequence, int blockSize) {

        // get Long values for sequence and ending sequence
        boolean getFirst = sequence == Long.MIN_VALUE;
        // With keys 1..20, sequence 5 and blockSize 10, this returns 6..15. The caller's own
        // sequence is excluded unless getFirst is true.
        long estimatedLast = sequence + blockSize;

        if (changeLog.isEmpty()) {
            return new TreeMap<>();
        }

        // get the first update and ending update keys
        Long first;
        if (changeLog.containsKey(sequence)) {
            first = sequence;
        } else {
            // When the sequence is gone, start after the nearest lower key. If there is none,
            // start at the first key, inclusive.
            first = changeLog.lowerKey(sequence);
            if (first == null) {
                first = changeLog.firstKey();
                getFirst = true;
            }
        }

        Long last;
        if (changeLog.containsKey(estimatedLast)) {
            last = estimatedLast;
        } else {
            // When the estimate is missing, the next higher key is used, so a block can hold more
            // than blockSize entries.
            last = changeLog.higherKey(estimatedLast);
            if (last == null) {
                last = changeLog.lastKey();
            }
        }
        TreeMap outMap = new TreeMap<>();
        
        // try sending the whole block between first and last
        try {
            // Any failure here is logged and yields an empty or partial map rather than an
            // exception.
            outMap.putAll(changeLog.subMap(first, getFirst, last, true));
        } catch (NoSuchElementException nse) {
            logger.info("Bad elements selected "+first+" "+last +" ex:"+nse.toString());
            // just send up to the end, if possible...
            try {
                // The fallback applies only if first still exists and fewer than blockSize
                // sequences follow it.
                if (changeLog.containsKey(first) && (getLastUpdateSequence()-first<blockSize))
                    outMap.putAll(changeLog.tailMap(first, getFirst));
            } catch (Exception x) {
                logger.warn("Unable to recover from Bad elements selected "+first+" "+last +" ex:"+x.toString());
            }
        } catch (Exception e) {
            logger.warn("Unable to get updates from "+first+" "+last +" ex:"+e.toString());
        }
        
        return outMap;
    }

    public long getNumEntries() {
        return numEntries.get();
    }
    
    public int getSize() {
        return changeLog.size();
    }

    /**
     * Demo: 300 puts over three keys leave three entries. Then one block is serialized and read
     * back.
     */
    public static void main(String[] args) throws Exception {
        ChangeLog<Object, Object> state = new ChangeLog<>(null);

        for (int j = 1; j <= 100; j++) {
            for (int i = 1; i <= 3; i++) {
                state.put("hello-" + i, 3);
            }
        }

        System.out.println(state.changeLog);
        System.out.println(state.getUpdatesSince(state.changeLog.firstKey(), 1));

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = new ObjectOutputStream(bOut);
        objOut.writeObject(state.getUpdatesSince(state.changeLog.firstKey() + 1, 1));
        
        try {
            objOut.reset();
            objOut.close();
        } catch (Exception ex) {
            logger.warn("Error closing and reset stream in Send Broadcast " + ex);
        }

        ByteArrayInputStream bIn = new ByteArrayInputStream(bOut.toByteArray());
        ObjectInputStream objIn = new ObjectInputStream(bIn);
        TreeMap<Long, ChangeLogEntry<Object, Object>> changes = (TreeMap) objIn.readObject();

        System.out.println(changes);
    }

    public long getLastUpdateSequence() {
        return lastUpdateSequence.get();
    }

    /**
     * Does nothing for a null key, an unknown key, or a key whose entry is already gone.
     */
    public void purge(K key) {
        if (key == null) {
            return;
        }
        Long last = keyUpdatedLastAt.get(key);
        if (last == null) {
            return;
        }
        if (!changeLog.containsKey(last)) {
            return;
        }
        logger.warn("Purging entry from ChangeLog at: " + key);
        changeLog.remove(last);
        keyUpdatedLastAt.remove(key);
        numEntries.decrementAndGet();
    }

    /**
     * Counts entries by the second "/" segment, e.g. "/alarms/x" counts as "alarms". A key with no
     * "/" makes parts[1] throw.
     */
    public void dumpChangeLog() {
        logger.info("^^^^^^^^^^^^ ChangeLog size [" + getSize() + "] numentries ["+numEntries+"]");
        HashMap<Object, Integer> counts = new HashMap<>();
        changeLog.keySet().forEach(key -> {
            ChangeLogEntry cle = changeLog.get(key);
            String clekey = cle.getKey().toString();
            logger.info("^^^# [" + key + "]=[" + clekey + "][" + cle.getValue() + "]");
            String[] parts = clekey.split("/");
            Integer cnt1 = counts.get(parts[1]);
            if (cnt1 == null) {
                cnt1 = Integer.valueOf(1);
            } else {
                cnt1 = Integer.valueOf(cnt1.intValue() + 1);
            }
            counts.put(parts[1], cnt1);
        });

        for (Object cnt : counts.keySet()) {
            logger.info("^^^@ [" + cnt + "] = [" + counts.get(cnt) + "]");
        }
    }
    
    private boolean isAlarm(Object o) {
        try {
            if (o == null)
                return false;
            return  (o instanceof Alarm);
        } catch (Exception ex) {
            logger.error("Exception ChangeLog::isAlarm", ex);
        }
        
        return false;
    }
    
    /**
     * Returns -1 for null, for a non-Alarm (the cast fails and is caught) or for a missing
     * timestamp.
     */
    private long getAlarmTimeStamp(Object o) {
        try {
            Alarm a = (Alarm)o;
            if (a == null)
                return -1;
            if (a.getTimestamp() == null)
                return -1;
            return a.getTimestamp().getTime();
        } catch (Exception ex) {
            logger.error("Exception getAlarmTimeStamp");            
        }
        return -1;
    }
    
    
    /**
     * Removes by sequence only. numEntries and keyUpdatedLastAt are not changed.
     */
    public void cleanRecordRemove(Long key) {
        try {
            changeLog.remove(key);
        } catch (Exception ex) {
            logger.error("Exception ChangeLog::cleanRecordRemove", ex);
        }
    }
    
    /**
     * Returns null when no entry has that sequence.
     */
    public ChangeLogEntry getOneRecord(Long key) {
        try {
            return changeLog.get(key);
        } catch (Exception ex) {
            logger.error("Exception ChangeLog::getOneRecord", ex);
        }
        return null;
    }
}
