/*
 * Has no fields; receiving an instance of this type is the whole signal.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class PurgeAllDismissedAlarmsMessage extends Message {
	private static final long serialVersionUID = 399225421L;

	public PurgeAllDismissedAlarmsMessage() {
		super();
	}

}
