/*
 * Turns one AlarmData into a flat, serializable row of description text, type label, state text,
 * timestamp and display color. getListElement first builds the description through a chain of
 * alarm-type checks, then picks the state text through a second, separate chain, prefixes the
 * region name when RegionUtils finds one, and looks the color up by alarm type. The two
 * addCameraName helpers append a short camera name to the caller's StringBuilder and return
 * whether they did, which the camera branches use to choose a fallback. Building a row can change
 * the passed alarm, because a null secondary description is replaced with an empty string.
 */
package com.torredor.alarms;

import com.torredor.regions.Region;
import com.torredor.regions.RegionDirectory;
import com.torredor.regions.RegionUtils;
import com.torredor.util.IColor;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.AlarmType;
import com.ellator.state.CameraState;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Fields are final and set only through the private constructor, so the only way to get an
 * instance is getListElement.
 */
public class AlarmListElement implements Serializable
{
    private static final long serialVersionUID = 1244029924L;
    private final String description;
    private final String type;
    private final String state;
    private final Date time;
    private final IColor color;
    
    /**
     * Builds a flat list element from the given alarm.
     * @param alarm object to get values from
     * @param supressName whether the node name should be left out of the description
     * @param regionDirectory directory used to look up the region the alarm belongs to
     * @param colorMap colors per alarm type
     * @return flat object representing the AlarmData object
     */
    public static AlarmListElement getListElement(AlarmData alarm, boolean supressName, RegionDirectory regionDirectory,
            HashMap<AlarmType, IColor> colorMap)
    {
        // serverName is blanked when names are suppressed, but several branches below call
        // alarm.getServerName() directly and so show the node name whatever supressName says.
        String description;
        String serverName = alarm.getServerName();

        if (supressName)
            serverName = "";

        // This writes back into the caller's alarm, so later calls such as contains() on the
        // secondary description and the string joins see an empty string instead of null.
        if (alarm.getSourceDescription2() == null) {
            alarm.setSourceDescription2("");
        }
        
        if (alarm.getAlarmType() == AlarmType.MOTION_ALARM) {
            StringBuilder sb = new StringBuilder();
            CameraState state = alarm.getCameraState();
            // The feed name is cut after its first dash, so "North-Gate" becomes "Gate". With no
            // dash indexOf gives -1 and substring(0) keeps the whole name, and a leading dash at
            // index 0 is left in place.
            String cameraName = alarm.getVideoFeedNames(supressName);
            int idx = cameraName.indexOf('-');
            if (idx != 0) {
                cameraName = cameraName.substring(idx + 1);
            }
            // A camera name taken from the camera state wins, and the trimmed feed name is used
            // only when there is no state or that helper appended nothing.
            if ((state == null) || !addCameraName(state, sb)) {
                sb.append(cameraName);
            }
            sb.append(" ");
                    
            // For PTZ cameras, a preset named "Manual" (any case) with a known controller shows
            // who holds it, such as "Op2-Control". Otherwise the preset name itself is shown.
            if (alarm.hasPTZ() && (state != null)) {
                String preset = state.getPresetName();
                ServerIdentity controller = state.getController();
                if ((controller != null) && StringUtils.equalsIgnoreCase(preset,"Manual")) {
                    sb.append(controller.getName()).append("-Control");
                } else {
                    sb.append(preset);
                }
            }
            description = sb.toString();
        } else if (alarm.getAlarmType() == AlarmType.MANUAL_ALARM) {
            StringBuilder sb = new StringBuilder();
            CameraState state = alarm.getCameraState();
            ServerIdentity controller = (state != null) ? state.getController() : null;
            alarm.getServerName();
            String cameraName = alarm.getVideoFeedNames(supressName);
            int idx = cameraName.indexOf('-');
            if (idx != 0) {
                cameraName = cameraName.substring(idx + 1);
            }
            // Unlike the motion branch, the short name here comes from the always-suppressed feed
            // names, split at '_' or '-'. The trimmed cameraName is only the fallback.
            if (! addCameraName(alarm.getVideoFeedNames(true), sb))
                sb.append(cameraName);
            if ((controller != null) && (controller.getName() != null)) {
                sb.append(" ");
                sb.append(controller.getName());
            }
            description = sb.toString();
        } else if ((alarm.getAlarmType() == AlarmType.VIDEO_LOSS_ALARM) ||
                   (alarm.getAlarmType() == AlarmType.VIDEO_RESUMED_ALARM)) {
            StringBuilder sb = new StringBuilder();
            // If a short name was found and the alarm has exactly one feed, that short name is
            // dropped for the full feed names. With several feeds the short name stays. If no
            // short name was found, an optional PTZ prefix is followed by the feed names.
            boolean addedCamName = addCameraName(alarm.getVideoFeedNames(true), sb);
            if (!addedCamName) {
                CameraState state = alarm.getCameraState();
                if (alarm.hasPTZ() && (state != null)) {
                    String preset = state.getPresetName();
                    ServerIdentity controller = state.getController();
                    if ((controller != null) && StringUtils.equalsIgnoreCase(preset,"Manual")) {
                        sb.append(controller.getName()).append("-Control ");
                    } else {
                        sb.append(preset).append(' ');
                    }
                }
                sb.append(alarm.getVideoFeedNames(supressName));
            } else if (alarm.getVideoFeeds().size() == 1) {
                sb.delete(0, sb.length());
                sb.append(alarm.getVideoFeedNames(supressName));
            }
            description = sb.toString();
        } else if (alarm.getAlarmType() == AlarmType.HARD_CONTACT_ALARM ||
                   alarm.getAlarmType() == AlarmType.TAMPER_CONTACT_ALARM ||
                   alarm.getAlarmType() == AlarmType.IDS_ALARM ||
                   alarm.getAlarmType() == AlarmType.DOOR_ALARM ||
                   alarm.getAlarmType() == AlarmType.SYSTEM_CONTACT_ALARM) {
            StringBuilder sb = new StringBuilder();
            String contactName = StringUtils.trimToEmpty(alarm.getSourceDescription());
            // Only the first CRLF-separated line of a multi-line contact description is kept.
            if (contactName.contains("\r\n")) {
                contactName = contactName.split("\r\n")[0];
            }
            // Zones are joined with commas so the whole list can be compared with the contact name
            // in one step.
            String zoneName = StringUtils.trimToEmpty(StringUtils.join(alarm.getZones(), ','));
            boolean sameName = StringUtils.equalsIgnoreCase(contactName, zoneName);
            sb.append(contactName);
            // Example: contact "Gate 1", zone "North", names not suppressed, server "Node7" gives
            // "Gate 1 (Node7 North )". With supressName set and zone equal to the contact name,
            // nothing is added after "Gate 1". Descriptions whose secondary text contains
            // "Echosounder" never get the parenthesis.
            if (!alarm.getSourceDescription2().contains("Echosounder") && (!supressName || !sameName) && (StringUtils.isNotBlank(serverName) || StringUtils.isNotBlank(zoneName))) {    
                sb.append(" (");
                if (!supressName) {
                    sb.append(serverName).append(' ');
                }
                if (!sameName) {
                    sb.append(zoneName).append(' ');
                }
                sb.append(")");            
            }
            description = sb.toString();
        } else if (alarm.getAlarmType() == AlarmType.SENSOR_ALARM) {
            description = alarm.getSourceDescription();
        } else if (alarm.getAlarmType() == AlarmType.POWER_ALARM) {
            // serverName is empty here when names are suppressed, and that case avoids a leading
            // space.
            if (serverName.isEmpty()) {
                description = alarm.getSourceDescription();
            } else {
                description = serverName + " " + alarm.getSourceDescription();
            }
        } else if ((alarm.getAlarmType() == AlarmType.NODE_STATE_ALARM) || 
                   (alarm.getAlarmType() == AlarmType.ACCESS_ALARM) ||
                   (alarm.getAlarmType() == AlarmType.HARDWARE_FAULT_ALARM)) {
            description = alarm.getServerName() + " " + alarm.getSourceDescription();
        } else if ((alarm.getAlarmType() == AlarmType.COMPONENT_CONNECT_ALARM) ||
                   (alarm.getAlarmType() == AlarmType.COMPONENT_DISCONNECT_ALARM) ||
                   (alarm.getAlarmType() == AlarmType.DEVICE_CONNECT_ALARM) ||
                   (alarm.getAlarmType() == AlarmType.DEVICE_DISCONNECT_ALARM)) 
        {
            description = alarm.getSourceDescription() + " (to " + alarm.getServerName() + ")";
        }  else if (alarm.getAlarmType() == AlarmType.FILE_STATE_ALARM) {
            description = alarm.getServerName() + " " + alarm.getFileState().getFileName();
        } else if ((alarm.getAlarmType() == AlarmType.NETWORK_ALARM) || (alarm.getAlarmType() == AlarmType.INTERFACE_ALARM)) {
            description = serverName + " " + alarm.getSourceDescription();
        } else if (alarm.getAlarmType() == AlarmType.CERTIFICATE_ALARM) {
            description = alarm.getServerName() + " Certificate";
        } else if (alarm.getAlarmType() == AlarmType.TACTICAL_ALARM) {
            description = serverName + " " + alarm.getSourceDescription2();
        } else if (alarm.getAlarmType() == AlarmType.EXTERNAL_ALERT_ALARM) {
            description = alarm.getServerName() + " triggered External Alert";
        } else if (alarm.getAlarmType() == AlarmType.DURESS_ALARM) {
            description = alarm.getServerName() + " triggered Duress";
        } else if (alarm.getAlarmType() == AlarmType.DEVICE_INFORMATION_ALARM) {
            description = serverName + " Information";
        } else if( alarm.getAlarmType() == AlarmType.COMPONENT_HEALTH ) {
            description = alarm.getSourceDescription2();
            alarm.getSourceDescription();
        } else if( alarm.getAlarmType() == AlarmType.HVA_ALARM)
        {
            description = alarm.getSourceDescription2();
        } else
        {
            // Any type not matched above, including a null type, falls back to the node name plus
            // the alarm's name.
            description = serverName + " " + alarm.getName();
        }
		  
        // type stays empty only for a null alarm type. Every matched type uses its typeString.
        String type = "";
        if (alarm.getAlarmType() != null) 
        {
            type = alarm.getAlarmType().typeString;
		}

        String state;
        if (alarm.getAlarmType() == AlarmType.FILE_STATE_ALARM) {
            // File-state rows show the file's error type label rather than the alarm type.
            state = alarm.getFileState().getErrorType().typeString;
        } else if (alarm.getAlarmType() == AlarmType.SENSOR_ALARM) {
            // Sensor rows show the target description when a position is attached, and the fixed
            // word "Sensor" otherwise.
            if (alarm.getPosition() != null) {
                state = alarm.getPosition().getTargetDescription();
            } else {
                state = "Sensor";
            }
        } else if (alarm.getAlarmType() == AlarmType.MOTION_ALARM) {
            state = "Alarm";
        } else if ((alarm.getAlarmType() == AlarmType.HARD_CONTACT_ALARM) ||
                   (alarm.getAlarmType() == AlarmType.DOOR_ALARM) ||
                   (alarm.getAlarmType() == AlarmType.SYSTEM_CONTACT_ALARM) ||
                   (alarm.getAlarmType() == AlarmType.DURESS_ALARM) ||
                   (alarm.getAlarmType() == AlarmType.IDS_ALARM) ||
                   (alarm.getAlarmType() == AlarmType.TAMPER_CONTACT_ALARM)) {
            // Contact-like alarms prefer the live alarm state's text and fall back to the type
            // label when no state is set.
            if (alarm.getAlarmState() != null) {
                state = alarm.getAlarmState().toString();
            } else {
                state = alarm.getAlarmType().typeString;
            }
        } else if ((alarm.getAlarmType() == AlarmType.CERTIFICATE_ALARM) ||
                (alarm.getAlarmType() == AlarmType.DEVICE_INFORMATION_ALARM)) {
            state = alarm.getSourceDescription();
        } else if ((alarm.getAlarmType() == AlarmType.NETWORK_ALARM) ||
                (alarm.getAlarmType() == AlarmType.POWER_ALARM)) {
            state = alarm.getSourceDescription2();
        } else if (alarm.getAlarmType() == AlarmType.MANUAL_ALARM )
		{
            state = "Alarm";
		}  else if ( alarm.getAlarmType() == AlarmType.FACE_MATCH)
        {
            state = "Alarm";
        }
         else if( alarm.getAlarmType() == AlarmType.HVA_ALARM)
        {
            state = "Alarm";
        }
        else if ((alarm.getAlarmType() == AlarmType.COMPONENT_CONNECT_ALARM) ||
                (alarm.getAlarmType() == AlarmType.COMPONENT_DISCONNECT_ALARM) ||
                (alarm.getAlarmType() == AlarmType.DEVICE_CONNECT_ALARM) ||
                (alarm.getAlarmType() == AlarmType.DEVICE_DISCONNECT_ALARM))
        {
            // Connect and disconnect rows use the secondary description when it has non-blank
            // text. Otherwise they use the type label.
            if (StringUtils.isNotBlank(alarm.getSourceDescription2()))
            {
                state = alarm.getSourceDescription2();
            } else if (alarm.getAlarmType() != null)
            {
                state = alarm.getAlarmType().typeString;
            } else
            {
                state = "";
            }

        }
        else {
            if (alarm.getAlarmType() != null)
            {
                state = alarm.getAlarmType().typeString;
            } else {
                state = "";
            }
        }
        // The region lookup runs after both chains, so its name is a prefix on every type's
        // description. Example: region "Harbor" and description "Gate 1" give "Harbor Gate 1".
        Region associatedRegion = RegionUtils.getAlarmDataRegionReference( alarm, regionDirectory);

		if( associatedRegion != null)
		{
            description = associatedRegion.getName() + " " + description;
        }
        
        // Types with no entry in colorMap get black.
        IColor color = colorMap.getOrDefault(alarm.getAlarmType(), IColor.BLACK);

        return new AlarmListElement(description, type, state, alarm.getTimestamp(), color);
    }

    private AlarmListElement(String description, String type, String state, Date time, IColor color)
    {
        this.description = description;
        this.type = type;
        this.state = state;
        this.time = time;
        this.color = color;
    }

    public String getDescription()
    {
        return description;
    }

    public String getType()
    {
        return type;
    }

    public String getState()
    {
        return state;
    }

    public Date getTime()
    {
        return time;
    }
    
    public IColor getColor()
    {
    	return color;
    }

    /**
     * Equality compares description, type, state and time but not color, so two rows that differ
     * only in color are equal. hashCode uses the same four fields, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AlarmListElement other = (AlarmListElement) obj;
        if (!Objects.equals(this.description, other.description)) {
            return false;
        }
        if (!Objects.equals(this.type, other.type)) {
            return false;
        }
        if (!Objects.equals(this.state, other.state)) {
            return false;
        }
        if (!Objects.equals(this.time, other.time)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Standard 5/41 multiply-and-add over the same four fields that equals compares, with null
        // fields hashing through Objects.hashCode.
        int hash = 5;
        hash = 41 * hash + Objects.hashCode(this.description);
        hash = 41 * hash + Objects.hashCode(this.type);
        hash = 41 * hash + Objects.hashCode(this.state);
        hash = 41 * hash + Objects.hashCode(this.time);
        return hash;
    }

    /**
     * Takes the text after the first ':' of the state's camera name and drops one trailing 'A', so
     * "cam:Lobby2A" appends "Lobby2" and returns true. A name without ':' appends nothing and
     * returns false. A name ending right after the ':' appends an empty string but still returns
     * true.
     */
    static boolean addCameraName(CameraState state, StringBuilder sb)
    {
        if (state == null || state.getCameraName() == null || state.getCameraName().isEmpty()) {
            return false;
        }
        
        String cameraName = null;
        int idx = state.getCameraName().indexOf(":");
        if (idx != -1) {
            cameraName = state.getCameraName().substring(idx + 1);
            if (cameraName.endsWith("A")) {
                cameraName = StringUtils.substring(cameraName, 0, cameraName.length() - 1);
            }
            sb.append(cameraName);
            return true;
        }
        return false;
    }

    /**
     * Appends the part before the first '_', or failing that before the first '-'. So "Dock3_main"
     * and "Dock3-east" both append "Dock3" and return true. A name with neither character appends
     * nothing and returns false. A separator at index 0 appends an empty string and still returns
     * true.
     */
    static boolean addCameraName(String videoFeedSimpleName, StringBuilder sb)
    {
        if (videoFeedSimpleName == null || videoFeedSimpleName.isEmpty()) {
            return false;
        }
        
        String cameraName = null;
        int idx = videoFeedSimpleName.indexOf("_");
        if (idx != -1) {
            cameraName = videoFeedSimpleName.substring(0, idx);
            sb.append(cameraName);
            return true;
        }
        idx = videoFeedSimpleName.indexOf("-");
        if (idx != -1) {
            cameraName = videoFeedSimpleName.substring(0, idx);
            sb.append(cameraName);
            return true;
        }
        return false;
    }
    
}
