/*
 * Carries no fields of its own; the message type is the whole request.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class RequestStorageSpaceInfoMessage extends Message {
	private static final long serialVersionUID = -1112731414L;

	public RequestStorageSpaceInfoMessage() {
		super();
	}
}
