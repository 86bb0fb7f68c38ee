/*
 * Carries a query for stored alarms. The getAll flag, block size, simple-stream-names flag, region
 * directory and color map are fixed in the constructor. The alarm-type, stream and zone filters,
 * the and flag, the hour count and the from/to dates start at defaults and are changed afterwards
 * through setters. Getters and setters pass list, map and date references straight through, so a
 * caller that changes a list after handing it over also changes what the message holds.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.FeedUUID;
import com.torredor.regions.RegionDirectory;
import com.torredor.util.IColor;
import com.ellator.actorframework.Message;
import com.ellator.state.AlarmType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GetAllStoredAlarmsMessage extends Message {
	private static final long serialVersionUID = 1623468677L;
	private final int blockSize;
	private final boolean getAll, getSimpleStreamNames;
	/**
	 * Starts empty; getTypes and getAlarmTypes both return this same list, and setAlarmTypes
	 * replaces it outright rather than adding to it.
	 */
	private List<AlarmType> alarmTypes = new ArrayList<AlarmType>();
	private List<FeedUUID> streams = new ArrayList<FeedUUID>();
	private List<String> zones = new ArrayList<String>();
	private boolean and = false;
	/**
	 * Stays -1 unless setNumHours is called, just as from and to stay null until their setters
	 * run.
	 */
	private int numHours = -1;
	private Date from = null;
	private Date to = null;
	private final RegionDirectory regionDirectory;
	private final HashMap<AlarmType, IColor> colorMap;

	/**
	 * No argument is checked, so a null region directory or color map is stored and later returned
	 * as null.
	 */
	public GetAllStoredAlarmsMessage(boolean getAll, int blockSize, boolean getSimpleStreamNames, RegionDirectory regionDirectory, HashMap<AlarmType, IColor> colorMap) {
		super();
		this.blockSize = blockSize;
		this.getAll = getAll;
		this.getSimpleStreamNames = getSimpleStreamNames;
		this.regionDirectory = regionDirectory;
		this.colorMap = colorMap;
	}

	public List<AlarmType> getTypes() {
		return alarmTypes;
	}
	public int getBlockSize() {
		return blockSize;
	}
	public List<FeedUUID> getStreams() {
		return streams;
	}
	public List<String> getZones() {
		return zones;
	}
	public boolean isAnd() {
		return and;
	}
	public int getNumHours() {
		return numHours;
	}
	public boolean isGetAll() {
		return getAll;
	}
	public List<AlarmType> getAlarmTypes() {
		return alarmTypes;
	}

	public void setStreams(List<FeedUUID> streams) {
		this.streams = streams;
	}

	public void setZones(List<String> zones) {
		this.zones = zones;
	}

	public void setNumHours(int numHours) {
		this.numHours = numHours;
	}

	public void setAnd(boolean and) {
		this.and = and;
	}

	public void setAlarmTypes(List<AlarmType> alarmTypes) {
		this.alarmTypes = alarmTypes;
	}
	public Date getFrom() {
		return from;
	}
	public void setFrom(Date from) {
		this.from = from;
	}
	public Date getTo() {
		return to;
	}
	public void setTo(Date to) {
		this.to = to;
	}
	public boolean isGetSimpleStreamNames() {
		return getSimpleStreamNames;
	}
	public RegionDirectory getRegionDirectory() {
		return regionDirectory;
	}

	public HashMap<AlarmType, IColor> getColorMap() {
		return colorMap;
	}
}
