/*
 * Carries AlarmInfo entries, the directory they relate to, and a total count of stored alarms. The
 * total is supplied separately from the list, so nothing ties it to alarms.size(). All three
 * values are fixed at construction.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.state.AlarmInfo;

import java.util.List;

public class AllStoredAlarmsMessage extends Message {
	private static final long serialVersionUID = -86929588L;
	private final String directory;	
	private final int totalStoredAlarms;
	private final List<AlarmInfo> alarms;
	
	public AllStoredAlarmsMessage(int total, String directory, List<AlarmInfo> alarms) {
		this.directory = directory;
		this.alarms = alarms;
		this.totalStoredAlarms = total;
	}
	
	public List<AlarmInfo> getAlarms() {
		return alarms;
	}

	public String getDirectory() {
		return directory;
	}

	public int getTotalStoredAlarms() {
		return totalStoredAlarms;
	}
	
}
