/*
 * Carries a single AlarmKey, fixed at construction and read back through getKey; the reference is
 * stored as passed.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.state.AlarmKey;

public class GetRawAlarmDataMessage extends Message {
	private static final long serialVersionUID = -571103436L;
	private final AlarmKey key;

	public GetRawAlarmDataMessage(final AlarmKey key) {
		super();
		this.key = key;
	}

	public AlarmKey getKey() {
		return key;
	}
}
