/*
 * Holds one immutable, serializable row of alarm history: file name, type, zones, cameras,
 * timestamp, description and state. A row is built either from explicit values or from an Alarm.
 * In the second case the camera and zone text are derived here, while type, description and state
 * are taken from an AlarmListElement created from the alarm. Rows sort by file name.
 */
package com.torredor.alarms;

import com.torredor.regions.RegionDirectory;
import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmGroupType;
import com.ellator.state.AlarmVideoFeed;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class AlarmHistoryElement implements Serializable, Comparable<AlarmHistoryElement> {
	private final static long serialVersionUID = -649703477;

	private final String fileName;
	private final String type;
	private final String zone;
	private final String camera;
    private final String desc;
    private final String state;
	private final Date date;
	
	public AlarmHistoryElement(String fileName, String type, String zone, String camera, Date date, String description, String state) {
		this.fileName = fileName;
		this.type = type;
		this.zone = zone;
		this.camera = camera;
		this.date = date;
        this.desc = description;
        this.state = state;
	}
	
	public AlarmHistoryElement(Alarm alarm) {
		String videos = "None";
		if(alarm.getHasVideo()) {
			ArrayList<String> videoList = new ArrayList<String>();
			for(AlarmVideoFeed feed : alarm.getVideoFeeds()) {
				// Feeds marked with the no-video-selected UUID constant are left out of the camera
				// text.
				if(feed.getVideoFeedUUID() != ActorSystemConstants.noVideoSelectedFeedUUID) {
					videoList.add(feed.getFilteredVideoFeedName());
				}
			}
			
			// Stays "None" when the alarm has no video or when every feed was skipped.
			if(!videoList.isEmpty()) {
				videos = StringUtils.join(videoList, ',');
			}
		}
		
		String zones;

		// A null zone list gives "None", and zones ["A","B"] give "A,B".
		if(alarm.getZones() == null) {
			zones = "None";
		}
		else if(alarm.getZones().isEmpty()) {
			// If an alarm has no zones but is a contact alarm, its description is
			// displayed instead.
			if(AlarmGroupType.CONTACT.getMembers().contains(alarm.getAlarmType())) {
				zones = alarm.getDescription();
			}
			else {
				zones = "None";
			}			
		}
		else {
			zones = StringUtils.join(alarm.getZones(), ',');
		}

		// The type, description and state are built from a fresh RegionDirectory and an empty map.
		AlarmListElement ale = AlarmListElement.getListElement(AlarmData.generateAlarmDataObject(alarm), true,
				new RegionDirectory(), new HashMap<>());
		
		this.fileName = alarm.getXMLPath();
		this.type = ale.getType();
		this.camera = videos;
		this.zone = zones;
		this.date = alarm.getTimestamp();
        this.desc = ale.getDescription();
        this.state = ale.getState(); 
	}

	public String getFileName() {
		return fileName;
	}

	public String getType() {
		return type;
	}

	public String getZone() {
		return zone;
	}

	public String getCamera() {
		return camera;
	}

	public Date getDate() {
		return date;
	}

	public LocalDateTime getDateTime() {
		// Converts the stored date using the system default time zone.
		return LocalDateTime.ofInstant(this.date.toInstant(), ZoneId.systemDefault());
	}
	
	@Override
	public int hashCode() {
		int hash = 3;
		hash = 73 * hash + Objects.hashCode(this.fileName);
		hash = 73 * hash + Objects.hashCode(this.type);
		hash = 73 * hash + Objects.hashCode(this.zone);
		hash = 73 * hash + Objects.hashCode(this.camera);
		hash = 73 * hash + Objects.hashCode(this.date);
        hash = 73 * hash + Objects.hashCode(this.desc);
        hash = 73 * hash + Objects.hashCode(this.state);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		try {
			if (obj == this)
				return true;
		
			if (!(obj instanceof AlarmHistoryElement))
				return false;
		
			// Compares the toString text, that is file name, date, type, zone and camera, so
			// description and state do not count. A null date makes toString throw, and the catch
			// then returns false.
			if(!this.toString().equals(obj.toString())) {
				return false;
			}

			return true;
		}
		catch(Exception e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return fileName + "," + date.toString() + "," + type + "," + zone + "," + camera;
	}

	@Override
	public int compareTo(AlarmHistoryElement o) {

		// Null file names sort after all non-null ones, and two null names compare as equal.
		if (this.fileName == null)
			return o.getFileName() == null ? 0 : 1;
		if (o.getFileName() == null)
			return -1;

		return fileName.compareTo(o.getFileName());
	}

    public String getDesc() {
        return desc;
    }

    public String getState() {
        return state;
    }
}
