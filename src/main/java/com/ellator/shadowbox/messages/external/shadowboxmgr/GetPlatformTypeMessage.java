package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

/**
 * The Class GetPlatformTypeMessage.
 */
public class GetPlatformTypeMessage extends Message {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1992628217L;

	/**
	 * Instantiates a new gets the platform type message.
	 */
	public GetPlatformTypeMessage() {
		// Carries no data; the message type alone is the request.
		super();
	}

}
