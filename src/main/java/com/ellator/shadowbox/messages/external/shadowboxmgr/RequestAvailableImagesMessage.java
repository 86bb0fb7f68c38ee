package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.FileReceiverType;
import com.ellator.actorframework.Message;

public class RequestAvailableImagesMessage extends Message {
	private static final long serialVersionUID = -807345602L;
	/**
	 * Only field. It is set in the constructor and returned unchanged by getType, null included.
	 */
	private final FileReceiverType type;

	/**
	 * Instantiates a new request available images message.
	 * 
	 * @param type the type
	 */
	public RequestAvailableImagesMessage(FileReceiverType type) {
		super();
		this.type = type;
	}

	public FileReceiverType getType() {
		return type;
	}
}
