/*
 * Message carrying a feed id and its FeedType, both fixed at construction and unchecked. Unlike in
 * RestartCameraByStreamMessage, the id here can be reached only through its getter.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.FeedUUID;
import com.torredor.config.FeedType;
import com.ellator.actorframework.Message;

public class RestartStreamMessage extends Message {

	private static final long serialVersionUID = -1763422420L;
	
	private final FeedUUID streamUUID;
	private final FeedType feedType;

	public RestartStreamMessage(FeedUUID streamUUID, FeedType feedType) {
		this.streamUUID = streamUUID;
		this.feedType = feedType;
	}
	
	public FeedUUID getStreamUUID() {
		return streamUUID;
	}

	public FeedType getFeedType() {
		return feedType;
	}
}
