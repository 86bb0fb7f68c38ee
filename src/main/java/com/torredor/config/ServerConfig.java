/*
 * Holds the configuration of one server node: its name, address and location, storage paths,
 * syslog and socket tuning, and lists of stream devices (cameras with their feeds), PTZ units,
 * analytics, radars, hard-contact devices, sensors and MQTT endpoints. Many getters create and
 * store a default object or empty list when their field is null, so callers get a live object they
 * can change in place. Numeric getters likewise replace out-of-range values with stored defaults.
 * Lookups link the lists by UUID: a feed leads to its owning stream device, a device UUID to the
 * PTZ with the same id, and a feed to the analytic channel that lists it. Adding a radar, analytic
 * or hard-contact device first deletes entries with the same key.
 */
package com.torredor.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.torredor.CameraUUID;
import com.torredor.FeedUUID;
import com.torredor.PtzUUID;
import com.torredor.latlon.LatLon;
import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.actorframework.PTZType;
import com.ellator.actorframework.net.NetUtilities;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConfig implements Serializable, CommonConfig {
    private static final long serialVersionUID = 3119992005851759460L;
    private static final Logger logger = LoggerFactory.getLogger(ServerConfig.class);
    /**
     * Starts null; getDeviceName fills it lazily from the IP address or with "default", and
     * several lookups treat a null name as unusable.
     */
    private String name = null;
    private InetAddress ipAddress;
    private DriverPaths driverPaths = new DriverPaths();
    /**
     * List order matters: the contacts of these devices are numbered globally by walking the list
     * in order, so reordering devices renumbers every later contact.
     */
    private ArrayList<HardContactDeviceConfig> hardContactConfig;
    private ArrayList<BiosonicSonarConfig> biosonicConfigs;
    private ShotSensorConfig shotSensorConfig;
    private PTZConfig ptzConfig;   // legacy single PTZ, moved into ptzs by fixCompatability
    private ArrayList<PTZConfig> ptzs;
    private ArrayList<AnalyticConfig> analyticConfig;
    private ArrayList<RadarConfig> radarConfig;
    private RadioConfig radioConfig;
    private ArrayList<MetricsDeviceConfig> metricsDeviceConfig;
    private ZoneManager zoneManager;
    /**
     * Starts at LatLon.ZERO; getLocation puts ZERO back if a setter or deserialization left it
     * null.
     */
    private LatLon latlon = LatLon.ZERO;
    private String alarmPath = "../Alarms";
    private String longTermStoragePath = "../RemoteAlarms";
    private String surveillancePlanPath = "plan.xml";
    private boolean syslogActive = false;
    /**
     * The getter turns any value of zero or below back into 514 and stores it.
     */
    private int syslogRecievePort = 514;
    private String syslogProtocol = "udp";
    private boolean enableRemoteRecording = false;
    private boolean simulateCamera = false;
    private boolean simulateVideoServer = false;
    private boolean simulateHardContacts = false;
    private boolean suppressWindows = false;
    private ArrayList<StreamDeviceConfig> streamDevices;
    private HardContactManager hardContactAssociations;
    private PowerManagerConfig powerManagerConfig;
    private TacticalServiceConfig tacticalServiceConfig;
    private AutoAssessConfig autoAssessConfig;
    private ExternalAlertConfig externalAlertConfig;
    private SystemMonitorConfig systemMonitorConfig;
    private ArrayList<UGSConfig> sensorConfigs;
    private List<AlarmResponsibilityRule> alarmResponsibilityRules;
    private boolean restrictiveFirewall = false;
    /**
     * Plain pass-through value with no range check in its getter.
     */
    private int manualAlarmBounce = 0;
    /**
     * getHeartbeat replaces anything under 100 with 500.
     */
    private int heartbeat = 500;
    /**
     * Backs getMaxChangeLogSize and setMaxChangeLogSize despite the field name; values of 10 or
     * less are replaced in the getter.
     */
    private int passiveUpdateTotalCount = 2147483547;
    private int changeLogPurgeDays = 30;
    /**
     * getSocketLife replaces values under 100 with 30000.
     */
    private int socketLife = 30000;
    /**
     * getSocketTimeout replaces values under 1000 with 10000.
     */
    private int socketTimeout = 10000;
    private int maxOutboundConnectionAttempts = 3;
    private String primaryTimeServer = "";
    private HeartbeatRelayConfig relayConfig;
    private DiskManagerConfig diskManagerConfig;
    /**
     * Keys are the MQTT type name, an underscore and the listen port, built in addMQTTConfig, so
     * one config per type and port pair.
     */
    private HashMap<String, MQTTConfig> type_port2mqttConfigMap;

    /**
     * Local saving needs a non-empty name, a non-empty alarm path and a location; a blank but
     * non-empty name such as a single space still passes.
     */
    public boolean isValidToSave() {
        return !(this.name == null || this.name.isEmpty() || this.alarmPath == null ||
                this.alarmPath.isEmpty() || this.latlon == null);
    }

    /**
     * Same checks as isValidToSave, but on the long-term storage path instead of the alarm path.
     */
    public boolean isValidToRemoteSave() {
        return !(this.name == null || this.name.isEmpty() ||
                this.longTermStoragePath == null || this.longTermStoragePath.isEmpty() || this.latlon == null);
    }

    /**
     * Storing null or a blank string here makes the next getDeviceName call derive a name again.
     */
    public void setDeviceName(final String name) {
        this.name = name;
    }

    @Override
    public void setLocation(final LatLon location) {
        this.latlon = location;
    }

    public void setAlarmPath(final String alarmPath) {
        this.alarmPath = alarmPath;
    }

    public void setLongTermStoragePath(final String longTermStoragePath) {
        this.longTermStoragePath = longTermStoragePath;
    }

    public void setSimulateCamera(final boolean simulateCamera) {
        this.simulateCamera = simulateCamera;
    }

    public void setSimulateVideoServer(final boolean simulateVideoServer) {
        this.simulateVideoServer = simulateVideoServer;
    }

    public void setSimulateHardContacts(final boolean simulateHardContacts) {
        this.simulateHardContacts = simulateHardContacts;
    }

    public void setSuppressWindows(final boolean suppressWindows) {
        this.suppressWindows = suppressWindows;
    }

    public void setHardContactAssociations(final HardContactManager hardContactAssociations) {
        this.hardContactAssociations = hardContactAssociations;
    }

    /**
     * Falls back only when the name is null, empty or whitespace. A null name takes the host
     * address from getIPAddress if one is available; a blank but non-null name, or a null IP,
     * becomes "default". The derived name is stored, so later calls return it even if the address
     * changes.
     */
    @Override
    public String getDeviceName() {
        if (StringUtils.isNotBlank(this.name)) {
            return this.name;
        }
        // getIPAddress may return null or an address looked up fresh, so the result is checked
        // before use.
        InetAddress ip = getIPAddress();
        if (this.name == null && ip != null) {
            this.name = ip.getHostAddress();
        } else {
            this.name = "default";
        }
        return this.name;
    }

    /**
     * Sums feed counts over enabled devices only, starting from zero. Example: enabled devices
     * with 2 and 1 feeds and a disabled one with 3 give 3.
     */
    public int getNumberOfStreams() {
        if (this.streamDevices == null) {return 0;}

        int numStreams = 0;

        numStreams = this.streamDevices.stream().filter((config) -> {
            return config.isEnabled();
        })
        .map((config) -> {
            return config.getNumberOfFeeds();
        }).reduce(numStreams, Integer::sum);

        return numStreams;
    }

    /**
     * Builds the whole feed map on every call, so the result covers only enabled feeds and a
     * disabled or unknown feed gives null.
     */
    public FeedInfo getFeedInfoFromUUID(FeedUUID feedUUID) {
        return getFeedInfo().get(feedUUID);
    }

    /**
     * Finds a feed that points at the PTZ's camera. The camera is the stream device whose UUID
     * equals the PTZ id; it must be enabled. For each of its feeds, every feed on every device is
     * scanned, and the first whose attached feed equals that camera feed is returned. If none is
     * found, the fallback below returns a camera feed listed by an enabled analytic, else the
     * no-video constant.
     */
    public FeedUUID getUUIDOfFeedAttachedToPTZ(PTZConfig ptzc) {
        StreamDeviceConfig sdc = getCameraFromUUID(ptzc.getId());
        if (sdc != null && sdc.isEnabled()) {
            for (FeedUUID fuuid : sdc.getFeedUUIDsAsList()) {
                StreamConfig sc = sdc.getFeedByUUID(fuuid);
                for (StreamDeviceConfig sdc2 : getStreamConfig()) {
                    for (FeedUUID fuuid2 : sdc2.getFeedUUIDsAsList()) {
                        StreamConfig sc2 = sdc2.getFeedByUUID(fuuid2);
                        // The attached-feed null check skips feeds that point at nothing; the
                        // comparison is against the camera's own feed UUID, not the scanned feed.
                        if (sc2 != null && sc2.getAttachedFeed() != null && sc2.getAttachedFeed().equals(sc.getUUID())) {
                            return sc2.getUUID();
                        }
                    }
                }
            }
        }
        // Fall back to a feed of this camera that is routed to an analytic
        if (sdc != null && sdc.isEnabled()) {
            for (FeedUUID uuid : sdc.getFeedUUIDs()) {
                AnalyticChannel ac = getAnalyticChannelForFeedUUID(uuid);
                if (ac != null) {
                    // getAnalyticFeedForCameraFeed returns the camera feed itself when an enabled
                    // analytic channel lists it, so this returns one of this camera's own feeds.
                    FeedUUID videoid = getAnalyticFeedForCameraFeed(uuid);
                    if (videoid != null) {
                        return videoid;
                    }
                }
            }
        }

        return ActorSystemConstants.noVideoSelectedFeedUUID;
    }

    /**
     * Runs only the analytic fallback of getUUIDOfFeedAttachedToPTZ, skipping the attached-feed
     * scan, and returns the no-video constant when nothing matches.
     */
    public FeedUUID getUUIDOfFeedAttachedToPTZ_2(PTZConfig ptzc) {
        // Maybe we should have the PTZ hold a reference to the StreamDeviceConfig
        StreamDeviceConfig sdc = getCameraFromUUID(ptzc.getId());
        if (sdc != null && sdc.isEnabled()) {
            for (FeedUUID uuid : sdc.getFeedUUIDs()) {
                AnalyticChannel ac = getAnalyticChannelForFeedUUID(uuid);
                if (ac != null) {
                    FeedUUID videoid = getAnalyticFeedForCameraFeed(uuid);
                    if (videoid != null) {
                        return videoid;
                    }
                }
            }
        }
        return ActorSystemConstants.noVideoSelectedFeedUUID;
    }

    /**
     * Asks each enabled device for a feed attached to the given one and returns the first answer.
     * With no match the input comes back unchanged, so callers can always use the result as a feed
     * UUID. getAnalyticChannelForFeedUUID relies on this identity fallback.
     */
    public FeedUUID getUUIDOfFeedAttachedTo(final FeedUUID originalFeed) {
        logger.debug("Asking for attached channel to " + originalFeed);
        for (StreamDeviceConfig sdc : this.streamDevices) {
            if (sdc != null && sdc.isEnabled()) {
                FeedUUID attached = sdc.getFeedUUIDAttachedTo(originalFeed);
                if (attached != null) {return attached;}
            }
        }
        return originalFeed;
    }

    /**
     * Works in the opposite direction from getUUIDOfFeedAttachedTo: it returns what the given feed
     * points at, read from the first device holding it, whether or not that device is enabled. An
     * unknown feed comes back unchanged; a known feed with no attachment yields whatever the
     * stream config stores.
     */
    public FeedUUID getAttachedFeed(final FeedUUID feed) {
        logger.debug("Asking for original channel to " + feed);
        for (StreamDeviceConfig sdc : this.streamDevices) {
            if (sdc.containsFeed(feed)) {
                return sdc.getFeedByUUID(feed).getAttachedFeed();
            }
        }
        return feed;
    }

    /**
     * Feed to owning device to PTZ: the PTZ whose id equals the device UUID. A null feed, an
     * unknown feed or a device with no PTZ gives null.
     */
    public PTZConfig getPTZforAttachedVideo(final FeedUUID videoFeed) {
        if (videoFeed != null) {
            StreamDeviceConfig sdc = getCamerafromFeed(videoFeed);
            if (sdc != null) {
                PTZConfig ptz = getPTZfromCamera(sdc.getUuid());
                return ptz;
            }
        }
        return null;
    }

    /**
     * Prefers the PTZ id. Otherwise it scans all devices without stopping, so if several contain
     * the feed the last one's UUID wins; null if none does.
     */
    public CameraUUID getCameraIDforAttachedVideo(final FeedUUID videoFeed) {
        CameraUUID id = null;
        PTZConfig ptz = getPTZforAttachedVideo(videoFeed);
        if (ptz != null) {
            id = ptz.getId();
        } else if (ptz == null) {
            for (StreamDeviceConfig sdc : this.streamDevices) {
                if (sdc.containsFeed(videoFeed)) {
                    id = sdc.getUuid();
                }
            }
        }
        return id;
    }

    public StreamDeviceConfig getCamerafromFeed(final FeedUUID feed) {
        if (feed != null) {
            for (StreamDeviceConfig sdc : this.streamDevices) {
                if (sdc.containsFeed(feed)) {
                    return sdc;
                }
            }
        }
        return null;
    }

    /**
     * Compares the raw UUID values inside the two wrapper types, since a device UUID and a PTZ
     * UUID are different classes; the first device with the same value wins.
     */
    public StreamDeviceConfig getCamerafromPTZ(final PtzUUID ptz) {
        if (ptz != null) {
            for (StreamDeviceConfig sdc : this.streamDevices) {
                if (sdc.getUuid().getUuid().equals(ptz.getUuid())) {
                    return sdc;
                }
            }
        }
        return null;
    }

    /**
     * A PTZ and its base camera share one id, so this is an equality search over the PTZ list.
     * getPtzs creates the list if needed, so this never meets a null list.
     */
    public PTZConfig getPTZfromCamera(final CameraUUID camera) {
        if (camera != null) {
            for (PTZConfig ptz : getPtzs()) {
                if (ptz.getId().equals(camera)) {
                    return ptz;
                }
            }
        }
        return null;
    }

    /**
     * Iterates streamDevices directly, without the lazy creation that getStreamConfig does.
     */
    public StreamDeviceConfig getCameraFromUUID(final CameraUUID cameraid) {
        if (cameraid != null) {
            for (StreamDeviceConfig sdc : this.streamDevices) {
                if (sdc.getUuid().equals(cameraid)) {
                    return sdc;
                }
            }
        }
        return null;
    }

    /**
     * A null location is replaced with ZERO and stored, so callers get a non-null value from this
     * getter.
     */
    @Override
    public LatLon getLocation() {
        if (this.latlon == null) {this.latlon = LatLon.ZERO;}
        return this.latlon;
    }

    @Override
    public String getAlarmPath() {
        return this.alarmPath;
    }

    @Override
    public String getLongTermStoragePath() {
        return this.longTermStoragePath;
    }

    public boolean getSimulateCamera() {
        return this.simulateCamera;
    }

    public boolean getSimulateVideoServer() {
        return this.simulateVideoServer;
    }

    public boolean getSimulateHardContacts() {
        return this.simulateHardContacts;
    }

    public boolean getSuppressWindows() {
        return this.suppressWindows;
    }

    /**
     * Creates and keeps an empty manager on first use, so the hard-contact views below can read
     * names and settings without null checks.
     */
    public HardContactManager getHardContactAssociations() {
        if (this.hardContactAssociations == null) {
            this.hardContactAssociations = new HardContactManager();
        }
        return this.hardContactAssociations;
    }

    /**
     * Builds a multi-line report section by section: name, drivers, PTZs, analytics, streams, shot
     * sensor, hard contacts, radars, radio, position and paths. An absent or empty part prints NOT
     * PRESENT or a zero count. The remote alarm path appears only when remote recording is
     * enabled. The time zone is the JVM default from Calendar, and the disk manager section comes
     * from its toString.
     */
    public String dumpInfo() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Name: ").append(this.name).append(SystemUtils.LINE_SEPARATOR);
        sb.append("Drivers: ").append(SystemUtils.LINE_SEPARATOR);
        sb.append(this.driverPaths.dumpInfo());
        sb.append("CamPTZ: ");
        // Null PTZ entries are skipped rather than printed.
        if (this.ptzs == null || this.ptzs.isEmpty()) {
            sb.append("NOT PRESENT").append(SystemUtils.LINE_SEPARATOR);
        } else {
            sb.append(SystemUtils.LINE_SEPARATOR);
            for (PTZConfig ptz : ptzs) {
                if (ptz != null) {
                    sb.append("   ").append(ptz.dumpInfo()).append(SystemUtils.LINE_SEPARATOR);
                }
            }
        }
        sb.append("Analytics: ");
        if (this.analyticConfig == null) {
            sb.append("NOT PRESENT").append(SystemUtils.LINE_SEPARATOR);
        } else {
            sb.append(SystemUtils.LINE_SEPARATOR);
            int i = 1;
            this.analyticConfig.stream().forEach((ac) -> {
                sb.append(i).append(": ").append(ac.dumpInfo());
            });
        }
        sb.append("Streams: ");
        // Devices are numbered from zero in list order, followed by each device's own dump text.
        if (this.streamDevices != null && !this.streamDevices.isEmpty()) {
            if (this.streamDevices != null) {
                for (int i = 0; i < this.streamDevices.size(); i++) {
                    sb.append(i).append(": ").append(this.streamDevices.get(i).dumpInfo());
                }
            } else {
                sb.append("***NO STREAMS DEFINED***");
            }
        } else {
            sb.append("NOT PRESENT").append(SystemUtils.LINE_SEPARATOR);
        }
        sb.append("Shot Sensor: ");
        if (this.shotSensorConfig == null) {
            sb.append("NOT PRESENT").append(SystemUtils.LINE_SEPARATOR);
        } else {
            sb.append(this.shotSensorConfig.dumpInfo());
        }
        sb.append("Hard Contacts: Devices: ");
        // The device count prints first, then each device's own dump.
        if (this.hardContactConfig == null || this.hardContactConfig.isEmpty()) {
            sb.append("0").append(SystemUtils.LINE_SEPARATOR);
        } else {
            sb.append(this.hardContactConfig.size());
            sb.append(SystemUtils.LINE_SEPARATOR);
            this.getHardContactConfig().stream().forEach((hcc) -> {
                sb.append(hcc.dumpInfo());
            });
        }
        sb.append("Radars: ");
        if (this.radarConfig == null) {
            sb.append("NOT PRESENT").append(SystemUtils.LINE_SEPARATOR);
        } else {
            for (int i = 0; i < this.radarConfig.size(); i++) {
                sb.append(i).append(": ").append(this.radarConfig.get(i).dumpInfo());
            }
        }
        // Reads the radio field directly, so a missing radio prints NOT PRESENT instead of
        // creating a default through getRadioConfig.
        sb.append(SystemUtils.LINE_SEPARATOR).append("Node Defined Radio: ").append(
                this.radioConfig == null ? "NOT PRESENT" : this.radioConfig.dumpInfo());
        sb.append(SystemUtils.LINE_SEPARATOR).append("Current Position: ").append(this.latlon.toString());
        sb.append(SystemUtils.LINE_SEPARATOR).append("Alarm Path: ").append(this.alarmPath).append(SystemUtils.LINE_SEPARATOR);
        if (this.enableRemoteRecording) {
            sb.append(SystemUtils.LINE_SEPARATOR).append("Remote Alarm Path: ").append(this.longTermStoragePath).append(SystemUtils.LINE_SEPARATOR);
        }
        sb.append("Surveillance Plan Path: ").append(this.surveillancePlanPath).append(SystemUtils.LINE_SEPARATOR);
        if (this.simulateCamera) {
            sb.append("Camera Is Being Simulated").append(SystemUtils.LINE_SEPARATOR);
        }
        final Calendar now = Calendar.getInstance();
        sb.append("Timezone: ").append(now.getTimeZone().toString()).append(SystemUtils.LINE_SEPARATOR);
        sb.append(this.diskManagerConfig);
        return sb.toString();
    }

    public ArrayList<RadarConfig> getRadarConfig() {
        if (this.radarConfig == null) {this.radarConfig = new ArrayList<>();}
        return this.radarConfig;
    }

    public void setRadarConfig(final ArrayList<RadarConfig> spotterRFConfig) {
        this.radarConfig = spotterRFConfig;
    }

    public RadarConfig getRadarConfigByIpAddress(final String ipAddress) {
        if (this.radarConfig == null || ipAddress == null) {
            return null;
        }
        for (RadarConfig ac : this.radarConfig) {
            if (ac.getIpAddress().trim().equalsIgnoreCase(ipAddress.trim())) {
                return ac;
            }
        }
        return null;
    }

    /**
     * Acts as an upsert: every radar with the same trimmed, case-insensitive address is removed,
     * then the new one is appended at the end. A null config is ignored.
     */
    public void addRadar(final RadarConfig newConfig) {
        if (newConfig == null) {
            return;
        }
        this.deleteRadar(newConfig.getIpAddress());
        this.getRadarConfig().add(newConfig);
    }

    /**
     * Removes through the iterator so the list can change while it is walked; all matches go, not
     * just the first.
     */
    public void deleteRadar(final String ipAddress) {
        if (this.radarConfig == null || ipAddress == null) {
            return;
        }
        final Iterator<RadarConfig> iter = this.radarConfig.iterator();
        while (iter.hasNext()) {
            final RadarConfig ac = iter.next();
            if (ac.getIpAddress().trim().equalsIgnoreCase(ipAddress.trim())) {
                iter.remove();
            }
        }
    }

    /**
     * Creates and stores an empty RadioConfig on first use.
     */
    @Override
    public RadioConfig getRadioConfig() {
        if (this.radioConfig == null) {this.radioConfig = new RadioConfig();}
        return this.radioConfig;
    }

    @Override
    public void setRadioConfig(final RadioConfig radioConfig) {
        this.radioConfig = radioConfig;
    }

    public ArrayList<AnalyticConfig> getAnalyticConfig() {
        if (this.analyticConfig == null) {this.analyticConfig = new ArrayList<>();}
        return this.analyticConfig;
    }

    /**
     * Returns a new list, so adding to it does not change the stored analytics; the stored list is
     * still created if null.
     */
    public ArrayList<AnalyticConfig> getEnabledAnalyticConfig() {
        if (this.analyticConfig == null) {this.analyticConfig = new ArrayList<>();}
        ArrayList<AnalyticConfig> enRet = new ArrayList<>();
        for (AnalyticConfig a : analyticConfig) {
            if (a.isEnabled()) {
                enRet.add(a);
            }
        }
        return enRet;
    }

    public void setAnalyticConfig(final ArrayList<AnalyticConfig> analyticConfig) {
        this.analyticConfig = analyticConfig;
    }

    /**
     * An analytic is keyed by address plus port, so two analytics on one host differ by port.
     */
    public AnalyticConfig getAnalyticConfigByIpAddress(final String ipAddress, final int port) {
        if (this.analyticConfig == null || ipAddress == null) {
            return null;
        }
        for (AnalyticConfig ac : this.analyticConfig) {
            if (ac.getIpAddress().trim().equalsIgnoreCase(ipAddress.trim()) && ac.getPort() == port) {
                return ac;
            }
        }
        return null;
    }

    /**
     * Removes any analytic with the same trimmed address and port, logs the new analytic and each
     * of its channel-to-feed mappings, then appends it.
     */
    public void addAnalytic(final AnalyticConfig newConfig) {
        if (newConfig == null) {
            return;
        }
        this.deleteAnalytic(newConfig.getIpAddress(), newConfig.getPort());
        logger.info("ServerConfig: adding analytic [" + newConfig.getIpAddress() + "][" + newConfig.getPort() + "][" + newConfig.getPrimaryVideoFeed() + "]");
        for (CameraChannelConfig ccc : newConfig.getChannelConfigs().values()) {
            logger.info("--- ServerConfig: CameraChannelConfig: [" + ccc.getChannelName() + "][" + ccc.getCameraFeedUUID() + "]");
        }
        this.getAnalyticConfig().add(newConfig);
    }

    /**
     * Both address and port must match; a null address or an absent list is a no-op.
     */
    public void deleteAnalytic(final String ipAddress, final int port) {
        if (this.analyticConfig == null || ipAddress == null) {
            return;
        }
        final Iterator<AnalyticConfig> iter = this.analyticConfig.iterator();
        while (iter.hasNext()) {
            final AnalyticConfig ac = iter.next();
            if (ac.getIpAddress().trim().equalsIgnoreCase(ipAddress.trim()) && ac.getPort() == port) {
                iter.remove();
            }
        }
    }

    public void setIPAddress(final InetAddress ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * An address set explicitly is returned as is. Otherwise the address is looked up only when
     * the com.ellator.shadowbox package has been loaded in this JVM, falling back to loopback on
     * an I/O error; otherwise null. The looked-up address is not stored, so each call may query
     * again.
     */
    @Override
    public InetAddress getIPAddress() {
        if (this.ipAddress == null) {
            if (Package.getPackage("com.ellator.shadowbox") != null) {
                try {
                    return NetUtilities.getMyIPAddress();
                } catch (IOException e) {
                    return InetAddress.getLoopbackAddress();
                }
            } else {
                return null;
            }
        }
        return this.ipAddress;
    }

    /**
     * Matches the trimmed host name ignoring case and the exact control port, the same key used by
     * deleteStreamDevice.
     */
    public StreamDeviceConfig getStreamDeviceConfigByURL(final String name, final int port) {
        if (this.streamDevices == null || name == null) {
            return null;
        }
        for (StreamDeviceConfig ac : this.streamDevices) {
            if (ac.getHostName().trim().equalsIgnoreCase(name.trim()) && ac.getControlPort() == port) {
                return ac;
            }
        }
        return null;
    }

    /**
     * A feed is valid only when both its device and the feed itself are enabled; an unknown feed
     * or a null feed gives false.
     */
    public boolean isFeedValid(final FeedUUID feed) {
        final StreamDeviceConfig sdc = this.getStreamDeviceConfigByFeedUUID(feed);
        if (sdc != null && sdc.isEnabled()) {
            return sdc.getFeedByUUID(feed).isEnabled();
        }
        return false;
    }

    /**
     * Exact, case-sensitive name comparison; the first device with the name wins.
     */
    public StreamDeviceConfig getStreamDeviceConfigByName(final String name) {
        for (StreamDeviceConfig sdc : this.streamDevices) {
            if (sdc.getName().equals(name)) {
                return sdc;
            }
        }
        return null;
    }

    public StreamDeviceConfig getStreamDeviceConfigByUUID(final CameraUUID uuid) {
        if (this.streamDevices != null) {
            for (StreamDeviceConfig sdc : this.streamDevices) {
                if (sdc.getUuid().equals(uuid)) {
                    return sdc;
                }
            }
        }
        return null;
    }

    /**
     * Returns null if the device list, this server's name or the feed is null; otherwise the first
     * device that contains the feed.
     */
    public StreamDeviceConfig getStreamDeviceConfigByFeedUUID(final FeedUUID feed) {
        if (this.streamDevices == null || this.name == null || feed == null) {
            return null;
        }
        for (StreamDeviceConfig sdc : this.streamDevices) {
            if (sdc.containsFeed(feed)) {
                return sdc;
            }
        }
        return null;
    }

    /**
     * Null when no device holds the feed; otherwise the device's own StreamConfig for it.
     */
    public StreamConfig getStreamConfigByFeedUUID(final FeedUUID feed) {
        final StreamDeviceConfig sdc = this.getStreamDeviceConfigByFeedUUID(feed);
        if (sdc != null) {
            return sdc.getFeedByUUID(feed);
        }
        return null;
    }

    /**
     * Returns -1 when no device holds the feed, otherwise the device's channel index for it.
     */
    public int getStreamIndexByFeedUUID(final FeedUUID feed) {
        final StreamDeviceConfig sdc = this.getStreamDeviceConfigByFeedUUID(feed);
        if (sdc != null) {
            return sdc.getChannelByUUID(feed);
        }
        return -1;
    }

    /**
     * Appends without removing an existing device with the same host and port, unlike the radar,
     * analytic and hard-contact adders.
     */
    public void addStreamDevice(final StreamDeviceConfig newConfig) {
        if (newConfig == null) {
            return;
        }
        this.getStreamConfig().add(newConfig);
    }

    public void deleteStreamDevice(final String name, final int port) {
        if (this.streamDevices == null || name == null) {
            return;
        }
        final Iterator<StreamDeviceConfig> iter = this.streamDevices.iterator();
        while (iter.hasNext()) {
            final StreamDeviceConfig ac = iter.next();
            if (ac.getHostName().trim().equalsIgnoreCase(name.trim()) && ac.getControlPort() == port) {
                iter.remove();
            }
        }
    }
    
    /**
     * Builds a fresh ordered map over all devices, each device's feed infos labelled with the
     * device name. Only infos whose StreamConfig exists and is enabled are kept; the device's own
     * enabled flag is not checked. A feed UUID seen twice keeps its first position but takes the
     * later value.
     */
    @JsonIgnore
    public Map<FeedUUID, FeedInfo> getFeedInfo() {
        Map<FeedUUID, FeedInfo> streams = new LinkedHashMap<>();
        if (this.streamDevices != null) {
            for (StreamDeviceConfig sdc : this.streamDevices) {
                if (sdc != null) {
                    for (FeedInfo info : sdc.getFeedInfo(sdc.getName())) {
                        if (info != null) {
                            StreamConfig sc = sdc.getFeedByUUID(info.getFeedUUID());
                            if (sc != null && sc.isEnabled()) {
                                streams.put(info.getFeedUUID(), info);
                            }
                        }
                    }
                }
            }
        }
        return streams;
    }

    /**
     * Flattens every contact of every device into one list indexed globally: offset is the number
     * of contacts on earlier devices. Example: devices with 4 and 8 contacts put the second
     * device's contact 2 at index 6. A saved setting keyed "deviceName-contactName" is preferred;
     * otherwise the manager's object at the global index is used. Each entry then gets a display
     * device name with the local index appended.
     */
    @JsonIgnore
    public ArrayList<HardContactConfig> getHardContactList() {
        final ArrayList<HardContactConfig> contactList = new ArrayList<>();
        int offset = 0;
        for (HardContactDeviceConfig hcdc : this.getHardContactConfig()) {
            for (int i = 0; i < hcdc.getNumContacts(); ++i) {
                if (this.getHardContactAssociations().getSettings().containsKey(hcdc.getName() + "-" + hcdc.getContactNames(i))) {
                    contactList.add(this.getHardContactAssociations().getSettings().get(hcdc.getName() + "-" + hcdc.getContactNames(i)));
                } else {
                    contactList.add(this.getHardContactAssociations().getContactObject(offset + i));
                }
                contactList.get(offset + i).setContactDeviceName(hcdc.getName() + "-" + hcdc.getContactNames(i) + " " + i);

                // Entries whose name contains the marker text are renamed to the device-contact
                // key, so the list shows something readable for unnamed contacts.
                if (contactList.get(offset + i).getName(offset + i).contains("UNLABLED")) { // give unlabeled contacts the device-contact name
                    contactList.get(offset + i).setName(hcdc.getName() + "-" + hcdc.getContactNames(i));
                }
            }
            offset += hcdc.getNumContacts();
        }
        return contactList;
    }

    /**
     * Same global numbering as getHardContactList, keeping only input contacts; keys are global
     * indexes in device order and values are names from the association manager.
     */
    @JsonIgnore
    public Map<Integer, String> getInputHardContactNameMap() {
        final Map<Integer, String> contactList = new LinkedHashMap<>();
        int offset = 0;
        for (HardContactDeviceConfig hcdc : this.getHardContactConfig()) {
            for (int i = 0; i < hcdc.getNumContacts(); ++i) {
                if (!hcdc.isOutputContact(i)) {
                    contactList.put(offset + i, this.getHardContactAssociations().getName(offset + i));
                }
            }
            offset += hcdc.getNumContacts();
        }
        return contactList;
    }

    /**
     * Mirror of the input map, keeping only contacts flagged as outputs.
     */
    @JsonIgnore
    public Map<Integer, String> getOutputHardContactNameMap() {
        final Map<Integer, String> contactList = new LinkedHashMap<>();
        int offset = 0;
        for (HardContactDeviceConfig hcdc : this.getHardContactConfig()) {
            for (int i = 0; i < hcdc.getNumContacts(); ++i) {
                if (hcdc.isOutputContact(i)) {
                    contactList.put(offset + i, this.getHardContactAssociations().getName(offset + i));
                }
            }
            offset += hcdc.getNumContacts();
        }
        return contactList;
    }

    /**
     * First hard-contact device whose trimmed address matches ignoring case, or null.
     */
    public HardContactDeviceConfig getHardContactDeviceByIpAddress(final String ipAddress) {
        if (this.hardContactConfig == null || ipAddress == null) {
            return null;
        }
        for (HardContactDeviceConfig hc : this.hardContactConfig) {
            if (hc.getIPAddress().trim().equalsIgnoreCase(ipAddress.trim())) {
                return hc;
            }
        }
        return null;
    }

    /**
     * Converts a global contact index to a device and local index by walking cumulative counts.
     * Example: devices with 4 and 8 contacts and index 5: 5 is not below 4, so the offset becomes
     * 4; 5 is below 12, so local contact 1 of the second device is checked. An index past the last
     * contact gives false.
     */
    public boolean isContactConfigEnabled(final int contactIndex) {
        if (this.hardContactConfig == null) {
            return false;
        }
        for (int offset = 0, i = 0; i < this.getHardContactConfig().size(); ++i) {
            final HardContactDeviceConfig hcdc = this.getHardContactConfig().get(i);
            final int numContacts = hcdc.getNumContacts();
            if (contactIndex < offset + numContacts) {
                return hcdc.isContactEnabled(contactIndex - offset);
            }
            offset += numContacts;
        }
        return false;
    }

    /**
     * Replaces any device with the same trimmed, case-insensitive address, then appends the new
     * one, which moves it to the end and shifts global contact numbering.
     */
    public void addHardContactDevice(final HardContactDeviceConfig newConfig) {
        if (newConfig == null) {
            return;
        }
        this.deleteHardContactDevice(newConfig.getIPAddress());
        this.getHardContactConfig().add(newConfig);
    }

    /**
     * Deletes every match, which renumbers the global indexes of contacts on later devices.
     */
    public void deleteHardContactDevice(final String ipAddress) {
        if (this.hardContactConfig == null || ipAddress == null) {
            return;
        }
        final Iterator<HardContactDeviceConfig> iter = this.hardContactConfig.iterator();
        while (iter.hasNext()) {
            final HardContactDeviceConfig ac = iter.next();
            if (ac.getIPAddress().trim().equalsIgnoreCase(ipAddress.trim())) {
                iter.remove();
            }
        }
    }

    @Override
    public ArrayList<MetricsDeviceConfig> getMetricsDeviceConfig() {
        if (this.metricsDeviceConfig == null) {this.metricsDeviceConfig = new ArrayList<>();}
        return this.metricsDeviceConfig;
    }

    public void setMetricsDeviceConfig(final ArrayList<MetricsDeviceConfig> metricsDeviceConfig) {
        this.metricsDeviceConfig = metricsDeviceConfig;
    }

    /**
     * First metrics device whose trimmed name matches ignoring case.
     */
    @Override
    public MetricsDeviceConfig getMetricsConfigByName(final String name) {
        if (this.metricsDeviceConfig == null || name == null) {
            return null;
        }
        for (MetricsDeviceConfig ac : this.metricsDeviceConfig) {
            if (ac.getDeviceName().trim().equalsIgnoreCase(name.trim())) {
                return ac;
            }
        }
        return null;
    }

    /**
     * Removes all metrics devices with a matching trimmed name, through the iterator.
     */
    @Override
    public void deleteMetricsDevice(final String name) {
        if (this.metricsDeviceConfig == null || name == null) {
            return;
        }
        final Iterator<MetricsDeviceConfig> iter = this.metricsDeviceConfig.iterator();
        while (iter.hasNext()) {
            final MetricsDeviceConfig ac = iter.next();
            if (ac.getDeviceName().trim().equalsIgnoreCase(name.trim())) {
                iter.remove();
            }
        }
    }

    public String getSurveillancePlanPath() {
        return surveillancePlanPath;
    }

    public void setSurveillancePlanPath(String surveillancePlanPath) {
        this.surveillancePlanPath = surveillancePlanPath;
    }

    /**
     * Recreates empty driver paths if a setter or deserialization left the field null.
     */
    public DriverPaths getDriverPaths() {
        if (this.driverPaths == null) {this.driverPaths = new DriverPaths();}
        return this.driverPaths;
    }

    public void setDriverPaths(final DriverPaths driverPaths) {
        this.driverPaths = driverPaths;
    }

    /**
     * Null id gives null; otherwise the first PTZ whose id equals it.
     */
    public PTZConfig getPtzConfig(final PtzUUID camera) {
        if (camera == null) {
            return null;
        }
        for (PTZConfig ptz : getPtzs()) {
            if (ptz.getId().equals(camera)) {
                return ptz;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive name match, unlike deletePTZ, which trims and ignores case.
     */
    public PTZConfig getPtzConfig(final String cameraName) {
        if (cameraName == null) {
            return null;
        }
        for (PTZConfig ptz : getPtzs()) {
            if (cameraName.equals(ptz.getName())) {
                return ptz;
            }
        }
        return null;
    }

    /**
     * True when at least one PTZ is non-null, enabled and of a real type; an empty or absent list
     * gives false.
     */
    public boolean hasPTZ() {
        if (ptzs == null || ptzs.isEmpty()) {return false;}
        return ptzs.stream()
                   .anyMatch(ptz -> ptz != null
                   && ptz.isEnabled()
                   && ptz.getPtzType() != PTZType.NONE);
    }

    /**
     * A channel counts as PTZ when it resolves to a PTZ through getPTZFromChannelID, or when some
     * PTZ camera has a feed attached to it. Both paths need hasPTZ to be true and a non-null
     * channel.
     */
    public boolean isPTZChannel(final FeedUUID channelUUID) {
        if (hasPTZ() && channelUUID != null) {
            if (getPTZFromChannelID(channelUUID) != null) {
                return true;
            }
            // For each PTZ, check whether its camera has a feed attached to the channel
            if (ptzs != null) {
                for (PTZConfig ptz : ptzs) {
                    if (ptz == null) {continue;}
                    StreamDeviceConfig sdc = getCameraFromUUID(ptz.getId());
                    if (sdc != null) {
                        FeedUUID realUUID = sdc.getFeedUUIDAttachedTo(channelUUID);
                        if (realUUID != null) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries the direct route first: the device owning the channel and its PTZ. Failing that, it
     * returns the first PTZ whose camera has a feed attached to the channel. Gives null when
     * hasPTZ is false.
     */
    public PTZConfig getPTZFromChannelID(final FeedUUID channelUUID) {
        if (hasPTZ() && channelUUID != null) {
            PTZConfig myptz = getPTZforAttachedVideo(channelUUID);

            if (myptz != null) {
                return myptz;
            } else {
                for (PTZConfig ptz : ptzs) {
                    StreamDeviceConfig sdc = getCameraFromUUID(ptz.getId());
                    if (sdc != null) {
                        FeedUUID realUUID = sdc.getFeedUUIDAttachedTo(channelUUID);
                        if (realUUID != null) {
                            return ptz;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates and stores an empty list, so callers that add to the returned list change the
     * configuration.
     */
    public ArrayList<HardContactDeviceConfig> getHardContactConfig() {
        if (this.hardContactConfig == null) {this.hardContactConfig = new ArrayList<>();}
        return this.hardContactConfig;
    }

    public void setHardContactConfig(final ArrayList<HardContactDeviceConfig> hardContactConfig) {
        this.hardContactConfig = hardContactConfig;
    }

    /**
     * A missing shot sensor gets a default one, created and stored here.
     */
    public ShotSensorConfig getShotSensorConfig() {
        if (this.shotSensorConfig == null) {this.shotSensorConfig = new ShotSensorConfig();}
        return this.shotSensorConfig;
    }

    public void setShotSensorConfig(final ShotSensorConfig shotSensorConfig) {
        this.shotSensorConfig = shotSensorConfig;
    }

    /**
     * Upsert by listen port: the loop keeps the last entry with an equal port, only that one is
     * removed, and the new config is appended.
     */
    public void addBiosonicSonarConfig(final BiosonicSonarConfig config) {
        if (this.biosonicConfigs == null) {this.biosonicConfigs = new ArrayList<>();}
        boolean found = false;
        BiosonicSonarConfig existing = null;
        for (BiosonicSonarConfig conf : this.biosonicConfigs) {
            if (conf.getListenPort().equals(config.getListenPort())) {
                found = true;
                existing = conf;
            }
        }
        if (found) {
            this.biosonicConfigs.remove(existing);
        }
        this.biosonicConfigs.add(config);
    }

    public ArrayList<BiosonicSonarConfig> getBiosonicSonarConfigs() {
        if (this.biosonicConfigs == null) {this.biosonicConfigs = new ArrayList<>();}
        return this.biosonicConfigs;
    }

    /**
     * Logs an error on each call, because this node has no Location API support.
     */
    @Override
    public String getLocationAPIDriver() {
        logger.error("The Node software does not support Location API");
        return "";
    }

    public ZoneManager getZoneManager() {
        if (this.zoneManager == null) {
            this.zoneManager = new ZoneManager();
        }
        return this.zoneManager;
    }

    public void setZoneManager(final ZoneManager zoneManager) {
        this.zoneManager = zoneManager;
    }

    /**
     * Looks for a feed, on any device, that points at a feed of the given camera. It skips feeds
     * pointing at the no-video constant, finds the device owning the target, and when that
     * device's UUID matches it returns the analytic channel for the target feed. With no analytics
     * configured, or no match, it returns AnalyticChannel.DEFAULT.
     */
    public AnalyticChannel getAnalyticChannelForCameraUUID(final CameraUUID cameraUUID) {
        if (this.analyticConfig != null && !this.analyticConfig.isEmpty()) {
            if (this.streamDevices != null) {
                for (StreamDeviceConfig sdc : this.streamDevices) {
                    for (FeedUUID feed : sdc.getFeedUUIDsAsList()) {
                        final StreamConfig sc = getStreamConfigByFeedUUID(feed);
                        if (!sc.getAttachedFeed().equals(ActorSystemConstants.noVideoSelectedFeedUUID)) {
                            final StreamDeviceConfig realCamera = getStreamDeviceConfigByFeedUUID(sc.getAttachedFeed());
                            if (realCamera.getUuid().equals(cameraUUID)) {
                                final AnalyticChannel ret = this.getAnalyticChannelForFeedUUID(sc.getAttachedFeed());
                                return ret;
                            }
                        }
                    }
                }
            }
        } else {
            logger.info("AC: analyticConfig is empty");
        }
        return AnalyticChannel.DEFAULT;
    }

    /**
     * Returns the input feed itself when some channel of an enabled analytic lists it, otherwise
     * null, so the result mainly answers whether an analytic watches this feed.
     */
    public FeedUUID getAnalyticFeedForCameraFeed(final FeedUUID cameraFeedUUID) {
        if (this.analyticConfig != null && !this.analyticConfig.isEmpty()) {
            for (AnalyticConfig ac : this.analyticConfig) {
                if (ac.isEnabled()) {
                    for (Integer id : ac.getChannelConfigs().keySet()) {
                        final CameraChannelConfig ccc = ac.getChannelConfigs().get(id);
                        if (ccc.getCameraFeedUUID() != null && ccc.getCameraFeedUUID().equals(cameraFeedUUID)) {
                            return ccc.getCameraFeedUUID();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same walk as getAnalyticChannelForCameraUUID, but it returns the UUID of the feed that
     * points at the camera's feed and guards every step against null. Any exception is logged and
     * the no-video constant is returned, as it is when nothing matches.
     */
    public FeedUUID getAnalyticFeedForBaseCameraFeed(final CameraUUID cameraUUID) {
        try {
            if (this.analyticConfig != null && !this.analyticConfig.isEmpty()) {
                if (this.streamDevices != null) {
                    for (StreamDeviceConfig sdc : this.streamDevices) {
                        if (sdc == null) {
                            continue;
                        }
                        for (FeedUUID feed : sdc.getFeedUUIDsAsList()) {
                            final StreamConfig sc = getStreamConfigByFeedUUID(feed);
                            if (sc != null && sc.getAttachedFeed() != null && !sc.getAttachedFeed().equals(ActorSystemConstants.noVideoSelectedFeedUUID)) {
                                final StreamDeviceConfig realCamera = getStreamDeviceConfigByFeedUUID(sc.getAttachedFeed());
                                if (realCamera != null && realCamera.getUuid() != null && realCamera.getUuid().equals(cameraUUID)) {
                                    return sc.getUUID();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("Exception ServerConfig::getAnalyticFeedForBaseCameraFeed", ex);
        }
        return ActorSystemConstants.noVideoSelectedFeedUUID;
    }

    /**
     * Picks the last device whose UUID matches. It then returns the first of that camera's feeds
     * that some feed on any device points at. Requires at least one analytic and an enabled
     * camera; otherwise null.
     */
    public FeedUUID getCameraFeedWithAnalyticForCamera(final CameraUUID cameraUUID) {
        StreamDeviceConfig sdc = null;
        for (StreamDeviceConfig s : streamDevices) {
            if (s.getUuid().equals(cameraUUID)) {
                sdc = s;
            }
        }
        if (analyticConfig != null && !analyticConfig.isEmpty() && sdc != null
                && sdc.isEnabled()) {
            for (FeedUUID fuuid : sdc.getFeedUUIDsAsList()) {
                sdc.getFeedByUUID(fuuid);
                for (StreamDeviceConfig sdc2 : getStreamConfig()) {
                    for (FeedUUID fuuid2 : sdc2.getFeedUUIDsAsList()) {
                        final StreamConfig sc2 = sdc2.getFeedByUUID(fuuid2);
                        if (sc2.getAttachedFeed().equals(fuuid)) {
                            return sc2.getAttachedFeed();
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * First maps the feed through getUUIDOfFeedAttachedTo, which returns the input unchanged when
     * nothing attaches to it. It then returns a new channel naming the first enabled analytic
     * whose channel config lists the mapped feed: type, address, port and channel key. With no
     * match it returns DEFAULT, not null.
     */
    public AnalyticChannel getAnalyticChannelForFeedUUID(final FeedUUID feedUUID) {
        logger.debug("ServerConfig::getAnalyticChannelForFeedUUID feeUUID=" + feedUUID);
        final FeedUUID attachedFeed = getUUIDOfFeedAttachedTo(feedUUID);
        if (this.analyticConfig != null && !this.analyticConfig.isEmpty()) {
            for (AnalyticConfig ac : this.analyticConfig) {
                if (ac.isEnabled()) {
                    for (Integer id : ac.getChannelConfigs().keySet()) {
                        final CameraChannelConfig ccc = ac.getChannelConfigs().get(id);
                        if (ccc.getCameraFeedUUID() != null && ccc.getCameraFeedUUID().equals(attachedFeed)) {
                            return new AnalyticChannel(ac.getType(), ac.getIpAddress(), ac.getPort(), id);
                        }
                    }
                }
            }
        }
        return AnalyticChannel.DEFAULT;
    }

    public PowerManagerConfig getPowerManagerConfig() {
        if (this.powerManagerConfig == null) {this.powerManagerConfig = new PowerManagerConfig();}
        return this.powerManagerConfig;
    }

    public void setPowerManagerConfig(final PowerManagerConfig powerManagerConfig) {
        this.powerManagerConfig = powerManagerConfig;
    }

    /**
     * Zero or negative ports are replaced with 514 and stored.
     */
    public int getSyslogRecievePort() {
        if (syslogRecievePort <= 0) {this.syslogRecievePort = 514;}
        return this.syslogRecievePort;
    }

    public void setSyslogRecievePort(final int syslogRecievePort) {
        this.syslogRecievePort = syslogRecievePort;
    }

    /**
     * Null or empty becomes "udp" and is stored.
     */
    public String getSyslogProtocol() {
        if (this.syslogProtocol == null || this.syslogProtocol.isEmpty()) {this.syslogProtocol = "udp";}
        return this.syslogProtocol;
    }

    public void setSyslogProtocol(final String syslogProtocol) {
        this.syslogProtocol = syslogProtocol;
    }

    public boolean isSyslogActive() {
        return this.syslogActive;
    }

    public void setSyslogActive(final boolean syslogActive) {
        this.syslogActive = syslogActive;
    }

    @Override
    public TacticalServiceConfig getTacticalServiceConfig() {
        if (this.tacticalServiceConfig == null) {this.tacticalServiceConfig = new TacticalServiceConfig();}
        return this.tacticalServiceConfig;
    }

    public void setTacticalServiceConfig(final TacticalServiceConfig tacticalServiceConfig) {
        this.tacticalServiceConfig = tacticalServiceConfig;
    }

    public ArrayList<UGSConfig> getSensorConfigs() {
        if (this.sensorConfigs == null) {this.sensorConfigs = new ArrayList<>();}
        return this.sensorConfigs;
    }

    /**
     * First sensor config with this listen port, or null; the list is created on the way if
     * absent.
     */
    @Override
    public UGSConfig getSensorConfig(final int port) {
        if (this.sensorConfigs == null) {this.sensorConfigs = new ArrayList<>();}
        for (UGSConfig config : this.sensorConfigs) {
            if (config.getListenPort() == port) {
                return config;
            }
        }
        return null;
    }

    /**
     * First sensor config that reports containing the device id, or null.
     */
    public UGSConfig getSensorConfigByDeviceID(final String deviceID) {
        if (this.sensorConfigs == null) {this.sensorConfigs = new ArrayList<>();}
        for (UGSConfig config : this.sensorConfigs) {
            if (config.containsDevice(deviceID)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Counts feeds only on devices with more than one feed, enabled or not. Example: devices with
     * 1, 2 and 4 feeds give 6.
     */
    @Deprecated
    public int getNumberOfStandardStreams() {
        if (this.streamDevices == null) return 0;

        int i = 0;

        i = this.streamDevices.stream()
                .filter((sc) -> sc.getNumberOfFeeds() > 1)
                .map((sc) -> sc.getNumberOfFeeds())
                .reduce(i, Integer::sum);

        return i;
    }

    public void setSensorConfigs(final ArrayList<UGSConfig> sensorConfigs) {
        this.sensorConfigs = sensorConfigs;
    }

    /**
     * Despite its name this returns the stream device list, the same list getStreamDevices
     * returns.
     */
    public ArrayList<StreamDeviceConfig> getStreamConfig() {
        if (this.streamDevices == null) {this.streamDevices = new ArrayList<>();}
        return this.streamDevices;
    }

    public void setStreamConfig(final ArrayList<StreamDeviceConfig> streamDevices) {
        this.streamDevices = streamDevices;
    }

    public boolean isRestrictiveFirewall() {
        return this.restrictiveFirewall;
    }

    public void setRestrictiveFirewall(final boolean restrictiveFirewall) {
        this.restrictiveFirewall = restrictiveFirewall;
    }

    public int getManualAlarmBounce() {
        return this.manualAlarmBounce;
    }

    public void setManualAlarmBounce(final int manualAlarmBounce) {
        this.manualAlarmBounce = manualAlarmBounce;
    }

    /**
     * Returns -1 on every call; no field backs it.
     */
    @Override
    public int getJoystickPriority() {
        return -1;
    }

    @Override
    public int getHeartbeat() {
        if (this.heartbeat < 100) {this.heartbeat = 500;}
        return this.heartbeat;
    }

    public void setHeartbeat(final int heartbeat) {
        this.heartbeat = heartbeat;
    }

    /**
     * Values of 10 or less are replaced with 1048576 and stored.
     */
    @Override
    public int getMaxChangeLogSize() {
        if (this.passiveUpdateTotalCount <= 10) {this.passiveUpdateTotalCount = 1048576;}
        return this.passiveUpdateTotalCount;
    }

    public void setMaxChangeLogSize(final int maxChangeLogSize) {
        this.passiveUpdateTotalCount = maxChangeLogSize;
    }

    /**
     * Zero or negative day counts become 30.
     */
    @Override
    public int getChangeLogPurgeDays() {
        if (this.changeLogPurgeDays <= 0) {this.changeLogPurgeDays = 30;}
        return this.changeLogPurgeDays;
    }

    public void setChangeLogPurgeDays(final int changeLogPurgeDays) {
        this.changeLogPurgeDays = changeLogPurgeDays;
    }

    @Override
    public boolean getEnableRemoteRecording() {
        return this.enableRemoteRecording;
    }

    public void setEnableRemoteRecording(final boolean enableRemoteRecording) {
        this.enableRemoteRecording = enableRemoteRecording;
    }

    @Override
    public AutoAssessConfig getAutoAssessConfig() {
        if (this.autoAssessConfig == null) {this.autoAssessConfig = new AutoAssessConfig();}
        return this.autoAssessConfig;
    }

    @Override
    public void setAutoAssessConfig(final AutoAssessConfig autoAssessConfig) {
        this.autoAssessConfig = autoAssessConfig;
    }

    /**
     * Creates and stores the list on first use, so other methods can iterate and add to it without
     * null checks.
     */
    public ArrayList<PTZConfig> getPtzs() {
        if (this.ptzs == null) {
            this.ptzs = new ArrayList<>();
        }
        return ptzs;
    }

    /**
     * The ids of all PTZs, which are also the UUIDs of their base cameras, typed as camera UUIDs.
     */
    public ArrayList<CameraUUID> getPTZBaseCameraIDs() {
        ArrayList<CameraUUID> ptzids = new ArrayList<>();
        for (PTZConfig ptz : getPtzs()) {
            ptzids.add(ptz.getId());
        }
        return ptzids;
    }

    public ArrayList<StreamDeviceConfig> getStreamDevices() {
        if (this.streamDevices == null) {
            this.streamDevices = new ArrayList<>();
        }
        return streamDevices;
    }

    /**
     * One UUID per stream device, in list order, including disabled devices.
     */
    public ArrayList<CameraUUID> getCameraIDs() {
        ArrayList<CameraUUID> ids = new ArrayList<>();
        for (StreamDeviceConfig streams : getStreamDevices()) {
            ids.add(streams.getUuid());
        }
        return ids;
    }

    /*
     * Get a List of IDs for cameras that are not PTZ base cameras.
     */
    public ArrayList<CameraUUID> getFixedCameraIDs() {
        // A camera is fixed when its UUID is not a PTZ id; with no PTZs every camera is listed.
        ArrayList<CameraUUID> ids = new ArrayList<>();
        ArrayList<CameraUUID> basePTZIDs = getPTZBaseCameraIDs();
        for (StreamDeviceConfig stream : getStreamDevices()) {
            if (!basePTZIDs.isEmpty()) {
                if (!basePTZIDs.contains(stream.getUuid())) {
                    ids.add(stream.getUuid());
                }
            } else {
                ids.add(stream.getUuid());
            }
        }
        return ids;
    }

    /**
     * The same ids as getPTZBaseCameraIDs, typed as PTZ UUIDs.
     */
    public ArrayList<PtzUUID> getPTZCameraIDs() {
        ArrayList<PtzUUID> ptzids = new ArrayList<>();
        for (PTZConfig ptz : getPtzs()) {
            ptzids.add(ptz.getId());
        }
        return ptzids;
    }

    /**
     * Runs only when the PTZ list is empty and the legacy single PTZ is set. The legacy PTZ takes
     * this server's name, refreshes its id, moves into the list, and the legacy field is cleared
     * so it cannot move twice. Returns true only when that move happened. getPtzs in the condition
     * creates the list that ptzs.add uses.
     */
    public synchronized boolean fixCompatability() {
        boolean changeNeeded = false;
        if (getPtzs().isEmpty() && ptzConfig != null) {   // Move the legacy single PTZ into the list
            ptzConfig.setName(name);
            ptzConfig.updateID(ptzConfig.getId());
            ptzs.add(ptzConfig);
            ptzConfig = null;
            changeNeeded = true;
        }
        return changeNeeded;
    }

    public void setPtzs(ArrayList<PTZConfig> ptzs) {
        this.ptzs = ptzs;
    }

    /**
     * Replaces the first PTZ with the same id and appends the new one. getPtzConfig reads through
     * getPtzs, which creates the list before the add below.
     */
    public synchronized void addPTZ(PTZConfig ptz) {
        PTZConfig oldPTZ = getPtzConfig(ptz.getId());
        if (oldPTZ != null) {
            ptzs.remove(oldPTZ);
        }
        ptzs.add(ptz);
    }

    /**
     * Removes every PTZ whose trimmed name matches ignoring case.
     */
    public void deletePTZ(final String cameraName) {
        if (this.ptzs == null || cameraName == null) {return;}
        final Iterator<PTZConfig> iter = ptzs.iterator();
        while (iter.hasNext()) {
            final PTZConfig ptz = iter.next();
            if (ptz.getName().trim().equalsIgnoreCase(cameraName.trim())) {
                iter.remove();
            }
        }
    }

    public int getSocketLife() {
        if (this.socketLife < 100) {this.socketLife = 30000;}
        return this.socketLife;
    }

    public void setSocketLife(final int socketLife) {
        this.socketLife = socketLife;
    }

    public int getSocketTimeout() {
        if (this.socketTimeout < 1000) {this.socketTimeout = 10000;}
        return this.socketTimeout;
    }

    public void setSocketTimeout(final int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /**
     * Zero or negative attempt counts are replaced with 3 and stored.
     */
    public int getMaxOutboundConnectionAttempts() {
        if (this.maxOutboundConnectionAttempts <= 0) {this.maxOutboundConnectionAttempts = 3;}
        return this.maxOutboundConnectionAttempts;
    }

    public void setMaxOutboundConnectionAttempts(final int maxOutboundConnectionAttempts) {
        this.maxOutboundConnectionAttempts = maxOutboundConnectionAttempts;
    }

    @Override
    public HeartbeatRelayConfig getRelayConfig() {
        // A missing relay config is created empty and kept.
        if (this.relayConfig == null) {this.relayConfig = new HeartbeatRelayConfig();}
        return this.relayConfig;
    }

    public void setRelayConfig(final HeartbeatRelayConfig relayConfig) {
        this.relayConfig = relayConfig;
    }

    /**
     * A default alert config is built with a reference back to this ServerConfig and stored.
     */
    public ExternalAlertConfig getExternalAlertConfig() {
        if (this.externalAlertConfig == null) {this.externalAlertConfig = new ExternalAlertConfig(this);}
        return this.externalAlertConfig;
    }

    public void setExternalAlertConfig(final ExternalAlertConfig externalAlertConfig) {
        this.externalAlertConfig = externalAlertConfig;
    }

    public String getPrimaryTimeServer() {
        return this.primaryTimeServer;
    }

    public void setPrimaryTimeServer(final String primaryTimeServer) {
        this.primaryTimeServer = primaryTimeServer;
    }

    @Override
    public SystemMonitorConfig getSystemMonitorConfig() {
        if (this.systemMonitorConfig == null) {this.systemMonitorConfig = new SystemMonitorConfig();}
        return this.systemMonitorConfig;
    }

    @Override
    public void setSystemMonitorConfig(final SystemMonitorConfig systemMonitorConfig) {
        this.systemMonitorConfig = systemMonitorConfig;
    }

    @Override
    public DiskManagerConfig getDiskManagerConfig() {
        if (this.diskManagerConfig == null) {this.diskManagerConfig = new DiskManagerConfig();}
        return this.diskManagerConfig;
    }

    @Override
    public void setDiskManagerConfig(final DiskManagerConfig diskManagerConfig) {
        this.diskManagerConfig = diskManagerConfig;
    }

    /**
     * A LinkedList is created on first use, so rules keep the order they were added in.
     */
    public List<AlarmResponsibilityRule> getAlarmResponsibilityRules() {
        if (this.alarmResponsibilityRules == null) {this.alarmResponsibilityRules = new LinkedList<>();}
        return this.alarmResponsibilityRules;
    }

    /**
     * Setter for the rule list read by getAlarmResponsibilityRules, under a different name.
     */
    public void setAlarmResponsibilityData(final List<AlarmResponsibilityRule> alarmResponsibilityRules) {
        this.alarmResponsibilityRules = alarmResponsibilityRules;
    }

    /**
     * Prints the PTZ, analytic and camera id mappings to standard output rather than the logger,
     * with each camera feed and what it is attached to.
     */
    public void dumpUUIDs() {
        System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        System.out.println("%%%% Number of PTZs: " + getPtzs().size());
        for (PTZConfig ptzc : getPtzs()) {
            System.out.println("     PTZ [" + ptzc.getName() + "] [" + ptzc.getId() + "] --> Camera [" + ptzc.getCameraName() + "]");
        }
        System.out.println("%%%% Number of Analytics: " + getAnalyticConfig().size());
        for (AnalyticConfig ac : getAnalyticConfig()) {
            System.out.println("Analytic [" + ac.getName() + "][" + ac.getIpAddress() + ":" + ac.getPort() + "][PTZ:" + ac.containsPTZ() + "]");
            for (CameraChannelConfig ccc : ac.getChannelConfigs().values()) {
                System.out.println("         Feed [" + ccc.getChannelName() + "][" + ccc.getChannelName() + "][" + ccc.getCameraFeedUUID() + "][PTZ:" + ccc.isIsPTZ() + "]");
            }
        }
        System.out.println("%%%% Number of Cameras: " + getStreamConfig().size());
        for (StreamDeviceConfig sdc : getStreamConfig()) {
            System.out.println("  Camera [" + sdc.getName() + "][" + sdc.getUuid() + "][" + sdc.getBaseURL() + "] Feeds: " + sdc.getFeedUUIDsAsList().size());
            for (FeedUUID fuuid : sdc.getFeedUUIDsAsList()) {
                StreamConfig sc = sdc.getFeedByUUID(fuuid);
                System.out.println("         Feed [" + sc.getDescription() + "][" + sc.getUUID() + "][" + sc.getAttachedFeed() + "]");
            }
        }
        System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
    }
    
    /**
     * Creates the map on first use. It silently ignores configs with a missing or non-positive
     * port or no type, then stores the config under "TYPE_port"; a later config with the same type
     * and port replaces the earlier one. Any exception is logged, not thrown.
     */
    public void addMQTTConfig(MQTTConfig config) {
        try {
            if (this.type_port2mqttConfigMap == null) this.type_port2mqttConfigMap = new HashMap<String, MQTTConfig>();
            
            if ((config.getListeningPort() == null) || (config.getListeningPort() < 1)) return;
            if (config.getType() == null) return;
            // Example: a type named X with listen port 1883 gives the key "X_1883".
            String key = config.getType().name() + "_" + config.getListenPort().toString();
            this.type_port2mqttConfigMap.put(key, config);
        } catch(Exception ex) {
            logger.error("Exception ServerConfig::addMQTTConfig", ex);
        }        
    }
    
    public HashMap<String, MQTTConfig> getMQTTConfigs() {
        if (this.type_port2mqttConfigMap == null) this.type_port2mqttConfigMap = new HashMap<String, MQTTConfig>();
        return type_port2mqttConfigMap;
    }
    
    /**
     * Returns a new map holding the stored entries whose client id equals the argument, with their
     * original keys; a null id or an absent map gives an empty map.
     */
    public HashMap<String, MQTTConfig> getMQTTConfigsByClientID(String clientid) {
        HashMap<String, MQTTConfig> ret = new HashMap<String, MQTTConfig>();
        if (clientid == null) return ret;
        if (this.type_port2mqttConfigMap == null) {
            this.type_port2mqttConfigMap = new HashMap<String, MQTTConfig>();
            return ret;
        }
        for(Map.Entry<String, MQTTConfig> entry: this.type_port2mqttConfigMap.entrySet()) {
            if ((entry != null) && (entry.getKey() != null) && (entry.getValue() != null) && (entry.getValue().getClientid() != null)) {
                MQTTConfig value = entry.getValue();
                if (clientid.equals(value.getClientid())) ret.put(entry.getKey(), entry.getValue());
            }
        }
        return ret;
    }
}
