/*
 * Holds the configuration of one stream device: host, protocol, credentials, map placement,
 * field-of-view cone and the feeds it exposes. Feeds live in two maps, each created on first use:
 * one is keyed by channel in insertion order and one by feed UUID. addFeed and removeFeed update
 * both maps so they index the same StreamConfig objects. getFeedInfo turns an enabled device's
 * feeds into FeedInfo records with unique names, and getFeedInfoList and dumpInfo build text from
 * the same maps. equals and hashCode compare the device UUID, while getUniqueId reports the name.
 */
package com.torredor.config;

import com.torredor.CameraUUID;
import com.torredor.FeedUUID;
import com.torredor.latlon.LatLon;
import com.ellator.actorframework.AssociatableObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.SystemUtils;

public class StreamDeviceConfig extends AssociatableObject implements Serializable {

    private static final long serialVersionUID = -1792985049;

    public static final double DEFAULT_FOV_LENGTH = 100.0;
    public static final double DEFAULT_FOV_WIDTH = 45.0;
    private StreamDeviceType deviceType;

    /**
     * A new device gets its own CameraUUID at once, so equals and hashCode have a value to compare
     * before setUuid is ever called.
     */
    public StreamDeviceConfig() {
        uuid = new CameraUUID();

    }

    public void setDeviceType(StreamDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Null becomes an empty string and other values are trimmed, so " cam1 " is stored as "cam1"
     * and this setter never stores null.
     */
    public void setHostName(String hostName) {
        this.hostName = hostName == null ? "" : hostName.trim();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public CameraUUID getUuid() {
        return uuid;
    }

    public void setUuid(CameraUUID in_uuid) {
        this.uuid = in_uuid;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The array is stored and returned as the same reference, so changes made by a caller show up
     * here.
     */
    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Creates the channel map on first use, so callers never see null. The LinkedHashMap keeps
     * channels in the order they were first added, which getFirstFeed and getFeedInfo depend on.
     */
    private Map<Integer, StreamConfig> getFeedsByChannel() {
        if (feedsByChannel == null) {
            feedsByChannel = new LinkedHashMap<>();
        }
        return feedsByChannel;
    }

    /**
     * Returns the map's live key set, whereas getFeedsAsList copies the keys into a new list.
     */
    public Set<Integer> getFeedIDs() {
        return getFeedsByChannel().keySet();
    }

    public ArrayList<Integer> getFeedsAsList() {
        return new ArrayList<Integer>(getFeedsByChannel().keySet());
    }

    /**
     * Looks each channel up again to collect UUIDs in channel insertion order; getFeedUUIDs gives
     * the same UUIDs from the UUID map without that order.
     */
    public ArrayList<FeedUUID> getFeedUUIDsAsList() {
        ArrayList<FeedUUID> feedUUIDs = new ArrayList<>();
        getFeedsAsList().stream().forEach((feed) -> {
            feedUUIDs.add(getFeed(feed).getUUID());
        });
        return feedUUIDs;
    }

    public Set<FeedUUID> getFeedUUIDs() {
        return getFeedsByUUID().keySet();
    }

    public StreamConfig getFeed(final int channel) {
        return getFeedsByChannel().get(channel);
    }

    /**
     * Takes the first key of the insertion-ordered map, so the first channel added wins. For
     * example, channels added as 3 then 1 give the feed on channel 3. Returns null when there are
     * no feeds.
     */
    public StreamConfig getFirstFeed() {
        if (getFeedsByChannel().isEmpty()) {
            return null;
        }
        final Iterator it = getFeedsByChannel().keySet().iterator();
        if (it.hasNext()) {
            final int key = (Integer) it.next();
            return getFeedsByChannel().get(key);

        }
        return null;
    }

    /**
     * Putting to an occupied channel replaces its feed, so the replaced feed's UUID is dropped
     * from the UUID map before the new one is added. Without that step the old feed would still be
     * found by getFeedByUUID and containsFeed.
     */
    public void addFeed(int channel, final StreamConfig sc) {
        final StreamConfig old = getFeedsByChannel().put(channel, sc);
        if (old != null) {
            getFeedsByUUID().remove(old.getUUID());
        }
        getFeedsByUUID().put(sc.getUUID(), sc);
    }

    /**
     * Removes from the channel map first and uses the returned feed to find the UUID entry, so the
     * channel must be present when this is called.
     */
    public void removeFeed(int channel) {
        getFeedsByUUID().remove(getFeedsByChannel().remove(channel).getUUID());
    }

    private Map<FeedUUID, StreamConfig> getFeedsByUUID() {
        if (feedsByUUID == null) {
            feedsByUUID = new HashMap<>();
        }
        return feedsByUUID;
    }

    public StreamConfig getFeedByUUID(FeedUUID feedUUID) {
        return getFeedsByUUID().get(feedUUID);
    }

    /**
     * Scans channels in insertion order and returns the first whose feed UUID equals the argument,
     * or -1 when none match or there are no feeds.
     */
    public int getChannelByUUID(FeedUUID feedUUID) {
        Map<Integer, StreamConfig> feeds = getFeedsByChannel();
        if (feeds == null || feeds.isEmpty()) {
            return -1;
        }
        for (int key : feeds.keySet()) {
            if (feeds.get(key).getUUID().equals(feedUUID)) {
                return key;
            }
        }
        return -1;

    }

    public ProtocolType getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(ProtocolType protocolName) {
        this.protocolName = protocolName;
    }

    public String getBaseURL() {
        return this.getProtocolName() + "://" + this.getHostName();
    }

    public int getNumberOfFeeds() {
        return getFeedsByChannel().size();
    }

    public boolean containsFeed(FeedUUID feed) {
        return getFeedsByUUID().containsKey(feed);
    }
    private String hostName = "";
    private String name;
    private CameraUUID uuid;
    private ProtocolType protocolName = ProtocolType.HTTP;
    /**
     * Both feed maps are created lazily by their private getters; going through those getters
     * ensures a null map is never read.
     */
    private LinkedHashMap<Integer, StreamConfig> feedsByChannel;
    private HashMap<FeedUUID, StreamConfig> feedsByUUID;
    private boolean enabled = false;
    private String username;
    private int controlPort;
    private boolean validate = true;
    private boolean alert = true;
    private boolean useOverlay = true;
    private byte[] password;
    private LatLon location;
    private double camRotation;
    /**
     * The cone defaults serve as floors as well as starting values, enforced in getFovConeLength
     * and getFovConeWidth.
     */
    private double fovConeLength = DEFAULT_FOV_LENGTH;
    private double fovConeWidth = DEFAULT_FOV_WIDTH;
    /**
     * Read through getConnectionExceptionTolerance, which treats values below 1 as 4.
     */
    private int connectionExceptionTolerance = 4;

    /**
     * @return the deviceType
     */
    public StreamDeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * @return the hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * @param in_name
     */
    public void setName(String in_name) {
        this.name = in_name;
    }

    /**
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Walks the UUID map and overwrites the result with each enabled, streamable feed. With
     * several candidates, the one returned is the last in HashMap iteration order, not channel
     * order. Returns null when none qualify.
     */
    public FeedUUID getDefaultLiveVideo() {
        FeedUUID ret = null;
        for (FeedUUID attached : getFeedsByUUID().keySet()) {
            StreamConfig sc = getFeedsByUUID().get(attached);
            if (sc != null) {
                if (sc.isEnabled() && sc.isStreamable()) {
                    ret = sc.getUUID();
                }
            }
        }
        return ret;
    }

    /**
     * Same walk as getDefaultLiveVideo, but it picks enabled feeds that are not streamable.
     */
    public FeedUUID getDefaultCaptureVideo() {
        FeedUUID ret = null;
        for (FeedUUID attached : getFeedsByUUID().keySet()) {
            StreamConfig sc = getFeedsByUUID().get(attached);
            if (sc != null) {
                if (sc.isEnabled() && !sc.isStreamable()) {
                    ret = sc.getUUID();
                }
            }
        }
        return ret;
    }

    /**
     * Returns the key of the first enabled feed, in HashMap iteration order, whose attached feed
     * equals originalFeed, or null when none match. Disabled feeds are skipped even if they are
     * attached.
     */
    public FeedUUID getFeedUUIDAttachedTo(FeedUUID originalFeed) {
        for (FeedUUID attached : getFeedsByUUID().keySet()) {
            StreamConfig sc = getFeedsByUUID().get(attached);
            if (sc != null) {
                if (sc.isEnabled()) {
                    if (sc.getAttachedFeed().equals(originalFeed)) {
                        return attached;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Passes this device's own name as the device name, so each entry reads name__name-description
     * with a trailing comma, e.g. "Cam__Cam-Main,Cam__Cam-Aux,". The result is empty when the
     * device is disabled or has no feeds.
     */
    public String getFeedInfoList() {
        final StringBuilder sb = new StringBuilder();
        getFeedInfo(name).stream().forEach((feed) -> {
            sb.append(feed.getFeedName()).append(",");
        });
        return sb.toString();
    }

    /**
     *
     * @param deviceName
     * @return
     */
    public List<FeedInfo> getFeedInfo(String deviceName) {
        FeedInfo fi;

        final List<FeedInfo> streams = new ArrayList<>();
        final List<String> streamNames = new ArrayList<>();

        // Yields an empty list unless the device is enabled and has feeds; otherwise it builds one
        // FeedInfo per channel in insertion order.
        if (enabled && getFeedsByChannel().size() > 0) {
            for (int i : feedsByChannel.keySet()) {
                int j = 0;

                final StreamConfig sc = feedsByChannel.get(i);
                final String thisFeedName = getName() + "-" + sc.getDescription();
                final EnumMap<FeedType, String> urls = new EnumMap<>(FeedType.class);

                // Names take the form deviceName__name-description, and a repeated name gets a
                // counter that restarts at 1 for each feed. For example, two feeds described Main
                // on device D named Cam become D__Cam-Main and D__Cam-Main1.
                final String feedNameBase = deviceName + "__" + thisFeedName;
                String feedName = feedNameBase;

                while (streamNames.contains(feedName)) {
                    feedName = feedNameBase + ++j;
                }

                // The capture URL is passed through for FLIR_JPEG_POLL and for every driver other
                // than JPEG_POLL; only JPEG_POLL gets an empty capture URL.
                if (sc.getCaptureDriver() == StreamDriver.FLIR_JPEG_POLL) {
                    urls.put(FeedType.CAPTURE, sc.getVideoCaptureURL());
                } else {
                    urls.put(FeedType.CAPTURE, sc.getCaptureDriver() == StreamDriver.JPEG_POLL ? "" : sc.getVideoCaptureURL());
                }

                fi = null;
                urls.put(FeedType.MULTICAST, sc.getVideoStreamMulticastURL());
                urls.put(FeedType.UNICAST, sc.getVideoStreamUnicastURL());

                // Feeds with local palettes use the constructor with an extra true flag. Otherwise
                // the arguments are identical, including the feed timeout multiplied by 1000 and
                // the device-wide validate flag, username and password.
                if (!sc.hasLocalPalettes()) {
                    fi = new FeedInfo(
                            feedName,
                            thisFeedName,
                            sc.getUUID(),
                            urls,
                            sc.getVideoCaptureFps(),
                            validate,
                            sc.getFeedTimeout() * 1000,
                            username,
                            password,
                            sc.isStreamable(),
                            sc.getCaptureDriver(),
                            i);
                } else {
                    fi = new FeedInfo(
                            feedName,
                            thisFeedName,
                            sc.getUUID(),
                            urls,
                            sc.getVideoCaptureFps(),
                            validate,
                            sc.getFeedTimeout() * 1000,
                            username,
                            password,
                            sc.isStreamable(),
                            sc.getCaptureDriver(),
                            i,
                            true
                    );
                }
                streams.add(fi);
                // Recording the chosen name lets the duplicate check above see it for later feeds.
                streamNames.add(feedName);
            }
        }
        return streams;
    }

    public String dumpInfo() {
        final StringBuilder sb = new StringBuilder();
        sb.append(enabled ? "Enabled " : "DISABLED").
                append(" Type: ").append(deviceType).
                append(" Controller URL: ").append(protocolName).append("://").append(hostName).append(":").append(SystemUtils.LINE_SEPARATOR).
                append("    ");
        // getFeedsByChannel runs first, so feedsByChannel is non-null inside the lambda.
        getFeedsByChannel().keySet().stream().forEach((i) -> {
            sb.append(i).append(':').append(feedsByChannel.get(i).dumpInfo()).append(SystemUtils.LINE_SEPARATOR);
        });
        return sb.toString();
    }

    /**
     * Same count as getNumberOfFeeds.
     */
    public int getFeedCount() {
        return getFeedsByChannel().size();

    }

    public int getControlPort() {
        return controlPort;
    }

    public void setControlPort(int controlPort) {
        this.controlPort = controlPort;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public boolean isUseOverlay() {
        return useOverlay;
    }

    public void setUseOverlay(boolean useOverlay) {
        this.useOverlay = useOverlay;
    }

    public void setLocation(LatLon position) {
        location = position;
    }

    public LatLon getLocation() {
        return location;
    }

    public void setCamRotation(double position) {
        camRotation = position;
    }

    public double getCamRotation() {
        return camRotation;
    }

    public void setFovConeLength(double length){
        fovConeLength = length;
    }

    /**
     * Values at or below the default are raised to it and stored, so the field changes on read.
     * After setting 50, this returns 100 and the field then holds 100; 150 is returned as is.
     */
    public double getFovConeLength() {
        if(fovConeLength <= DEFAULT_FOV_LENGTH)
            fovConeLength = DEFAULT_FOV_LENGTH;
        return fovConeLength;
    }

    public void setFovConeWidth(double width) { fovConeWidth = width;}

    /**
     * Same floor rule as getFovConeLength with 45, so 30 becomes 45 and is stored.
     */
    public double getFovConeWidth() {
        if(fovConeWidth <= DEFAULT_FOV_WIDTH)
            fovConeWidth = DEFAULT_FOV_WIDTH;
        return fovConeWidth;
    }
    public void setConnectionExceptionTolerance(int count) {
        connectionExceptionTolerance = count;
    }
    /**
     * Values below 1, such as 0 or -2, read as 4, but unlike the cone getters the field is left
     * unchanged.
     */
    public int getConnectionExceptionTolerance() {
        if(connectionExceptionTolerance < 1)
            return 4;
        return connectionExceptionTolerance;
    }

    @Override
    public String getUniqueId() {
        // Uses the name, so this id is null until setName is called and is independent of the UUID
        // that equals compares.
        return name;
    }

    @Override
    public int hashCode() {
        // Only the UUID takes part, matching equals, so two configs with the same UUID hash alike
        // regardless of name, host or feeds.
        int hash = 7;
        hash = 83 * hash + Objects.hashCode(this.uuid);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StreamDeviceConfig)) {
            return false;
        }
        StreamDeviceConfig s = (StreamDeviceConfig)obj;
        return this.uuid.equals(s.uuid);
    }

}
