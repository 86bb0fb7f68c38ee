package com.ellator.shadowbox.messages.internal.tactical;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.AlarmKey;

/**
 * Reports the outcome of a tactical message, tying a result string and message ID to the alarm it
 * concerned, which is identified by server plus key. All fields are final and set once.
 */
public class TacticalResultMessage extends Message {

	private static final long serialVersionUID = -264439491L;
	private final String messageID;
	private final String result;
	private final AlarmKey alarmKey;
	private final ServerIdentity alarmServer;

	/**
	 * The argument order differs from the field order: server and key come first, then message ID
	 * and result.
	 */
	public TacticalResultMessage(ServerIdentity alarmServer, AlarmKey alarmKey,
			String messageID, String result) {
		this.messageID = messageID;
		this.alarmKey = alarmKey;
		this.result = result;
		this.alarmServer = alarmServer;
	}

	public AlarmKey getAlarmKey() {
		return this.alarmKey;
	}

	public String getMessageID() {
		return this.messageID;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	public ServerIdentity getAlarmServer() {
		return this.alarmServer;
	}

}
