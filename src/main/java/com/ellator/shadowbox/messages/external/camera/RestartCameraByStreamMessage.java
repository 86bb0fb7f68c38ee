/*
 * Message naming one feed by its FeedUUID. The field is public final, so it can be read directly
 * as well as through the getter.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.FeedUUID;
import com.ellator.actorframework.Message;

public class RestartCameraByStreamMessage extends Message {

	private static final long serialVersionUID = -665145569L;
	
	public final FeedUUID feedUUID;

	public RestartCameraByStreamMessage(FeedUUID feedUUID) {
		this.feedUUID = feedUUID;
	}
	
	public FeedUUID getFeedUUID() {
		return feedUUID;
	}
}
