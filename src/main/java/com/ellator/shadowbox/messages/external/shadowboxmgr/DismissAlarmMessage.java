/*
 * Records the dismissal of an alarm identified by an AlarmKey: who dismissed it, through which
 * interface, and why. The time is stamped when the message is built. The alarm field is null in
 * every instance, because the only constructor sets it that way. One mutable flag travels with the
 * message and is set after construction.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmKey;

import java.util.Date;

public class DismissAlarmMessage extends Message {
	private static final long serialVersionUID = -568488429L;

	private final AlarmKey key;
	private final Alarm alarm;
	private final String dismissedUser;
	private final String dismissedInterface;
	private final String dismissedReason;
	private final Date dismissedTime;
	private boolean isAssessDisabledForPostAlarmTime = false;

	public DismissAlarmMessage(AlarmKey key, String dismissI, String dismissR, String dismissUser) {
		this.key = key;
		this.dismissedInterface = dismissI;
		this.dismissedReason = dismissR;
		this.dismissedUser = dismissUser;
		// The time comes from the system clock at construction, not from when the dismissal is
		// later handled.
		dismissedTime = new Date();
		
		//No Alarm is provided in this case
		this.alarm = null;
	}

	public Alarm getAlarm() {
		return alarm;
	}

	public AlarmKey getKey() {
		return key;
	}

	public String getDismissedInterface() {
		return dismissedInterface;
	}

	public String getDismissedReason() {
		return dismissedReason;
	}

	public String getDismissedUser() {
		return dismissedUser;
	}

	public Date getDismissedTime() {
		return dismissedTime;
	}
	
	/**
	 * Both this setter and the matching getter use the field isAssessDisabledForPostAlarmTime,
	 * which starts as false.
	 */
	public void setIsDismissDisabledForPostAlarmTime(boolean isDisabled) {
		isAssessDisabledForPostAlarmTime = isDisabled;
	}
	
	public boolean getIsDimissDisabledForPostAlarmTime() {
		return isAssessDisabledForPostAlarmTime;
	}
}
