package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.PlatformType;

/**
 * The Class PlatformTypeMessage.
 */
public class PlatformTypeMessage extends Message {
	private static final long serialVersionUID = 1962392731L;
	/**
	 * Final and set once in the constructor. It is never checked, so a null passes straight
	 * through to getType.
	 */
	private final PlatformType type;

	/**
	 * Instantiates a new platform type message.
	 * 
	 * @param type the type of platform
	 */
	public PlatformTypeMessage(PlatformType type) {
		super();
		this.type = type;
	}

	public PlatformType getType() {
		return type;
	}
}
