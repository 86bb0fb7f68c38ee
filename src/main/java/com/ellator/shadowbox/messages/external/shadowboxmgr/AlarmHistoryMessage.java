/*
 * Carries a list of AlarmHistoryElement together with a separate total of stored alarms. The total
 * is passed in on its own, so nothing ties it to the size of the list.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.alarms.AlarmHistoryElement;
import com.ellator.actorframework.Message;

import java.util.List;

public class AlarmHistoryMessage extends Message {
	private static final long serialVersionUID = 122538013L;
	private final int totalStoredAlarms;
	private final List<AlarmHistoryElement> alarms;
	
	public AlarmHistoryMessage(int total,List<AlarmHistoryElement> alarms) {
		this.alarms = alarms;
		this.totalStoredAlarms = total;
	}
	
	public List<AlarmHistoryElement> getAlarms() {
		return alarms;
	}

	public int getTotalStoredAlarms() {
		return totalStoredAlarms;
	}
	
}
