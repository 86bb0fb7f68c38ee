/*
 * A Message with no fields whose type alone is the request; construction only delegates to the
 * Message constructor.
 */
package com.ellator.shadowbox.messages.external.motion;

import com.ellator.actorframework.Message;

public class GetMotionDetectorStateMessage extends Message {

	private static final long serialVersionUID = -1773778935L;

	public GetMotionDetectorStateMessage() {
		super();
	}

}
