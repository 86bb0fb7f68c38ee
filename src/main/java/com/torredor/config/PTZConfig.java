/*
 * Holds the stored settings for one pan-tilt-zoom device tied to a camera: connection details,
 * credentials, placement, motion and focus behaviour, and timeouts. Most members are plain
 * accessors. Several getters repair a stored value when they read it: a null mask type, a
 * positional accuracy below .01, a non-positive move timeout, a blank name and a missing id. Each
 * repaired value is written back into its field, so a read can change state. The heading offset
 * goes through CalculationTools.normalizeAngleFull360 both when it is set and when it is read.
 */
package com.torredor.config;

import com.torredor.CameraUUID;
import com.torredor.FeedUUID;
import com.torredor.PtzUUID;
import com.torredor.latlon.LatLon;
import com.torredor.util.CalculationTools;
import com.ellator.actorframework.PTZType;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

public class PTZConfig implements Serializable
{

    /**
     * Fixed version id for Java serialization; stored instances deserialize only while it stays
     * unchanged, and changes to fields can still break compatibility.
     */
    private static final long serialVersionUID = 1706933407;


    
    /**
     * Defaults to NONE so that a config built with the camera-only constructor still has a
     * non-null type.
     */
    private PTZType ptzType = PTZType.NONE;
    private String name;
    private PtzUUID id;
    private String ipaddress;//the IP address of the PTZ device
    private String username;
    private byte[] password;
    /**
     * Default used by the camera-only constructor; the full constructor overwrites it.
     */
    private int port = 10001;
    private FeedUUID ptzVideoChannelUUID = null;
    private String cameraName = null;
    private LatLon location;
    private boolean independentLocation = true;
    private double headingOffset;
    private double elevation;
    /**
     * Default of 10; the setter stores any value without a range check.
     */
    private int ptzResetTime = 10;
    private boolean panTiltOnly;

    private boolean ptzOnlyAutoFocus = false;
    private boolean disableAnalyticOnMove = true;
    private PTZManualMaskType manualMaskType = PTZManualMaskType.NONE;
    private int exclusiveCameraAccessSeconds = 1; //how long to have exclusive access to the camera
    /**
     * Default accuracy; getPositionalAccuracy replaces anything below .01 with 1.
     */
    private double positionalAccuracy = .75;
    /**
     * Default of 15; getMoveTimeoutSeconds restores 15 whenever the stored value is zero or
     * negative.
     */
    private int moveTimeoutSeconds = 15;
    private boolean reverseControls = false;
    private boolean enabled = false; //not enabled by default
    /**
     * Zero means unset: getWiperTimeout then reports 20, and setWiperTimeout never stores a
     * non-positive value.
     */
    private int wiperTimeoutSeconds = 0;
    private boolean ptzOnlyAutoFocusIR = false;
    private boolean panTiltOnlyIR;

    /**
     * Create an empty PTZ configuration, no location and no IP Address
     * @param uuid unique identifier of camera to be associated with this PTZ device
     */
    public PTZConfig(CameraUUID uuid)
    {
        // Only the id is set, derived from the camera id; name, address and location stay null and
        // the other fields keep their declared defaults.
        id = new PtzUUID(uuid);
    }

    /**
     * Builds a configured device whose id is derived from the given camera id; enabled stays false
     * until setEnabled(true) is called.
     */
    public PTZConfig(PTZType ptzType, String ipAddress, int port, FeedUUID ptzVideoChannelUUID, CameraUUID cameraUUID)
    {
        this.ptzType = ptzType;
        this.ipaddress = ipAddress;
        // The address also serves as the initial display name, and getName falls back to the
        // address again whenever the name becomes blank.
        this.name = ipAddress;
        this.id = new PtzUUID(cameraUUID);
        this.port = port;
        this.ptzVideoChannelUUID = ptzVideoChannelUUID;
    }

    public FeedUUID getPtzVideoChannelUUID()
    {
        return ptzVideoChannelUUID;
    }


    public String dumpInfo()
    {
        StringBuilder sb = new StringBuilder();
        // The first line holds the type, the enabled state, the camera name (printed as null if
        // unset) and address:port, followed by one line separator; location, offset with reset
        // time, and the zoom and focus flags follow on a second line, separated by four spaces.
        sb.append(ptzType).append(enabled ? " enabled on video ": " DISABLED for video ").append(cameraName)
                .append(" Address: ").append(ipaddress).append(":").append(port).append(SystemUtils.LINE_SEPARATOR);
        sb.append("    Location: ").append(String.valueOf(location));
        sb.append("    Offset: ").append(headingOffset).append(" Reset Time: ").append(ptzResetTime);
        sb.append("    ").append(panTiltOnly ? "Zoom Disabled ": " ").append(ptzOnlyAutoFocus ? "Auto Focus Only" : " ");
        return sb.toString();
    }

    public String getCameraName()
    {
        return cameraName;
    }

    public void setCameraName(String in_cameraName)
    {
        this.cameraName = in_cameraName;
    }

    /**
     * Offset of PTZ pan orientation compared with true north
     * @param headingOffset offset of pan relative to true north, clockwise positive
     */
    public void setHeadingOffset(double headingOffset)
    {
        // The offset is normalized here and again in getHeadingOffset, so callers see the
        // normalized form either way.
        this.headingOffset = CalculationTools.normalizeAngleFull360(headingOffset);
    }

    public void setPanTiltOnly(boolean panTiltOnly)
    {
        this.panTiltOnly = panTiltOnly;
    }

    /**
     *
     * @return offset of PTZ pan orientation compared with true north, relative to true north, clockwise positive
     */
    public double getHeadingOffset()
    {
        return CalculationTools.normalizeAngleFull360(headingOffset);
    }

    public boolean getPanTiltOnly()
    {
        return panTiltOnly;
    }

    public int getPtzResetTime()
    {
        return ptzResetTime;
    }

    public void setPtzResetTime(int ptzResetTime)
    {
        this.ptzResetTime = ptzResetTime;
    }

    public PTZType getPtzType()
    {
        return ptzType;
    }

    public void setPtzType(PTZType ptzType)
    {
        this.ptzType = ptzType;
    }

    public boolean isPtzOnlyAutoFocus()
    {
        return ptzOnlyAutoFocus;
    }
    public boolean isPtzOnlyAutoFocusIR()
    {
        return ptzOnlyAutoFocusIR;
    }
    
    
    public void setPtzOnlyAutoFocus(boolean ptzAutoFocus)
    {
        this.ptzOnlyAutoFocus = ptzAutoFocus;
    }
    
    public void setPtzOnlyAutoFocusIR(boolean ptzAutoFocusIR)
    {
        this.ptzOnlyAutoFocusIR = ptzAutoFocusIR;
    }

    public double getElevation()
    {
        return elevation;
    }

    public void setElevation(double elevation)
    {
        this.elevation = elevation;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    

    public String getIPAddress()
    {
        return ipaddress;
    }

    public int getPort()
    {
        return port;
    }
    
    public void setIpAddress(String ipAddress){
        this.ipaddress = ipAddress;
    }
    public void setPort(int port){
        this.port = port;
    }

    

    /**
     * Returns the stored array itself, so changes made to it alter this config.
     */
    public byte[] getPassword()
    {
        return password;
    }

    public void setPassword(byte[] password)
    {
        this.password = password;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public boolean isDisableAnalyticOnMove()
    {
        return disableAnalyticOnMove;
    }

    public void setDisableAnalyticOnMove(boolean disableAnalyticOnMove)
    {
        this.disableAnalyticOnMove = disableAnalyticOnMove;
    }

    public int getExclusiveCameraAccessSeconds()
    {
        return exclusiveCameraAccessSeconds;
    }

    public void setExclusiveCameraAccessSeconds(int exclusiveCameraAccessSeconds)
    {
        this.exclusiveCameraAccessSeconds = exclusiveCameraAccessSeconds;
    }


    public PTZManualMaskType getManualMaskType()
    {
        // A null value, for example from setManualMaskType(null), is replaced by NONE and stored,
        // so this getter does not return null.
        if(this.manualMaskType == null)
        {
            manualMaskType = PTZManualMaskType.NONE;
        }
        return manualMaskType;
    }

    public void setManualMaskType(PTZManualMaskType manualMaskType)
    {
        this.manualMaskType = manualMaskType;
    }


    public double getPositionalAccuracy()
    {
        // Values below .01, including zero and negatives, are treated as unset: the field is
        // overwritten with 1 and 1 is returned, so a stored 0.005 reads back as 1 while 0.01 is
        // kept.
        if(positionalAccuracy < .01)
        {
            positionalAccuracy = 1;
        }
        return positionalAccuracy;
    }


    public void setPositionalAccuracy(double positionalAccuracy)
    {
        this.positionalAccuracy = positionalAccuracy;
    }

    public int getMoveTimeoutSeconds()
    {
        // A stored 0 or -3 is replaced by 15 and kept; positive values pass through unchanged.
        if(moveTimeoutSeconds <= 0)
        {
            moveTimeoutSeconds = 15;
        }
        return moveTimeoutSeconds;
    }

    public void setMoveTimeoutSeconds(int moveTimeoutSeconds)
    {
        this.moveTimeoutSeconds = moveTimeoutSeconds;
    }

    public String getName()
    {
        // A null, empty or whitespace-only name is replaced by the current IP address and stored,
        // so a later address change does not update it; if the address is also null, null is
        // returned.
        if(name == null || StringUtils.isBlank(name))
        {
            this.name = this.ipaddress;
        }
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public PtzUUID getId()
    {
        // If no id is present, a new one is built from a freshly created CameraUUID and stored, so
        // repeated calls return the same id; updateID replaces it with one derived from a given
        // camera.
        if(this.id == null)
        {
            this.id = new PtzUUID(new CameraUUID());
        }
        return this.id;
    }

    public void updateID(CameraUUID uuid)
    {
        this.id = new PtzUUID(uuid);
    }

    public LatLon getLocation()
    {
        return location;
    }

    public void setLocation(LatLon location)
    {
        this.location = location;
    }

    public boolean isIndependentLocation()
    {
        return independentLocation;
    }

    public void setIndependentLocation(boolean independentLocation)
    {
        this.independentLocation = independentLocation;
    }

    public boolean isReverseControls()
    {
        return reverseControls;
    }

    //this indicates that the physical mounting was reversed 180 degrees.  right gets left and up gets down
    public void setReverseControls(boolean reverseControls)
    {
        this.reverseControls = reverseControls;
    }



    public int getWiperTimeout()
    {
        // Non-positive means unset and yields the fallback of 20; a stored 5 returns 5.
        if(wiperTimeoutSeconds > 0){
            return wiperTimeoutSeconds;
        }
        return 20;
    }

    public void setWiperTimeout(int wiperTimeout)
    {
        // Zero or negative input is ignored and the previous value stays; because the field starts
        // at 0, the getter keeps returning 20 until a positive value is set.
        if(wiperTimeout > 0)
        {
            this.wiperTimeoutSeconds = wiperTimeout;
        }
    }
}
