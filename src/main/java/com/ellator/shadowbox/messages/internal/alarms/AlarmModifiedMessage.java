package com.ellator.shadowbox.messages.internal.alarms;

import com.ellator.actorframework.Message;
import com.ellator.state.AlarmKey;

/**
 * This message is used for internal state keeping and notification of Alarms.
 * 
 * Notifies clients of a modification to the alarm store
 * 
 * 
 */
public class AlarmModifiedMessage extends Message {

	private static final long serialVersionUID = 1800378734L;
	private final AlarmKey key;

	private final ModificationType type;

	public AlarmKey getKey() {
		return this.key;
	}

	public ModificationType getType() {
		return this.type;
	}

	/**
	 * The kinds of change to the alarm store this message can report. The key names which alarm
	 * changed.
	 */
	public static enum ModificationType {
		ADDED, REMOVED, DISMISSED;
	}

	/*
	 * Do not create this message in your package... it is meant for internal
	 * ShadowBox use
	 */
	public AlarmModifiedMessage(AlarmKey key, ModificationType type) {
		this.key = key;
		this.type = type;
	}

}
