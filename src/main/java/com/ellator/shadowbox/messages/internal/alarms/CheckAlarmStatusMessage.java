package com.ellator.shadowbox.messages.internal.alarms;

import com.ellator.actorframework.Message;

/**
 * This message is sent across the internal serial-capable message queue of the
 * ShadowBox to request the current alarm status.
 * 
 * 
 */
public class CheckAlarmStatusMessage extends Message {

	private static final long serialVersionUID = 962875309L;

	/**
	 * Carries no data. The message type alone is the request.
	 */
	public CheckAlarmStatusMessage() {

	}

}
