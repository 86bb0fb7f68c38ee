/*
 * Holds a user, a reason and two booleans, all fixed at construction. Unlike DismissAlertsMessage,
 * it names no alarm types.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class DismissAllAlarmsMessage extends Message{
	private static final long serialVersionUID = 1472884476L;
	
	private final String user;
	private final String reason;
	private final boolean bulkStorage;
	private final boolean isDisabledForPostAlarmTime;
	
	/**
	 * bulkStorage comes before isDisabledForPostAlarmTime. Both are booleans, so a swapped call
	 * still compiles.
	 */
	public DismissAllAlarmsMessage(String user, String reason, boolean bulkStorage, boolean isDisabledForPostAlarmTime){
		this.user = user;
		this.reason = reason;
		this.bulkStorage = bulkStorage;
		this.isDisabledForPostAlarmTime = isDisabledForPostAlarmTime;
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
}
