package com.ellator.shadowbox.messages.internal.alarms;

import com.torredor.alarms.AlarmHistoryElement;
import com.ellator.actorframework.Message;

import java.util.List;

/**
 * This message is used for internal state keeping and notification of Alarms.
 * 
 * Sent by the state class
 * 
 * 
 */
public class HistoryRemovedMessage extends Message {
	private static final long serialVersionUID = -1530668693L;

	/*
	 * A list of data that has been removed from the state
	 */
	private final List<AlarmHistoryElement> data;

	public List<AlarmHistoryElement> getData() {
		return data;
	}

	/**
	 * The list is stored as passed, not copied, so later changes by the sender show through
	 * getData.
	 */
	public HistoryRemovedMessage(List<AlarmHistoryElement> data) {
		this.data = data;
	}
}
