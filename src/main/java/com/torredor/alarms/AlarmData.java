/*
 * AlarmData keeps a display-side copy of one alarm. generateAlarmDataObject builds it from an
 * Alarm, copying the alarm's fields and formatting its time as a display string. The video feed
 * list is then read by index or feed UUID, and most of these lookups turn an empty list or a bad
 * index into a fallback value (" ", null or 1) instead of throwing. Callers set the mutable view
 * flags afterwards: dismissed, selected, list element, responsibility rules and local owner.
 * equals and hashCode cover almost every field, including those mutable flags, while compareTo
 * orders by alarm key alone.
 */
package com.torredor.alarms;

import com.torredor.FeedUUID;
import com.torredor.config.AlarmResponsibilityRule;
import com.torredor.latlon.TargetPosition;
import com.ellator.actorframework.AssociatableObject;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmKey;
import com.ellator.state.AlarmState;
import com.ellator.state.AlarmType;
import com.ellator.state.AlarmVideoFeed;
import com.ellator.state.AnalyticState;
import com.ellator.state.CameraState;
import com.ellator.state.FileState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmData extends AssociatableObject implements Serializable, Comparable<AlarmData> {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = 1742234629L;
    private static final Logger logger = LoggerFactory.getLogger(AlarmData.class);

    /**
     * Set only in the constructor, and generateAlarmDataObject always passes the literal "ID", so
     * objects built there have the same id and equals must tell them apart by their other fields.
     */
    private final String id;
    private final String name;
    private final AlarmKey key;
    /**
     * Time already formatted for display; getAlarmShowName and getUniqueId join it into their
     * strings.
     */
    private final String time;
    /**
     * Starts as the negation of the constructor's ack flag, and setIsDismissed overwrites it
     * directly.
     */
    private boolean isDismissed;
    private boolean isSelected;
    private Date timestamp;
    private ServerIdentity server;
    private CameraState cameraState;
    private AlarmType alarmType;
    /**
     * The constructor stores the caller's list reference, and the index getters below read feeds
     * in this list's order.
     */
    private final List<AlarmVideoFeed> videoFeeds;
    private final List<String> zones;
    private int contactIndex;
    private final boolean hasVideo;
    private String sourceDescription;
    private String sourceDescription2;
    private FileState fileState;
    private TargetPosition position;
    private AnalyticState analyticState;
    private AlarmState alarmState;
    /**
     * Stays null until a set is passed in or addTacticalReference creates one, so callers of
     * getTacticalReferences must handle null.
     */
    private Set<String> tacticalReferences = null;
    private AlarmKey payload;
    private FeedUUID primaryVideo;
    private boolean positive;
    /**
     * An empty string means no local owner, and getOwners appends this name only when it is
     * non-empty.
     */
    private String localOwner = "";

    /**
     * Filled only through setRule, which replaces the contents of this list rather than the list
     * itself.
     */
    private List<AlarmResponsibilityRule> rules = new LinkedList<>();
    private int responsibilityNumber = 0;
    
    private boolean isLiveViewAlarmIndicatorEnabled = false;

    /**
     * Counts toward equals and hashCode, so setting or changing it changes this object's equality
     * and hash.
     */
    private AlarmListElement listElement;

    /**
     * Real Alarm Constructor
     *
     * @param id
     * @param key The Alarm Key.
     * @param name
     * @param time
     * @param ack whether the alarm is active; an inactive alarm starts dismissed.
     * @param videoFeeds
     * @param zones
     * @param hasVideo
     * @param eventDescription the description.
     */
    public AlarmData(String id, AlarmKey key, String name, String time, boolean ack, List<AlarmVideoFeed> videoFeeds,
            List<String> zones, boolean hasVideo, String eventDescription) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.time = time;
        // An active alarm (ack true) starts not dismissed and an inactive one starts dismissed;
        // for example ack=false gives isDismissed=true.
        this.isDismissed = !ack;
        this.isSelected = false;
        // Assigned without copying, so later changes the caller makes to this list show up through
        // every feed getter here.
        this.videoFeeds = videoFeeds;
        this.hasVideo = hasVideo;
        this.sourceDescription = eventDescription;
        this.zones = zones;
    }

    /**
     * Joins time and name with one space; for example time "09:05:03:007" and name "Door" give
     * "09:05:03:007 Door".
     */
    public String getAlarmShowName() {
        return time + " " + name;
    }

    /**
     * Returns a single space for an empty list, and also for an index outside the list, which
     * List.get reports as IndexOutOfBoundsException; that error is logged with its stack trace.
     */
    public String getVideoFeedName(int sel) {
        try {
            return videoFeeds.isEmpty() ? " " : videoFeeds.get(sel).getVideoFeedName();
        } catch (IndexOutOfBoundsException e) {
            logger.error("Index out of bounds", e);
            return " ";
        }
    }

    /**
     * Same fallbacks as getVideoFeedName(int), but it returns the feed's filtered name.
     */
    public String getFilteredVideoFeedName(int sel) {
        try {
            return videoFeeds.isEmpty() ? " " : videoFeeds.get(sel).getFilteredVideoFeedName();
        } catch (IndexOutOfBoundsException e) {
            logger.error("Index out of bounds", e);
            return " ";
        }
    }

    /**
     * Walks the feeds in order and returns the name of the first feed whose UUID equals sel; it
     * returns a single space when nothing matches or the list is empty.
     */
    public String getVideoFeedName(FeedUUID sel) {
        try {
            if (!videoFeeds.isEmpty()) {
                for (AlarmVideoFeed avf : videoFeeds) {
                    if (avf.getVideoFeedUUID().equals(sel)) {
                        return avf.getVideoFeedName();
                    }
                }
            }
            return " ";
        } catch (IndexOutOfBoundsException e) {
            logger.error("Index out of bounds", e);
            return " ";
        }
    }

    /**
     * Joins names with bare commas. A null entry still gets its comma but adds no name, so feeds
     * [A, null, B] give "A,,B", and an empty list gives "No Video".
     */
    public String getVideoFeedNames(boolean simple) {
        if (videoFeeds.isEmpty()) {
            return "No Video";
        } else {
            StringBuilder allvidz = new StringBuilder();
            for (int x = 0; x < videoFeeds.size(); x++) {
                if (x > 0) {
                    allvidz.append(',');
                }
                AlarmVideoFeed avf = videoFeeds.get(x);
                if (avf != null) {
                    allvidz.append(simple ? avf.getVideoSimpleName() : avf.getVideoFeedName());
                }
            }
            return allvidz.toString();
        }
    }

    /**
     * Unlike getVideoFeedNames, an empty feed list gives an empty list here, and entries are not
     * checked for null before their names are read.
     */
    public List<String> getVideoFeedNameList(boolean simple) {
        List<String> allvidz = new ArrayList<>();

        if (videoFeeds.isEmpty()) {
            return allvidz;
        }

        for (AlarmVideoFeed avf : videoFeeds) {
            allvidz.add(simple ? avf.getVideoSimpleName() : avf.getVideoFeedName());
        }
        return allvidz;
    }

    /**
     * Collects each feed's UUID in list order, and returns an empty list when there are no feeds.
     */
    public List<FeedUUID> getVideoList() {
        List<FeedUUID> vidz = new ArrayList<>();

        if (videoFeeds.isEmpty()) {
            return vidz;
        }
        for (AlarmVideoFeed avf : videoFeeds) {
            vidz.add(avf.getVideoFeedUUID());
        }

        return vidz;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public boolean getIsDismissed() {
        return isDismissed;
    }

    public void setIsDismissed(boolean ack) {
        isDismissed = ack;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setServer(ServerIdentity server) {
        this.server = server;
    }

    public ServerIdentity getServer() {
        return server;
    }

    /**
     * Returns an empty string instead of null when no server has been set.
     */
    public String getServerName() {
        if (server == null) {
            return "";
        } else {
            return server.getName();
        }
    }

    public void setCameraState(CameraState cameraState) {
        this.cameraState = cameraState;
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    public void setAlarmType(AlarmType alarmType) {
        this.alarmType = alarmType;
    }

    public AlarmType getAlarmType() {
        return alarmType;
    }

    /**
     * Returns the feed's alarm frame when it is positive, and otherwise the feed's frame rate. For
     * example, alarmFrame 0 with frameRate 15 gives 15. An empty list or any exception, including
     * a bad index, gives 1.
     */
    public int getAlarmFrame(int feed) {
        try {
            if (videoFeeds.isEmpty()) {
                return 1;
            }
            int alarmFrame = videoFeeds.get(feed).getAlarmFrame();
            if (alarmFrame > 0) {
                return alarmFrame;
            }
            videoFeeds.get(feed).getFrameRate();
            return videoFeeds.get(feed).getFrameRate();
        } catch (Exception e) {
            logger.error("Most likely index out of bounds index:" + feed, e);
            return 1;
        }
    }

    public void setContactIndex(int associationIndex) {
        this.contactIndex = associationIndex;
    }

    public int getContactIndex() {
        return contactIndex;
    }

    public boolean getHasVideo() {
        return hasVideo;
    }

    /**
     * True only when the alarm has video and camNumber is below the feed count; with two feeds,
     * camNumber 2 gives false.
     */
    public boolean getHasVideo(int camNumber) {
        return hasVideo && camNumber < videoFeeds.size();
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public void setSourceDescription(String eventDescription) {
        this.sourceDescription = eventDescription;
    }

    public FileState getFileState() {
        return fileState;
    }

    public void setFileState(FileState fileState) {
        this.fileState = fileState;
    }

    /**
     * Joins id, name, time and sourceDescription with no separator, and a null part prints as
     * "null". The result changes whenever setSourceDescription is called.
     */
    @Override
    public String getUniqueId() {
        return id + name + time + sourceDescription;
    }

    public TargetPosition getPosition() {
        return position;
    }

    public void setPosition(TargetPosition position) {
        this.position = position;
    }

    public AnalyticState getAnalyticState() {
        return analyticState;
    }

    public void setAnalyticState(AnalyticState analyticState) {
        this.analyticState = analyticState;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this alarm's feeds.
     */
    public List<AlarmVideoFeed> getVideoFeeds() {
        return videoFeeds;
    }

    public Iterator<AlarmVideoFeed> getVideoIterator() {
        return videoFeeds.iterator();
    }

    /**
     * Sorts a new copy by AlarmVideoFeed's natural ordering and leaves the stored list in its
     * original order.
     */
    public List<AlarmVideoFeed> getSortedVideoFeeds() {
        ArrayList<AlarmVideoFeed> ts = new ArrayList<>(videoFeeds);
        Collections.sort(ts);
        return ts;
    }

    /**
     * Give an index, get a specific Video Feed Config
     *
     * @param videoIndex
     * @return the vf or null if there is an invalid index.
     */
    public AlarmVideoFeed getAlarmVideoFeed(int videoIndex) {
        // An index at or past the end returns null through this size check, not through a caught
        // exception as in the getters above.
        if (videoFeeds != null && !videoFeeds.isEmpty()) {
            return videoFeeds.size() > videoIndex ? videoFeeds.get(videoIndex) : null;
        }
        return null;
    }

    /**
     * Returns null for an empty list or a bad index, and logs only the index, without a stack
     * trace.
     */
    public FeedUUID getVideoFeed(int feed) {
        try {
            return videoFeeds.isEmpty() ? null : videoFeeds.get(feed).getVideoFeedUUID();
        } catch (IndexOutOfBoundsException e) {
            logger.error("index out of bounds. index:" + feed);
            return null;
        }
    }

    /**
     * A non-positive frame rate is replaced by 10, so rate 0 gives 10. An empty list or a bad
     * index gives 1 instead.
     */
    public int getFrameRate(int index) {
        try {
            if (videoFeeds.isEmpty()) {
                return 1;
            }

            int frameRate = videoFeeds.get(index).getFrameRate();
            return frameRate <= 0 ? 10 : frameRate;

        } catch (IndexOutOfBoundsException e) {
            logger.error("index out of bounds. index:" + index);
            return 1;
        }
    }

    /**
     * Reports 0 when the list is null, where most other feed methods would fail on a null list.
     */
    public int getNumberOfFeeds() {
        return videoFeeds == null ? 0 : videoFeeds.size();
    }

    /**
     * Returns null for an empty list or an out-of-range index, and logs the index.
     */
    public String getAlarmVideoDirectory(int feedidx) {
        try {
            return videoFeeds.isEmpty() ? null : videoFeeds.get(feedidx).getAlarmVideoDirectory();
        } catch (IndexOutOfBoundsException e) {
            logger.error("index out of bounds. index:" + feedidx);
            return null;
        }
    }

    /**
     * Skips feeds whose UUID is null and returns true at the first match.
     */
    public boolean containsVideoFeed(FeedUUID uuid) {
        for (AlarmVideoFeed vf : videoFeeds) {
            if (vf.getVideoFeedUUID() != null && vf.getVideoFeedUUID().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first PTZ feed; an empty list gives false.
     */
    public boolean hasPTZ() {
        boolean hasPtz = false;
        for (AlarmVideoFeed vf : videoFeeds) {
            if (vf.isPtz()) {
                hasPtz = true;
                break;
            }
        }
        return hasPtz;
    }

    public List<String> getZones() {
        return zones;
    }

    public AlarmState getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(AlarmState alarmState) {
        this.alarmState = alarmState;
    }

    /**
     * A Static Generator
     *
     * @param alarm
     * @return the alarm data built from the given alarm
     */
    public static AlarmData generateAlarmDataObject(Alarm alarm) {
        // When the alarm has no timestamp, the Calendar keeps the current time. The time string
        // then shows when this object was built, while the timestamp field stays null.
        Calendar timeStamp = Calendar.getInstance();
        if (alarm.getTimestamp() != null) {
            timeStamp.setTime(alarm.getTimestamp());
        }
        // The time uses 24-hour fields padded to 2, 2, 2 and 3 digits and joined by colons;
        // 14:07:09 plus 5 ms gives "14:07:09:005".
        AlarmData eventData = new AlarmData("ID", alarm.getKey(), alarm.getAlarmName(),
                                        String.format("%02d", timeStamp.get(Calendar.HOUR_OF_DAY)) + ":"
                                        + String.format("%02d", timeStamp.get(Calendar.MINUTE)) + ":"
                                        + String.format("%02d", timeStamp.get(Calendar.SECOND)) + ":"
                                        + String.format("%03d", timeStamp.get(Calendar.MILLISECOND)),
                alarm.isActive(), alarm.getVideoFeeds(), alarm.getZones(), alarm.getHasVideo(), alarm.getDescription());

        eventData.setPosition(alarm.getPosition());
        eventData.setContactIndex(alarm.getContactIndex());
        eventData.setTimestamp(alarm.getTimestamp());
        eventData.setServer(alarm.getServer());
        eventData.setAlarmType(alarm.getAlarmType());
        // File state is copied only for file-state alarms; alarms of any other type leave it null.
        if (alarm.getAlarmType() == AlarmType.FILE_STATE_ALARM) {
            eventData.setFileState(alarm.getFileState());
        }
        eventData.setAlarmState(alarm.getAlarmState());
        eventData.setSourceDescription2(alarm.getSourceDescription2());
        // The alarm's set is stored as it is returned, so later addTacticalReference calls add to
        // that same set object.
        eventData.setTacticalReferences(alarm.getTacticalReferences());
        eventData.setPayload(alarm.getPayload());
        eventData.setAnalyticState(alarm.getAnalyticState());
        eventData.setPrimaryVideo(alarm.getPrimaryVideo());
        eventData.setIsPositive(alarm.isPositive());
        eventData.setCameraState(alarm.getCameraState());  
        return eventData;
    }

    public String getSourceDescription2() {
        return sourceDescription2;
    }

    public void setSourceDescription2(String sourceDescription2) {
        this.sourceDescription2 = sourceDescription2;
    }

    public AlarmKey getKey() {
        return key;
    }

    public Set<String> getTacticalReferences() {
        return tacticalReferences;
    }

    /**
     * Takes a HashSet even though the field is a Set, so callers must pass that concrete type.
     */
    public void setTacticalReferences(HashSet<String> tacticalReferences) {
        this.tacticalReferences = tacticalReferences;
    }

    /**
     * Creates the set on first use, so the first call works even when no set was given.
     */
    public void addTacticalReference(String asset) {
        if (tacticalReferences == null) {
            tacticalReferences = new HashSet<>();
        }
        getTacticalReferences().add(asset);
    }

    public AlarmKey getPayload() {
        return payload;
    }

    public void setPayload(AlarmKey payload) {
        this.payload = payload;
    }

    public FeedUUID getPrimaryVideo() {
        return primaryVideo;
    }

    public void setPrimaryVideo(FeedUUID primaryVideo) {
        this.primaryVideo = primaryVideo;
    }

    @Override
    public int hashCode() {
        // Starts at 7 and, for each field, multiplies by 41 and adds that field's hash. The
        // mutable flags isDismissed, isSelected, rules and listElement are included, so the hash
        // changes when any of them is set. localOwner and the live-view flag are left out, as they
        // are in equals.
        int hash = 7;
        hash = 41 * hash + Objects.hashCode(this.id);
        hash = 41 * hash + Objects.hashCode(this.name);
        hash = 41 * hash + Objects.hashCode(this.key);
        hash = 41 * hash + Objects.hashCode(this.time);
        hash = 41 * hash + (this.isDismissed ? 1 : 0);
        hash = 41 * hash + (this.isSelected ? 1 : 0);
        hash = 41 * hash + Objects.hashCode(this.timestamp);
        hash = 41 * hash + Objects.hashCode(this.server);
        hash = 41 * hash + Objects.hashCode(this.cameraState);
        hash = 41 * hash + Objects.hashCode(this.alarmType);
        hash = 41 * hash + Objects.hashCode(this.videoFeeds);
        hash = 41 * hash + Objects.hashCode(this.zones);
        hash = 41 * hash + this.contactIndex;
        hash = 41 * hash + (this.hasVideo ? 1 : 0);
        hash = 41 * hash + Objects.hashCode(this.sourceDescription);
        hash = 41 * hash + Objects.hashCode(this.sourceDescription2);
        hash = 41 * hash + Objects.hashCode(this.fileState);
        hash = 41 * hash + Objects.hashCode(this.position);
        hash = 41 * hash + Objects.hashCode(this.analyticState);
        hash = 41 * hash + Objects.hashCode(this.alarmState);
        hash = 41 * hash + Objects.hashCode(this.tacticalReferences);
        hash = 41 * hash + Objects.hashCode(this.payload);
        hash = 41 * hash + Objects.hashCode(this.primaryVideo);
        hash = 41 * hash + (this.positive ? 1 : 0);
        hash = 41 * hash + Objects.hashCode(this.rules);
        hash = 41 * hash + this.responsibilityNumber;
        hash = 41 * hash + Objects.hashCode(this.listElement);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class must match, so an instance of a subclass never equals a plain AlarmData.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AlarmData other = (AlarmData) obj;
        // Primitive fields are compared first because they are cheapest; the reference fields
        // follow through null-safe Objects.equals.
        if (this.isDismissed != other.isDismissed) {
            return false;
        }
        if (this.isSelected != other.isSelected) {
            return false;
        }
        if (this.contactIndex != other.contactIndex) {
            return false;
        }
        if (this.hasVideo != other.hasVideo) {
            return false;
        }
        if (this.positive != other.positive) {
            return false;
        }
        if (this.responsibilityNumber != other.responsibilityNumber) {
            return false;
        }
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!Objects.equals(this.time, other.time)) {
            return false;
        }
        if (!Objects.equals(this.sourceDescription, other.sourceDescription)) {
            return false;
        }
        if (!Objects.equals(this.sourceDescription2, other.sourceDescription2)) {
            return false;
        }
        if (!Objects.equals(this.key, other.key)) {
            return false;
        }
        if (!Objects.equals(this.timestamp, other.timestamp)) {
            return false;
        }
        if (!Objects.equals(this.server, other.server)) {
            return false;
        }
        if (!Objects.equals(this.cameraState, other.cameraState)) {
            return false;
        }
        // alarmType is compared by reference, not through equals.
        if (this.alarmType != other.alarmType) {
            return false;
        }
        if (!Objects.equals(this.videoFeeds, other.videoFeeds)) {
            return false;
        }
        if (!Objects.equals(this.zones, other.zones)) {
            return false;
        }
        if (!Objects.equals(this.fileState, other.fileState)) {
            return false;
        }
        if (!Objects.equals(this.position, other.position)) {
            return false;
        }
        if (!Objects.equals(this.analyticState, other.analyticState)) {
            return false;
        }
        // alarmState is also compared by reference, like alarmType.
        if (this.alarmState != other.alarmState) {
            return false;
        }
        if (!Objects.equals(this.tacticalReferences, other.tacticalReferences)) {
            return false;
        }
        if (!Objects.equals(this.payload, other.payload)) {
            return false;
        }
        if (!Objects.equals(this.primaryVideo, other.primaryVideo)) {
            return false;
        }
        if (!Objects.equals(this.rules, other.rules)) {
            return false;
        }
        if (!Objects.equals(this.listElement, other.listElement)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(AlarmData o) {
        // Orders by key alone, with null keys first: a null key against a non-null key gives -1,
        // and two null keys give 0. Two alarms with equal keys therefore compare as 0 even when
        // equals returns false.
        if (key == null && o.getKey() == null) {
            return 0;
        } else if (key == null) {
            return -1;
        } else if (o.getKey() == null) {
            return 1;
        }
        return key.compareTo(o.getKey());
    }

    public AlarmListElement getListElement() {
        return listElement;
    }

    public void setListElement(AlarmListElement listElement) {
        this.listElement = listElement;
    }

    public boolean isPositive() {
        return positive;
    }

    public void setIsPositive(boolean positive) {
        this.positive = positive;
    }

    public void setRule(List<AlarmResponsibilityRule> responsibilityRuleCache) {
        // Clears the current list and then copies every rule in, so later changes to the caller's
        // list are not seen here.
        this.rules.clear();
        this.rules.addAll(responsibilityRuleCache);
    }

    /**
     * Returns the internal list, so changes made by callers affect getOwners and equality.
     */
    public List<AlarmResponsibilityRule> getRules() {
        return this.rules;
    }
    
    /**
     * Lists each rule's operator names in rule order, keeps duplicates, then adds the local owner
     * if it is non-empty. For example, operators [A, B] and [B] with local owner "C" give [A, B,
     * B, C].
     */
    public List<String> getOwners() {
        List<String> owners = new LinkedList<String>();
        for (AlarmResponsibilityRule rule : rules ) {
            for ( ServerIdentity s : rule.getOperators() ) {
                owners.add(s.getName());
            }
        }
        if ( !this.localOwner.isEmpty() ) {
            owners.add(localOwner);
        }
        return owners;
    }

    public void setLocalOwner(String string) {
        this.localOwner = string;
    }

    public boolean getIsLiveVideoAlarmIndicatorEnabled() {
        return isLiveViewAlarmIndicatorEnabled;
    }

    public void setIsLiveVideoAlarmIndicatorEnabled(boolean enabled) {
        this.isLiveViewAlarmIndicatorEnabled = enabled;
    }
    
}
