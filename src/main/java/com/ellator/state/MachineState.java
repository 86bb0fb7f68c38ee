/*
 * Keeps the machine's live state in memory and records every change in a ChangeLog, under
 * ObjectPaths built from the tag strings. The state covers cameras, sonar health, network links,
 * alarms, regions, power, contact, analytic and video states, storage, the config timestamp and
 * free-form system states. Each setter first updates its field or concurrent map and then puts the
 * new value in the log. Alarm changes also send an AlarmModifiedMessage to every registered
 * listener actor. The constructor seeds the log with the default values. A removed alarm is logged
 * under a separate path, and its log entries are purged five minutes later on a single
 * low-priority scheduler thread.
 */
package com.ellator.state;

import com.torredor.CameraUUID;
import com.torredor.PtzUUID;
import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.config.SystemMonitorType;
import com.torredor.context.CommonContext;
import com.torredor.latlon.LatLon;
import com.torredor.latlon.TargetPosition;
import com.torredor.radar.DetectorState;
import com.torredor.regions.Region;
import com.torredor.sonar.biosonic.ComponentHealthState;
import com.torredor.util.ThreadTools;
import com.ellator.actorframework.Actor;
import com.ellator.actors.systemmonitor.NetworkState;
import com.ellator.shadowbox.messages.internal.alarms.AlarmModifiedMessage;
import com.ellator.statesync.ChangeLog;
import com.ellator.statesync.ObjectPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MachineState {

    private static final Logger logger = LoggerFactory.getLogger(MachineState.class);

    /**
     * A single scheduler thread, used only by removeAlarm to run its delayed purges one after
     * another.
     */
    private final ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor(
            ThreadTools.getLowPriorityThreadFactory("MachineState"));

    /**
     * Each tag becomes the first segment of a change-log path below; ALARM_ACTIVE_TAG is instead
     * appended beneath an alarm's own path by setAlarmActive.
     */
    public static final String ALARMS_TAG = "alarms";
    public static final String CAMERA_STATE_TAG = "cameraState";
    public static final String SONARHEALTH_STATE_TAG = "sonarHealthState";
    public static final String ALARM_ACTIVE_TAG = "active";
    public static final String TARGET_TAG = "targets";
    public static final String DETECTOR_STATE_TAG = "detectorState";
    public static final String REGIONS_TAG = "Regions";
    public static final String ADMIN_MODE_TAG = "admin";
    public static final String POWER_STATE_TAG = "power";
    public static final String CONTACT_STATE_TAG = "contact";
    public static final String VIDEO_STATE_TAG = "video";
    public static final String ANALYTIC_STATE_TAG = "analytic";
    public static final String CONFIG_UPDATE_TAG = "config";
    public static final String DISK_STATUS_TAG = "disk";
    public static final String STATE_MESSAGE_TAG = "states";

    public static final String NETWORK_STATE_TAG = "networkState";

    public static final String REMOVED_TAG = "removed";

    /**
     * These are root paths; add() extends them with a key, such as an alarm key, a camera, an ID
     * or a timestamp.
     */
    public static final ObjectPath ALARMS = new ObjectPath(ALARMS_TAG);
    public static final ObjectPath CAMERA_STATE = new ObjectPath(CAMERA_STATE_TAG);
    public static final ObjectPath SONARHEALTH_STATE = new ObjectPath(SONARHEALTH_STATE_TAG);
    public static final ObjectPath TARGETS = new ObjectPath(TARGET_TAG);
    public static final ObjectPath DETECTOR_STATES = new ObjectPath(DETECTOR_STATE_TAG);
    public static final ObjectPath REGIONS = new ObjectPath(REGIONS_TAG);
    public static final ObjectPath ADMIN_MODE = new ObjectPath(ADMIN_MODE_TAG);
    public static final ObjectPath POWER_STATE = new ObjectPath(POWER_STATE_TAG);
    public static final ObjectPath CONTACT_STATE = new ObjectPath(CONTACT_STATE_TAG);
    public static final ObjectPath VIDEO_STATE = new ObjectPath(VIDEO_STATE_TAG);
    public static final ObjectPath ANALYTIC_STATE = new ObjectPath(ANALYTIC_STATE_TAG);
    public static final ObjectPath CONFIG_UPDATE = new ObjectPath(CONFIG_UPDATE_TAG);
    public static final ObjectPath DISK_STATUS = new ObjectPath(DISK_STATUS_TAG);
    public static final ObjectPath STATE_MESSAGES = new ObjectPath(STATE_MESSAGE_TAG);

    public static final ObjectPath NETWORK_STATE = new ObjectPath(NETWORK_STATE_TAG);

    /**
     * Removed alarms go under this root, apart from ALARMS, so their history entry sits beside the
     * live entry until that entry is purged.
     */
    public static final ObjectPath ALARMS_REMOVED = new ObjectPath(REMOVED_TAG);

    /**
     * ConcurrentHashMap rejects null keys and values, so passing a null camera, ID or state to the
     * setters throws NullPointerException.
     */
    private final Map<CameraUUID, CameraState> cameraStates = new ConcurrentHashMap<>();
    /**
     * Holds, for each sonar ID, a map with a single entry keyed by that same ID.
     */
    private final Map<String, Map<String, ComponentHealthState>> sonarHealthStates =
            new ConcurrentHashMap<>();

    private final Map<String, NetworkState> networkStates = new ConcurrentHashMap<>();

    private UserMode adminMode = UserMode.OPERATOR;
    private PowerState powerState = new PowerState();
    private AnalyticArmedStates analyticStates = new AnalyticArmedStates();
    private ContactStates contactStates = new ContactStates();
    private VideoStates videoStates = new VideoStates();
    private StorageSpaceInfo storageInfo = new StorageSpaceInfo();
    /**
     * Stays 0 until indicateUpdatedConfig sets it to epoch milliseconds.
     */
    private long configTimestamp = 0;

    /**
     * An alarm's key is used both as its map key and as its path segment under ALARMS.
     */
    private final Map<AlarmKey, Alarm> alarms = new ConcurrentHashMap<>();

    /**
     * Only the values are published, inside a SystemStates snapshot; the keys serve only for
     * replacing and removing entries.
     */
    private final Map<String, String> localStates = new ConcurrentHashMap<>();
    private final Map<String, Region> regions = new ConcurrentHashMap<>();
    private final ChangeLog changeLog;

    /**
     * Null until setCurrentPosition is called; it is never written to the change log.
     */
    private TargetPosition currentPosition;

    /**
     * Guarded by synchronizing on the list itself, both here and in every notify loop below.
     */
    private final ArrayList<Actor> alarmListeners = new ArrayList<>();
    /**
     * The contains check keeps each listener in the list once, so it gets one message per alarm
     * change.
     */
    public void addAlarmListener(Actor listener) {
        synchronized (alarmListeners) {
            if (!alarmListeners.contains(listener)) {
                alarmListeners.add(listener);
            }
        }
    }

    public void removeAlarmListener(Actor listener) {
        synchronized (alarmListeners) {
            if (alarmListeners.contains(listener)) {
                alarmListeners.remove(listener);
            }
        }
    }

    /**
     * The change log must exist before initializeChangeLog runs, because that method writes
     * straight into it.
     */
    public MachineState(CommonContext context) {
        this.changeLog = new ChangeLog<>(context);
        this.initializeChangeLog();
    }

    /**
     * Gives each of these paths a value from construction on; camera, sonar, network, alarm,
     * target and detector paths only appear once something is set.
     */
    private void initializeChangeLog() {
        this.changeLog.put(ADMIN_MODE, adminMode);
        this.changeLog.put(POWER_STATE, powerState);
        this.changeLog.put(ANALYTIC_STATE, analyticStates);
        this.changeLog.put(CONTACT_STATE, contactStates);
        this.changeLog.put(CONFIG_UPDATE, configTimestamp);
        this.changeLog.put(DISK_STATUS, storageInfo);
        this.changeLog.put(VIDEO_STATE, videoStates);
        this.changeLog.put(REGIONS, regions);
        // At this point localStates is empty, so the first snapshot holds no values.
        this.updateStateLog();
    }

    /**
     * Rebuilds the whole snapshot from the current values on every call; it is called after each
     * put, remove and clear.
     */
    private void updateStateLog() {
        changeLog.put(STATE_MESSAGES, new SystemStates(localStates.values()));
    }

    /**
     * @return the location
     */
    public LatLon getLocation() {
        if (currentPosition == null) {
            return null;
        }
        return currentPosition.getLatLon();
    }

    /**
     * Returns the live values view of the concurrent map, so it reflects alarms added or removed
     * later.
     */
    public Collection<Alarm> getAllAlarms() {
        return this.alarms.values();
    }

    public ChangeLog getChangeLog() {
        return this.changeLog;
    }

    public Alarm getAlarm(AlarmKey key) {
        return this.alarms.get(key);
    }

    /**
     * Adding a key that already exists replaces the stored alarm, writes it to the log again and
     * sends ADDED again.
     */
    public void addAlarm(Alarm alarm) {
        this.alarms.put(alarm.getKey(), alarm);
        ObjectPath alarmPath = ALARMS.add(alarm.getKey());
        this.changeLog.put(alarmPath, alarm);

        // Messages are sent while the lock is held, so no listener can be added or removed during
        // the loop.
        synchronized (alarmListeners) {
            alarmListeners.stream().forEach(
                    actor -> actor.send(new AlarmModifiedMessage(
                            alarm.getKey(), AlarmModifiedMessage.ModificationType.ADDED)
                    ));
        }
    }

    /**
     * A null alarm is ignored. Otherwise the steps run in order: listeners get REMOVED, a history
     * element is logged under ALARMS_REMOVED, and the alarm leaves the map.
     */
    public void removeAlarm(Alarm alarm) {
        if (alarm == null) {
            return;
        }

        synchronized (alarmListeners) {
            alarmListeners.stream().forEach(
                    actor -> actor.send(new AlarmModifiedMessage(
                            alarm.getKey(), AlarmModifiedMessage.ModificationType.REMOVED)
                    ));
        }

        AlarmKey key = alarm.getKey();
        ObjectPath removedPath = ALARMS_REMOVED.add(alarm.getKey());
        this.changeLog.put(removedPath, new AlarmHistoryElement(alarm));
        this.alarms.remove(key);

        // The task captures only the key. Five minutes later it purges the alarm's entry and its
        // "active" sub-entry, which matches ALARM_ACTIVE_TAG; the removed-history entry is left in
        // place.
        pool.schedule(
            (() -> {
                this.changeLog.purge(ALARMS.add(key));
                this.changeLog.purge(ALARMS.add(key).add("active"));
            }),
            5,
            TimeUnit.MINUTES);
    }

    /**
     * The path is keyed by the target's own timestamp, so two events with equal timestamps share
     * one path.
     */
    public void addTargetEvent(TargetData rs) {
        ObjectPath radarTargetPath = TARGETS.add(rs.getTimestamp());
        this.changeLog.put(radarTargetPath, rs);
    }

    public void addDetectorStateEvent(DetectorState rs) {
        logger.debug("Adding detector state " + rs.toString());
        // The path is keyed by wall-clock milliseconds at the time of the call, not by any field
        // of the state.
        ObjectPath radarStatePath = DETECTOR_STATES.add(new Date().getTime());
        this.changeLog.put(radarStatePath, rs);
    }

    /**
     * Changes the caller's alarm in place and puts it back into the map, which adds it if it was
     * absent. Only the boolean goes to the log, under ALARMS/key/active. Listeners get DISMISSED
     * whether active is true or false.
     */
    public void setAlarmActive(Alarm alarm, boolean active) {
        alarm.setActive(active);
        this.alarms.put(alarm.getKey(), alarm);
        ObjectPath alarmActivePath = ALARMS.add(alarm.getKey()).add(ALARM_ACTIVE_TAG);
        this.changeLog.put(alarmActivePath, active);

        synchronized (alarmListeners) {
            alarmListeners.stream().forEach(
                actor -> actor.send(new AlarmModifiedMessage(
                    alarm.getKey(), AlarmModifiedMessage.ModificationType.DISMISSED)
                ));
        }
    }

    /**
     * A null camera gets a fresh default that is neither stored nor logged. An unknown camera gets
     * a CameraState built with its ID, which is stored so later calls return the same object; it
     * is not logged.
     */
    public CameraState getCameraState(CameraUUID camera) {
        if (camera == null) {
            return new CameraState();
        }
        if (!this.cameraStates.containsKey(camera)) {
            this.cameraStates.put(camera, new CameraState(camera));
        }
        return this.cameraStates.get(camera);
    }

    /**
     * This is the only camera method that writes to the change log; getMode and the lazy getters
     * only store entries.
     */
    public void setCameraState(CameraUUID camera, CameraState cameraState) {
        this.cameraStates.put(camera, cameraState);
        this.changeLog.put(CAMERA_STATE.add(camera), cameraState);
    }

    /**
     * On first lookup, stores a map of uniqueId to Unknown without logging it. The stored HashMap
     * itself is returned.
     */
    public Map<String, ComponentHealthState> getSonarHealthStates(String uniqueId) {
        if (!this.sonarHealthStates.containsKey(uniqueId)) {
            Map<String, ComponentHealthState> vals = new HashMap<>();
            vals.put(uniqueId, ComponentHealthState.Unknown);
            this.sonarHealthStates.put(uniqueId, vals);
        }
        return this.sonarHealthStates.get(uniqueId);
    }

    /**
     * Replaces the entry with a fresh one-entry map, so ("s1", h) becomes {s1=h}. The same map
     * object goes to the log.
     */
    public void setSonarHealthState(String uniqueId, ComponentHealthState health) {
        Map<String, ComponentHealthState> vals = new HashMap<>();
        vals.put(uniqueId, health);
        this.sonarHealthStates.put(uniqueId, vals);
        this.changeLog.put(SONARHEALTH_STATE.add(uniqueId), vals);
    }

    /**
     * A null, empty or whitespace-only id gets an unstored default of NONE with two empty strings.
     * Any other unknown id gets the same default stored under it.
     */
    public NetworkState getNetworkState(String id) {

        if (StringUtils.isBlank(id)) {
            return new NetworkState(SystemMonitorType.NONE,"","");
        }

        if (!this.networkStates.containsKey(id)) {
            this.networkStates.put(id, new NetworkState(SystemMonitorType.NONE,"",""));
        }
        return this.networkStates.get(id);
    }

    public void setNetworkState(String id, NetworkState networkState) {
        this.networkStates.put(id, networkState);
        this.changeLog.put(NETWORK_STATE.add(id), networkState);
    }

    /**
     * A camera with no entry gets a stored no-argument CameraState, and that state's mode is
     * returned. Nothing is logged.
     */
    public OperatingMode getMode(PtzUUID camera) {
        if (!this.cameraStates.containsKey(camera)) {
            this.cameraStates.put(camera, new CameraState());
        }
        return this.cameraStates.get(camera).getMode();
    }

    /**
     * The existing state, or an unstored default, is copied with the new mode. It is then passed
     * through setCameraState, so it is both stored and logged.
     */
    public void setMode(PtzUUID camera, OperatingMode mode) {
        CameraState oldState = this.cameraStates.getOrDefault(camera, new CameraState());
        setCameraState(camera, new CameraState(oldState, mode));
    }

    public void setAdminMode(UserMode adminMode) {
        this.adminMode = adminMode;
        this.changeLog.put(ADMIN_MODE, adminMode);
    }

    public TargetPosition getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(TargetPosition currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getConfigTimestamp() {
        return configTimestamp;
    }

    /**
     * Two calls within the same millisecond log the same value.
     */
    public void indicateUpdatedConfig() {
        this.configTimestamp = System.currentTimeMillis();
        this.changeLog.put(CONFIG_UPDATE, configTimestamp);
    }

    public PowerState getPowerState() {
        return powerState;
    }

    public void setPowerState(PowerState powerState) {
        this.powerState = powerState;
        this.changeLog.put(POWER_STATE, powerState);
    }

    /**
     * Merges rather than replaces: a new ContactStates is built from the current one, the incoming
     * entries are put on top, and the result is swapped in and logged. Synchronizing stops two
     * concurrent merges from losing each other's entries.
     */
    public synchronized void setContactState(ContactStates states) {
        ContactStates cs = new ContactStates(contactStates);
        cs.put(states);
        contactStates = cs;
        changeLog.put(CONTACT_STATE, cs);
    }

    /**
     * Follows the same copy, merge and swap steps as setContactState, for analytic armed states.
     */
    public synchronized void setAnalyticStates(AnalyticArmedStates states) {
        AnalyticArmedStates aas = new AnalyticArmedStates(analyticStates);
        aas.put(states);
        analyticStates = aas;
        this.changeLog.put(ANALYTIC_STATE, aas);
    }

    /**
     * Null input leaves the state unchanged. If the copy or the merge throws, the exception is
     * logged at warn and videoStates keeps its earlier value, because it is only reassigned after
     * put succeeds.
     */
    public synchronized void setVideoStates(VideoStates states) {
        try {
            if (videoStates == null) {
                return;
            }
            if (states == null) {
                return;
            }
            VideoStates cs = new VideoStates(videoStates);
            cs.put(states);
            videoStates = cs;
            changeLog.put(VIDEO_STATE, cs);
        } catch (Exception ex) {
            logger.warn("Exception setting video states", ex);
        }
    }

    public void setStorageInfo(StorageSpaceInfo info) {
        storageInfo = info;
        changeLog.put(DISK_STATUS, info);
    }

    /**
     * Logs at warn on every call. An existing key has its value replaced, and then the snapshot is
     * rebuilt.
     */
    public void putSystemState(String key, String value) {
        logger.warn(String.format("Adding to System State: %s->%s", key, value));
        this.localStates.put(key, value);
        this.updateStateLog();
    }
    
    public void removeSystemState(String key) {
        // If the key was absent, value is null and the log line shows "null"; the snapshot is
        // rebuilt anyway.
        String value = this.localStates.remove(key);
        logger.warn(String.format("Removing entry from system state: %s->%s", key, value));
        this.updateStateLog();
    }

    /**
     * The count is read before clearing, so three entries return true and an empty list returns
     * false; both cases republish an empty snapshot.
     */
    public boolean clearSystemState() {
        int stateCount = this.localStates.size();
        logger.warn("Clearing System State List, count: " + stateCount);
        this.localStates.clear();
        this.updateStateLog();
        return stateCount > 0;
    }

    /**
     * @return the storageInfo
     */
    public StorageSpaceInfo getStorageInfo() {
        return storageInfo;
    }

    /**
     * @param region the region
     */
    public void addRegionEvent(Region region) {
        // The map holds every region, but the log gets only this one Region at the REGIONS path,
        // which the constructor seeded with the whole map.
        regions.put(region.getID(), region);
        changeLog.put(REGIONS, region);
    }

    /**
     * @param regionID the region ID
     *
     */
    public void removeRegionEvent(String regionID) {
        // The log gets the bare ID string at the same REGIONS path used for Region objects.
        regions.remove(regionID);
        changeLog.put(REGIONS, regionID);
    }

    /**
     * @param region the region
     *
     */
    public void modifyRegionEvent(Region region) {
        // Does the same as addRegionEvent: it replaces by ID and logs the single region.
        regions.put(region.getID(), region);
        changeLog.put(REGIONS, region);
    }

}
