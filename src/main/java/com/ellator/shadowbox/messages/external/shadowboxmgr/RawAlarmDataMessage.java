/*
 * Pairs an Alarm with a file name, both fixed in the constructor, whose parameter order puts the
 * file name first, opposite to the field order.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.state.Alarm;

public class RawAlarmDataMessage extends Message {
	private static final long serialVersionUID = -1837542343L;
	private final Alarm rawAlarm;
	private final String fileName;

	public RawAlarmDataMessage(String fileName, Alarm rawAlarm) {
		super();
		this.rawAlarm = rawAlarm;
		this.fileName = fileName;
	}

	public Alarm getRawAlarm() {
		return rawAlarm;
	}

	public String getFileName() {
		return fileName;
	}
}
