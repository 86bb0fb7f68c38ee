/*
 * Holds one server's configuration: a ServerConfig plus two independent maps of SurveillancePlan,
 * one keyed by PtzUUID and one by CameraUUID. The plan getters create and store an empty plan on a
 * miss, so a lookup also registers the camera. The static helpers load a file, a directory or an
 * XML string and return null on the checked exceptions they catch. saveToXML writes through
 * XMLTools and raises a FILE_UPDATED alarm when it overwrites a file that was last changed more
 * than ten seconds earlier. getConfiguredXStream sets the XML element names and the fields left
 * out of the XML for this type.
 */
package com.torredor.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.torredor.CameraUUID;
import com.torredor.PtzUUID;
import com.torredor.context.CommonContext;
import com.torredor.latlon.LatLon;
import com.torredor.surveillanceplans.SurveillancePlan;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.AbstractXMLObject;
import com.ellator.actorframework.ActorAddress;
import com.ellator.state.FileErrorType;
import com.ellator.state.FileState;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShadowboxConfig extends AbstractXMLObject {
    private static final Logger logger = LoggerFactory.getLogger(ShadowboxConfig.class);
	
    private ServerConfig serverConfig = new ServerConfig();
    /**
     * Keys build up from getSurveillancePlan lookups as well as from setSurveillancePlan, because
     * a missing id gets an empty plan.
     */
    private HashMap<PtzUUID,SurveillancePlan> surveillancePlans = new HashMap<PtzUUID,SurveillancePlan>();
    private HashMap<CameraUUID,SurveillancePlan> fixedSurveillancePlans = new HashMap<CameraUUID,SurveillancePlan>();
    
    /**
     * Runtime-only: getConfiguredXStream omits it, so it is never written to or read from XML.
     */
    private ActorAddress replyTo;

    /**
     * Yields "deviceName:ipAddress", or the literal "default" when serverConfig is null; a null
     * name or address is concatenated as the text "null".
     */
    public String getUniqueID(){
	if(serverConfig == null)
	    return "default";
	return serverConfig.getDeviceName() + ":" + serverConfig.getIPAddress();
    }

    /**
     * Only the ServerConfig decides; the plan maps are not checked.
     */
    @Override
    public boolean isValidToSave() {
	return (serverConfig != null && serverConfig.isValidToSave());
    }

    public ShadowboxConfig() {
	serverConfig = new ServerConfig();
    }

    public void setServerConfig(ServerConfig serverConfig) {
	this.serverConfig = serverConfig;
    }

    public void setSurveillancePlan(PtzUUID cameraID, SurveillancePlan surveillancePlan){
	if(getSurveillancePlans() == null)
	    setSurveillancePlans(new HashMap<PtzUUID,SurveillancePlan>());
        getSurveillancePlans().put(cameraID, surveillancePlan);
    }
      public void setFixedSurveillancePlan(CameraUUID cameraID, SurveillancePlan surveillancePlan){
  	if(getFixedSurveillancePlans() == null)
  	    setFixedSurveillancePlans(new HashMap<CameraUUID,SurveillancePlan>());
          getFixedSurveillancePlans().put(cameraID, surveillancePlan);
      }
    /**
     * Never returns null: a null field is replaced by a new ServerConfig that is kept, so later
     * calls and saves share that object.
     */
    public ServerConfig getServerConfig() {
	if(serverConfig == null) {
	    serverConfig = new ServerConfig();
	}
	return serverConfig;
    }

    /**
     * Get-or-create: the result is never null, and after the first call for any id
     * containsSurveillancePlans returns true even though the plan is empty.
     */
    public SurveillancePlan getSurveillancePlan(PtzUUID cameraID) {
	if(getSurveillancePlans() == null)
	    setSurveillancePlans(new HashMap<PtzUUID,SurveillancePlan>());
        if(!surveillancePlans.containsKey(cameraID)) {
            getSurveillancePlans().put(cameraID,new SurveillancePlan());
        }
        return getSurveillancePlans().get(cameraID);
    }
    public SurveillancePlan getFixedSurveillancePlan(CameraUUID cameraID) {
  	if(getFixedSurveillancePlans() == null)
  	    setFixedSurveillancePlans(new HashMap<CameraUUID,SurveillancePlan>());
          if(!fixedSurveillancePlans.containsKey(cameraID)) {
              getFixedSurveillancePlans().put(cameraID,new SurveillancePlan());
          }
          return getFixedSurveillancePlans().get(cameraID);
      }
    public boolean containsSurveillancePlans() {
	return (getSurveillancePlans() != null && !surveillancePlans.isEmpty());

    }
    public boolean containsFixedSurveillancePlans() {
  	return (getFixedSurveillancePlans() != null && !fixedSurveillancePlans.isEmpty());

      }
    @JsonIgnore
    public Set<PtzUUID> getCameraIDsWithSurveillancePlans() {
        return (getSurveillancePlans() != null ? getSurveillancePlans().keySet() : null );
    }
    @JsonIgnore
    public Set<CameraUUID> getFixedCameraIDsWithSurveillancePlans() {
        return (getFixedSurveillancePlans() != null ? getFixedSurveillancePlans().keySet() : null );
    }
    
    /**
     * The lock is on the class, so saves of all configs run one at a time. The age check has to
     * run before the write, because the write resets the file's modification time.
     */
    public static synchronized void saveToXML(CommonContext context, String partDescription, ShadowboxConfig shadowboxConfig, String filename) throws IOException {
	boolean alarm = false;
	File f = new File(filename);
	// Example: a file changed 60 s ago gives lastModified < now - 10000, so alarm is true; a file
	// written 3 s ago, or a file that does not exist yet, leaves it false.
	if(f.exists() && f.lastModified() < (System.currentTimeMillis() - 10000)) { // existing file last written more than 10 seconds ago
	    alarm = true;
	}
	
        XMLTools.saveToXML(context, shadowboxConfig,  filename, true);
        
        // Reached only if the save did not throw; an IOException skips the alarm.
        if(alarm) {
            FileState.createAlarm(context, logger, new FileState(partDescription,FileErrorType.FILE_UPDATED));
        }
    }
    /**
     * importFromXML differs only in passing false instead of true as the third argument to
     * XMLTools.readFromXML.
     */
    public static ShadowboxConfig readFromXML(String filename)  {
	try {
	    ShadowboxConfig shadowboxConfig = XMLTools.readFromXML(ShadowboxConfig.class,filename, true);
	    return shadowboxConfig;
	} catch (InstantiationException | IllegalAccessException | FileNotFoundException e) {
	    logger.error(e.getMessage());
	    return null;
	}
    }
    public static ShadowboxConfig importFromXML(String filename)  {
	try {
	    ShadowboxConfig shadowboxConfig = XMLTools.readFromXML(ShadowboxConfig.class,filename, false);
	    return shadowboxConfig;
	} catch (InstantiationException | IllegalAccessException | FileNotFoundException e) {
	    logger.error(e.getMessage());
	    return null;
	}
    }
    public static String toXML(ShadowboxConfig sbc)  {
	return XMLTools.toXML(sbc);
    }
    
    public static ShadowboxConfig fromXML(String xml) {
    	try {
    	    return XMLTools.fromXML(ShadowboxConfig.class, xml);
    	} catch (InstantiationException | IllegalAccessException e) {
    	    logger.error(e.getMessage());
    	    return null;
    	}
    }

    /**
     * Reads only regular files whose path ends in lowercase ".xml", so "a.XML" and subdirectories
     * are skipped; a missing folder makes listFiles return null, which gives an empty list.
     */
    public static ArrayList<ShadowboxConfig> readFromDirectory(String pathname) {
	ArrayList<ShadowboxConfig> shadowboxConfigList = new ArrayList<ShadowboxConfig>();
	
	File folder = new File(pathname);
	File[] fileList = folder.listFiles();
	if(fileList == null)
	    return shadowboxConfigList;

	for(File file : fileList) {
	    if(file.isFile()) {
		if(file.getPath().endsWith(".xml")) {
		    // A file that fails to load yields null, which is still added, so callers must expect
		    // null entries.
		    ShadowboxConfig shadowboxConfig = ShadowboxConfig.readFromXML(file.getPath());
		    shadowboxConfigList.add(shadowboxConfig);
		}
	    }
	}
	
	return shadowboxConfigList;
    }
    
    @Override
    public XStream getConfiguredXStream() {
   	XStream xstream = new XStream();
   	// Starts from XStream's default security and then also permits any type under the com.torredor
   	// and com.ellator package trees.
   	XStream.setupDefaultSecurity(xstream);
   	xstream.allowTypesByWildcard(new String[] { "com.torredor.**", "com.ellator.**" });

   	// XML elements with no matching field are skipped instead of failing the read.
   	xstream.ignoreUnknownElements();

   	xstream.omitField(ShadowboxConfig.class, "cameraPresetDirectory");
   	xstream.omitField(ShadowboxConfig.class, "surveillanceTourDirectory");
   	xstream.omitField(ShadowboxConfig.class, "filePath");
   	xstream.omitField(ShadowboxConfig.class, "replyTo");
   	xstream.omitField(ShadowboxConfig.class, "logger");
   	xstream.omitField(ServerConfig.class, "logger");
   	xstream.omitField(SurveillancePlan.class, "logger");
   	xstream.omitField(LatLon.class, "df");
   	
  	
   	// All three element names deserialize to StreamDeviceConfig, so "StreamConfig" here means
   	// StreamDeviceConfig and not the StreamConfig class in this package.
   	xstream.alias("IPCameraStreamConfig", StreamDeviceConfig.class);
   	xstream.alias("VideoServerStreamConfig", StreamDeviceConfig.class);
   	xstream.alias("StreamConfig", StreamDeviceConfig.class);
   	xstream.alias("RadarConfig", RadarConfig.class);
   	xstream.alias("RadarCalibration", DetectorCalibration.class);
   	xstream.alias("AnalyticConfig", AnalyticConfig.class);
   	xstream.alias("CameraChannelConfig", CameraChannelConfig.class);
   	xstream.alias("DriverConfig", DriverConfig.class);
   	xstream.alias("MetricsDeviceConfig", MetricsDeviceConfig.class);
   	xstream.alias("DigitalHardContactConfig", DigitalHardContactConfig.class);
   	xstream.alias("AnalogHardContactConfig", AnalogHardContactConfig.class);
   	xstream.alias("RadioConfig", RadioConfig.class);
   	xstream.alias("RadioChannelConfig", RadioChannelConfig.class);
   	xstream.alias("DriverPaths", DriverPaths.class);
   	xstream.alias("HardContactDeviceConfig", HardContactDeviceConfig.class);
   	xstream.alias("PTZConfig", PTZConfig.class);
   	
   	return xstream;
       }


    public ActorAddress getReplyTo() {
	return replyTo;
    }
    public void setReplyTo(ActorAddress replyTo) {
	this.replyTo = replyTo;
    }
	public HashMap<PtzUUID,SurveillancePlan> getSurveillancePlans() {
		return surveillancePlans;
	}
	public void setSurveillancePlans(HashMap<PtzUUID,SurveillancePlan> surveillancePlans) {
		this.surveillancePlans = surveillancePlans;
	}
	public HashMap<CameraUUID,SurveillancePlan> getFixedSurveillancePlans() {
		return fixedSurveillancePlans;
	}
	public void setFixedSurveillancePlans( HashMap<CameraUUID,SurveillancePlan> surveillancePlans) {
		this.fixedSurveillancePlans = surveillancePlans;
	}
}
