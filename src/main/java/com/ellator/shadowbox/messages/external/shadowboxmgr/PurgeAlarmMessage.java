/*
 * Holds one AlarmKey, set in the constructor and read through getKey; Java still runs Message's
 * no-argument constructor implicitly.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.state.AlarmKey;

public class PurgeAlarmMessage extends Message {
	private static final long serialVersionUID = 1582978354L;
	private final AlarmKey key;

	public PurgeAlarmMessage(AlarmKey key) {
		this.key = key;
	}

	public AlarmKey getKey() {
		return key;
	}

}
