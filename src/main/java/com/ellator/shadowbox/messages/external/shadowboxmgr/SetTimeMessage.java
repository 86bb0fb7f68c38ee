/*
 * Carries one long timestamp, fixed at construction and returned unchanged; no unit conversion or
 * range check happens here.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class SetTimeMessage extends Message {
	private static final long serialVersionUID = 1803504584L;
	private final long timestamp;

	public SetTimeMessage(long timestamp) {
		super();
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
