/*
 * Alarm models one alarm event: the server and time it came from, its source state (camera,
 * analytic, file or contact), its video feeds, zones, tactical references, dismissal details and
 * responsibility rules, and it is stored as XML through XStream. Each constructor takes a new id
 * from a process-wide counter, and most list fields are created on first use by their getters. The
 * first video feed supplies the alarm's directory and feed UUID. saveToXML checks disk space for
 * active alarms before writing, and loadFromXML returns null when reading fails. The purge methods
 * delete the feed directories and then the XML file.
 */
package com.ellator.state;

import com.torredor.FeedUUID;
import com.torredor.config.AlarmResponsibilityRule;
import com.torredor.config.FeedInfo;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.torredor.util.SystemTools;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.AbstractXMLObject;
import com.ellator.actorframework.ServerIdentity;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Alarm extends AbstractXMLObject
{
    private static final Logger logger = LoggerFactory.getLogger(Alarm.class);

    /**
     * Process-wide source of alarm ids; it starts at 0, so the first alarm built in a process gets
     * id 1. getConfiguredXStream omits it from the XML.
     */
    private static volatile long alarmIdMaster = 0;

    /**
     * Being synchronized makes the pre-increment atomic, so concurrent constructors never get the
     * same id, and ids rise in construction order within one process.
     */
    private static synchronized long getNextAlarmId() {
        return ++alarmIdMaster;
    }

    private ServerIdentity server;
    private final Date timestamp;
    private final long alarmId;
    private CameraState cameraState;
    private ShotSensorState shotSensorState;
    private String alarmName;
    private ArrayList<AlarmVideoFeed> videoFeeds;
    private List<String> zones;
    private String xmlPath;
    private boolean active = true;
    /**
     * -1 marks that no contact index was given; only the contact constructor and setContactIndex
     * change it.
     */
    private int contactIndex = -1;
    private boolean hasVideo = false;
    private String sourceDescription;
    private String sourceDescription2;
    private String dismissedUser;
    private String dismissedReason;
    private Date dismissedTime;
    private FileState fileState;
    private TargetPosition position;
    private AnalyticState analyticState;
    /**
     * New alarms start in AlarmState.ALARM unless setAlarmState changes it.
     */
    private AlarmState alarmState = AlarmState.ALARM;
    private HashSet<String> tacticalReferences;
    private AlarmKey payload;
    private FeedUUID primaryVideo;
    private boolean positive = false;
    /**
     * Created eagerly, unlike the lazily built lists, so addRule can append without a null check.
     */
    private List<AlarmResponsibilityRule> rules = new LinkedList<AlarmResponsibilityRule>();
    private boolean isLiveViewAlarmIndicatorEnabled = false;

    /**
     * Folds every field into the hash with the 7/53 scheme, the same fields that equals compares,
     * so equal alarms hash alike. Because mutable fields such as active and alarmState take part,
     * changing one after the alarm is placed in a hash-based collection changes its hash. The
     * alarmId line XORs the high and low 32 bits of the long into one int.
     */
    @Override
	public int hashCode() {
        int hash = 7;
        hash = 53 * hash + Objects.hashCode(this.server);
        hash = 53 * hash + Objects.hashCode(this.timestamp);
        hash = 53 * hash + (int) (this.alarmId ^ (this.alarmId >>> 32));
        hash = 53 * hash + Objects.hashCode(this.cameraState);
        hash = 53 * hash + Objects.hashCode(this.shotSensorState);
        hash = 53 * hash + Objects.hashCode(this.alarmName);
        hash = 53 * hash + Objects.hashCode(this.videoFeeds);
        hash = 53 * hash + Objects.hashCode(this.zones);
        hash = 53 * hash + Objects.hashCode(this.xmlPath);
        hash = 53 * hash + (this.active ? 1 : 0);
        hash = 53 * hash + this.contactIndex;
        hash = 53 * hash + (this.hasVideo ? 1 : 0);
        hash = 53 * hash + Objects.hashCode(this.sourceDescription);
        hash = 53 * hash + Objects.hashCode(this.sourceDescription2);
        hash = 53 * hash + Objects.hashCode(this.dismissedUser);
        hash = 53 * hash + Objects.hashCode(this.dismissedReason);
        hash = 53 * hash + Objects.hashCode(this.dismissedTime);
        hash = 53 * hash + Objects.hashCode(this.fileState);
        hash = 53 * hash + Objects.hashCode(this.position);
        hash = 53 * hash + Objects.hashCode(this.analyticState);
        hash = 53 * hash + Objects.hashCode(this.alarmState);
        hash = 53 * hash + Objects.hashCode(this.tacticalReferences);
        hash = 53 * hash + Objects.hashCode(this.payload);
        hash = 53 * hash + Objects.hashCode(this.primaryVideo);
        hash = 53 * hash + (this.positive ? 1 : 0);
        hash = 53 * hash + Objects.hashCode(this.rules);
        hash = 53 * hash + Objects.hashCode(this.alarmType);
        return hash;
    }

    /**
     * Compares primitives first and then every object field; getClass() rather than instanceof
     * means an instance of a subclass is never equal to a plain Alarm. alarmState and alarmType
     * are compared by identity.
     */
    @Override
	public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final Alarm other = (Alarm) obj;
        if (this.alarmId != other.alarmId) return false;
        if (this.active != other.active) return false;
        if (this.contactIndex != other.contactIndex) return false;
        if (this.hasVideo != other.hasVideo) return false;
        if (this.positive != other.positive) return false;
        if (!Objects.equals(this.alarmName, other.alarmName)) return false;
        if (!Objects.equals(this.xmlPath, other.xmlPath)) return false;
        if (!Objects.equals(this.sourceDescription, other.sourceDescription)) return false;
        if (!Objects.equals(this.sourceDescription2, other.sourceDescription2)) return false;
        if (!Objects.equals(this.dismissedUser, other.dismissedUser)) return false;
        if (!Objects.equals(this.dismissedReason, other.dismissedReason)) return false;
        if (!Objects.equals(this.server, other.server)) return false;
        if (!Objects.equals(this.timestamp, other.timestamp)) return false;
        if (!Objects.equals(this.cameraState, other.cameraState)) return false;
        if (!Objects.equals(this.shotSensorState, other.shotSensorState)) return false;
        if (!Objects.equals(this.videoFeeds, other.videoFeeds)) return false;
        if (!Objects.equals(this.zones, other.zones)) return false;
        if (!Objects.equals(this.dismissedTime, other.dismissedTime)) return false;
        if (!Objects.equals(this.fileState, other.fileState)) return false;
        if (!Objects.equals(this.position, other.position)) return false;
        if (!Objects.equals(this.analyticState, other.analyticState)) return false;
        if (this.alarmState != other.alarmState) return false;
        if (!Objects.equals(this.tacticalReferences, other.tacticalReferences)) return false;
        if (!Objects.equals(this.payload, other.payload)) return false;
        if (!Objects.equals(this.primaryVideo, other.primaryVideo)) return false;
        if (!Objects.equals(this.rules, other.rules)) return false;
        if (this.alarmType != other.alarmType) return false;
        return true;
    }


    // what type of alarm is this?
    private AlarmType alarmType;

    /**
     * Stamps the current time so isValidToSave holds; the server stays null until setServer.
     */
    public Alarm() {
        this.timestamp = new Date();
        this.cameraState = null;
        this.alarmId = getNextAlarmId();
    }

    /**
     * Reads sourceDescription, which the XStream setup writes to XML under the element name
     * "description".
     */
    public String getDescription() {
        return this.sourceDescription;
    }

    public void setDescription(String description) {
        this.sourceDescription = description;
    }

    public FileState getFileState() {
        return this.fileState;
    }

    public void setFileState(FileState fileState) {
        this.fileState = fileState;
    }

    @Override
	public boolean isValidToSave() {
        return this.timestamp != null && this.timestamp.getTime() != 0;
    }

    public TargetPosition getPosition(){
        return this.position;
    }

    public void setPosition(TargetPosition position){
        this.position = position;
    }

    public AnalyticState getAnalyticState(){
        return this.analyticState;
    }

    public void setAnalyticState(AnalyticState analyticState){
        this.analyticState = analyticState;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    /**
     * Returns the live field rather than a copy, so feeds that callers add become part of the
     * alarm.
     */
    public ArrayList<AlarmVideoFeed> getVideoFeeds() {
        if (this.videoFeeds == null) {
            this.videoFeeds = new ArrayList<AlarmVideoFeed>();
        }

        return this.videoFeeds;
    }

    /**
     * Only the first feed is consulted; with no feeds, or a null list, the result is null.
     */
    public String getDirectory() {
        if (this.videoFeeds == null) {
            return null;
        }

        if (!this.videoFeeds.isEmpty()) {
            return this.videoFeeds.get(0).getAlarmVideoDirectory();
        }

        return null;
    }

    public FeedUUID getVideoFeed() {
        if (this.videoFeeds == null) {
            return null;
        }

        if (!this.videoFeeds.isEmpty()) {
            return this.videoFeeds.get(0).getVideoFeedUUID();
        }

        return null;
    }

    /**
     * Linear scan; feeds whose UUID is null are skipped, so they never match.
     */
    public boolean containsVideoFeed(FeedUUID feedUUID) {
        if (videoFeeds == null) {
            return false;
        }

        for (AlarmVideoFeed vf : videoFeeds) {
            if ((vf.getVideoFeedUUID() != null) && (vf.getVideoFeedUUID().equals(feedUUID))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the PTZ flag of the first feed whose UUID matches, or false when no feed matches.
     */
    public boolean isVideoFeedPTZ(FeedUUID feedUUID) {
        if (videoFeeds == null) {
            return false;
        }

        for (AlarmVideoFeed vf : videoFeeds) {
            if ((vf.getVideoFeedUUID() != null) && (vf.getVideoFeedUUID().equals(feedUUID))) {
                return vf.isPtz();
            }
        }

        return false;
    }

    public boolean hasPTZ() {
        if (videoFeeds == null) {
            return false;
        }

        for (AlarmVideoFeed vf : videoFeeds) {
            if (vf.isPtz()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The list is created even when info is null, but then nothing is added. Feed name, local name
     * and frame rate come from info, and the rest from the arguments.
     */
    public void addVideo(FeedUUID videoFeedUUID, FeedInfo info, String directory,
                            boolean isPTZ, int alarmFrame, int totalFrames) {
        if (this.videoFeeds == null) {
            this.videoFeeds = new ArrayList<AlarmVideoFeed>();
        }

        if (info == null) {
            return;
        }

        this.videoFeeds.add(new AlarmVideoFeed(videoFeedUUID, info.getFeedName(), info.getLocalName(), 
        			directory, isPTZ, info.getFrameRate(), alarmFrame, totalFrames));
    }

    /**
     * Lazily created, and returned live as with the feed list.
     */
    public List<String> getZones() {
        if (this.zones == null) {
            this.zones = new ArrayList<String>();
        }

        return this.zones;
    }

    public void setZones(List<String> zones) {
        this.zones = zones;
    }

    public AlarmState getAlarmState() {
        return this.alarmState;
    }

    public void setAlarmState(AlarmState alarmState) {
        this.alarmState = alarmState;
    }

    public String getSourceDescription2() {
        return this.sourceDescription2;
    }

    public void setSourceDescription2(String sourceDescription2) {
        this.sourceDescription2 = sourceDescription2;
    }

    public HashSet<String> getTacticalReferences() {
        if (this.tacticalReferences == null) {
            this.tacticalReferences = new HashSet<String>();
        }

        return this.tacticalReferences;
    }

    public void setTacticalReferences(HashSet<String> tacticalReferences) {
        this.tacticalReferences = tacticalReferences;
    }

    /**
     * Goes through the lazy getter, so it works before any set exists; a duplicate reference
     * leaves the set unchanged.
     */
    public void addTacticalReference(String reference) {
        this.getTacticalReferences().add(reference);
    }

    public AlarmKey getPayload() {
        return payload;
    }

    public void setPayload(AlarmKey payload) {
        this.payload = payload;
    }


    /**
     * Camera/analytic constructor; the type is always MOTION_ALARM.
     */
    public Alarm(ServerIdentity server,
                 Date timestamp,
                 CameraState cameraState,
                 AnalyticState analyticState) {
        this.server = server;
        this.timestamp = timestamp;
        this.cameraState = cameraState;
        this.analyticState = analyticState;
        this.shotSensorState = null;
        this.alarmType = AlarmType.MOTION_ALARM;
        this.alarmId = getNextAlarmId();
    }

    /**
     * The contact name is stored as the source description, which getDescription later returns.
     */
    public Alarm(ServerIdentity server,
                 Date timestamp,
                 AlarmType alarmType,
                 String contactName,
                 int contactIndex) {
        this.server = server;
        this.timestamp = timestamp;
        this.contactIndex = contactIndex;
        this.sourceDescription = contactName;
        this.cameraState = null;
        this.shotSensorState = null;
        this.alarmType = alarmType;
        this.alarmId = getNextAlarmId();
    }

    public Alarm(ServerIdentity server,
                 Date timestamp,String description,AlarmType type) {
        this.server = server;
        this.timestamp = timestamp;
        this.sourceDescription = description;
        this.cameraState = null;
        this.shotSensorState = null;
        this.alarmType = type;
        this.alarmId = getNextAlarmId();
    }

	/**
	 * File-state constructor; the type is always FILE_STATE_ALARM and there is no description.
	 */
	public Alarm(ServerIdentity server,
			Date timestamp, FileState fileState) {
		 this.server = server;
	     this.timestamp = timestamp;
	     this.sourceDescription = null;
	     this.cameraState = null;
	     this.shotSensorState = null;
	     this.fileState = fileState;
	     this.alarmType = AlarmType.FILE_STATE_ALARM;
	     this.alarmId = getNextAlarmId();
	}
	
	
    /**
     * Leaves alarmType null.
     */
    public Alarm(ServerIdentity server, Date timestamp) {
        this.server = server;
        this.timestamp = timestamp;
        this.cameraState = null;
        this.shotSensorState = null;
        this.alarmId = getNextAlarmId();
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ServerIdentity getServer() {
        return this.server;
    }

    public CameraState getCameraState() {
        return this.cameraState;
    }

    public void setCameraState(CameraState state) {
        this.cameraState = state;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    /**
     * Builds a new key on each call. xmlPath is null until setXMLPath, so a key taken before the
     * path is set differs from one taken after.
     */
    public AlarmKey getKey() {
        return new AlarmKey(this.server, this.xmlPath, this.timestamp, this.alarmId);
    }

    public void setAlarmType(AlarmType alarmType) {
        this.alarmType = alarmType;
    }

    public AlarmType getAlarmType() {
        return this.alarmType;
    }

    public void setXMLPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }

    public String getXMLPath() {
        return this.xmlPath;
    }

    @Override
	public String toString() {
        // Shows "unknown" instead of failing when no server is set.
        return this.timestamp + " @ " + (this.server == null ? "unknown" : this.server.getName());
    }


    public void setServer(ServerIdentity server) {
        this.server = server;
    }

    /**
     * @param index index of the video feed
     * @return the feed's alarm frame, or its frame rate when no alarm frame is set;
     *         1 when there are no feeds or the index is out of range
     */
    public int getAlarmFrame(int index) {
        // Example: a feed with alarm frame 0 and frame rate 15 gives 15, and one with alarm frame
        // 40 gives 40. An index outside the list, negative included, throws inside the try and
        // ends as a logged error and 1.
        try {
            if (videoFeeds == null || videoFeeds.isEmpty()) {
                return 1;
            }

            int alarmFrame = videoFeeds.get(index).getAlarmFrame();
            if (alarmFrame > 0) {
                return alarmFrame;
            }
            return videoFeeds.get(index).getFrameRate();
        }
        catch (IndexOutOfBoundsException e) {
            logger.error("index out of bounds index:" + index);
            return 1;
        }
    }

    public void setContactIndex(int associationIndex) {
        this.contactIndex = associationIndex;
    }

    public int getContactIndex(){
        return this.contactIndex;
    }

    public void setHasVideo(boolean hasVideo){
        this.hasVideo = hasVideo;
    }

    public boolean getHasVideo(){
        return this.hasVideo;
    }
 
	/**
	 * Precondition: xmlPath and each feed's directory must be non-null, because new File(null)
	 * throws NullPointerException. Each existing feed directory is removed recursively before the
	 * XML file. Failed deletes are only reflected in the warning log's boolean.
	 */
	public void purgeFiles() {
		
		//Delete both the XML file and the alarm video directories
		if(videoFeeds!=null)
		{
			for (AlarmVideoFeed vf : videoFeeds)
			{
				File fileDirectory = new File(vf.getAlarmVideoDirectory());
				if(fileDirectory.exists())
					deleteFolder(fileDirectory);
			}
		}
		
        File fileXML = new File(this.xmlPath);
        if(fileXML.exists())
        {
          boolean result=deleteByFileHandler(fileXML);
          logger.warn("Trying to delete the file: "+this.xmlPath+ " "+result);
        }
	}	
	
	/**
	 * Same deletion as purgeFiles, but each stored path is appended directly to pathInfo, with no
	 * separator added.
	 */
	public void purgeCachedFiles(String pathInfo) {
		
		//Delete both the XML file and the alarm video directories
		if(videoFeeds!=null)
		{
			for (AlarmVideoFeed vf : videoFeeds)
			{	
				// Every ".." substring is stripped before joining. For example, pathInfo "/cache"
				// and directory "../alarms/v1" give "/cache/alarms/v1".
				File fileDirectory = new File(pathInfo + vf.getAlarmVideoDirectory().replace("..", ""));
				if(fileDirectory.exists())
					deleteFolder(fileDirectory);
			}
		}
		
        // The XML path gets the same ".." stripping and prefixing, and the warning logs that
        // rebuilt path.
        File fileXML = new File(pathInfo + this.xmlPath.replace("..", ""));
        if(fileXML.exists())
        {
          boolean result=deleteByFileHandler(fileXML);
          logger.warn("Trying to delete the file: "+pathInfo+this.xmlPath.replace("..", "")+ " "+result);
        }
	}
	
	/**
	 * When the alarm has a feed list and path is an existing directory, the whole tree, path
	 * included, is removed first. path is then deleted as a file if it still exists, for example a
	 * plain file, or a directory when videoFeeds is null. File.delete returns false on a non-empty
	 * directory, and the log records that.
	 */
	public void purgeCachedFiles(Path path) {
		
		if((videoFeeds!=null) && Files.isDirectory(path) && Files.exists(path))
		{					
			File fileDir = path.toFile();
			deleteFolder(fileDir);
		}

		File fileXML = path.toFile();
        if(fileXML.exists())
        {
          boolean result=deleteByFileHandler(fileXML);
          logger.warn("Trying to delete the file: "+path.toString()+ " "+result);
        }
	}
	
	/**
	 * Depth-first: children are removed before their folder, because File.delete only removes
	 * empty directories. Individual failures are ignored and the walk continues.
	 */
	private static void deleteFolder(File folder) {
	    File[] files = folder.listFiles();
	    if(files!=null) { //null if not a directory or on an I/O error
	        for(File f: files) {
	            if(f.isDirectory()) {
	                deleteFolder(f);
	            } else {
	                deleteByFileHandler(f);
	            }
	        }
	    }
	    deleteByFileHandler(folder);
	}

	/**
	 * Turns any exception from File.delete, such as a SecurityException, into false, so purging
	 * never throws from here.
	 */
	private static boolean deleteByFileHandler(File f) {
	    try{return f.delete();}
	                catch(Exception e)
	              {
	                    return false;
	                 }
	}
	
	public String toXML() {
		return XMLTools.toXML(this);
	}
	
	/**
	 * The disk-space check runs only for active alarms; inactive ones are written without it.
	 */
	public static void saveToXML(CommonContext context, Alarm alarm, String filename) {
		
	    // if the file will not fit, don't bother persisting.
	    if(alarm.isActive()){
	        // A true result from checkIfDiskFull skips the save silently.
	        if (SystemTools.checkIfDiskFull(context, filename, true)) {
	            return;
	        }
	    }
	    
        // save message to xml file
        try {
        	// The final false is passed straight to XMLTools.saveToXML; its meaning is defined
        	// there.
        	XMLTools.saveToXML(context, alarm, filename, false);
        } catch (IOException ex) {
        	logger.error(ex.getMessage());
        	
        	// A FILE_NOT_SAVED FileState is passed to FileState.createAlarm only when this alarm
        	// carries no FileState, so failing to save an alarm that already has one raises no
        	// further file alarm.
        	if(alarm.getFileState() == null)
        	{
        		//Alarm file was not saved.
        		FileState.createAlarm(context, logger, new FileState(filename, FileErrorType.FILE_NOT_SAVED));
        	}
        }
	}
	
	/**
	 * Each of the three checked failures is logged as a warning and gives null, so callers must
	 * handle null. Unchecked exceptions still propagate.
	 */
	public static Alarm loadFromXML(String filename) {
		
		try {
			return XMLTools.readFromXML(Alarm.class, filename, false);
		} catch (FileNotFoundException e) {
			logger.warn("Alarm File Not Found " + filename + ": " + e.getMessage());
		} catch (IllegalAccessException e) {
			logger.warn("Alarm File Can not be accessed " + filename + ": " + e.getMessage());
		} catch (InstantiationException e) {
			logger.warn("Can not create alarm object " + filename + ": " + e.getMessage());
		} 
		
		return null;
	}
	
	@Override
	public XStream getConfiguredXStream() {
		XStream xstream = new XStream();
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "com.ellator.**", "com.torredor.**", "java.net.Inet*" });
		xstream.ignoreUnknownElements();
		xstream.omitField(Alarm.class, "logger");
		xstream.omitField(Alarm.class, "alarmIdMaster");
		xstream.alias("com.ellator.shadowbox.state.Alarm", Alarm.class);
		xstream.alias("Alarm", Alarm.class);
		xstream.alias("AlarmVideoFeed", AlarmVideoFeed.class);
		// Maps the XML element "description" to sourceDescription, matching
		// getDescription/setDescription.
		xstream.aliasField("description", Alarm.class, "sourceDescription");
		return xstream;
	}

    public FeedUUID getPrimaryVideo() {
        return this.primaryVideo;
    }

    public void setPrimaryVideo(FeedUUID primaryVideo) {
        this.primaryVideo = primaryVideo;
    }

    public String getDismissedUser() {
        return dismissedUser;
    }

    public void setDismissedUser(String dismissedUser) {
        this.dismissedUser = dismissedUser;
    }

    public String getDismissedReason() {
        return dismissedReason;
    }

    public void setDismissedReason(String dismissedReason) {
        this.dismissedReason = dismissedReason;
    }

    public boolean isPositive() {
        return positive;
    }

    public void setIsPositive(boolean positive) {
        this.positive = positive;
    }

    public List<AlarmResponsibilityRule> getRules() {
        return rules;
    }
    
    /**
     * Appends; duplicate rules are kept.
     */
    public void addRule(AlarmResponsibilityRule rule) {
        rules.add(rule);
    }
    
    /**
     * The result has the form prefix + deviceName + "_YYYYMMDD_HHMMSS_mmm" in the JVM's default
     * time zone. For example, prefix "A_" and device "cam1" give "A_cam1_" followed by the digits,
     * while a null device gives "A__" and then the digits. The prefix is part of the format string
     * itself.
     */
    public String constructFilename(String prefix, String deviceName) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(getTimestamp());

        if (deviceName == null) {
            deviceName = "";
        }

        // Calendar months run from 0, so 1 is added to give 1 to 12.
        int month = cal.get(GregorianCalendar.MONTH)+1;
        int day = cal.get(GregorianCalendar.DAY_OF_MONTH);
        int year = cal.get(GregorianCalendar.YEAR);
        int hour = cal.get(GregorianCalendar.HOUR_OF_DAY);
        int minute = cal.get(GregorianCalendar.MINUTE);
        int second = cal.get(GregorianCalendar.SECOND);
        // Taking the epoch milliseconds modulo 1000 gives the milliseconds within the second, 0 to
        // 999, zero-padded to three digits by %03d.
        long millisecond = cal.getTimeInMillis() % 1000;

        String format = prefix + "%s_%04d%02d%02d_%02d%02d%02d_%03d";

        String dirname = String.format(format, deviceName, year, month, day, hour,
                                       minute, second, millisecond);

        return dirname;
    }

    public Date getDismissedTime() {
        return dismissedTime;
    }
    public void setDismissedTime(Date dismissedTime) {
        this.dismissedTime = dismissedTime;
    }

    public boolean getIsLiveVideoAlarmIndicatorEnabled() {
        return this.isLiveViewAlarmIndicatorEnabled;
    }

    public void setIsLiveVideoAlarmIndicatorEnabled(boolean enabled) {
        this.isLiveViewAlarmIndicatorEnabled = enabled;
    }

}
