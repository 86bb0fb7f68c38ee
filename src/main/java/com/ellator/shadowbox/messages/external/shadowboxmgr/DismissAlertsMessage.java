/*
 * Carries a list of AlarmType values together with a user, a reason, and two flags: bulk storage
 * and disabled-for-post-alarm-time. Everything is fixed at construction, and the list is stored as
 * passed.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.state.AlarmType;

import java.util.List;

public class DismissAlertsMessage extends Message{
	private final String user;
	private final String reason;
	private final boolean bulkStorage;
	private final List<AlarmType> alertTypes;
	private final boolean isDisabledForPostAlarmTime;
	
	/**
	 * The post-alarm flag comes right after bulkStorage and before the type list. Both flags are
	 * booleans, so swapping them still compiles.
	 */
	public DismissAlertsMessage(String user, String reason, boolean bulkStorage, boolean isDisabledForPostAlarmTime, List<AlarmType> alarms){
		this.user = user;
		this.reason = reason;
		this.bulkStorage = bulkStorage;
		this.isDisabledForPostAlarmTime = isDisabledForPostAlarmTime;
		this.alertTypes = alarms;
	}
	
	public String getUser(){
		return user;
	}
	
	public String getReason(){
		return reason;
	}
	
	public boolean getBulkStorageEnabled(){
		return bulkStorage;
	}
	
	public boolean getIsDiabledForPOstAlarmTime(){
		return isDisabledForPostAlarmTime;
	}
	public List<AlarmType> getAlertTypes(){
		return alertTypes;
	}
	
}
