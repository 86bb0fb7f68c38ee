package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.FeedUUID;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

/**
 * Both fields are final and stored as given with no null check, so a receiver sees exactly the
 * channel and server the sender supplied.
 */
public class InitiateManualAlarmMessage extends Message {
	private static final long serialVersionUID = 1095075953L;
	private final FeedUUID channel;
	private final ServerIdentity origin;

	/**
	 * Constructs a new initiate manual alarm message.
	 * @param channel 
	 * 		originating video channel
	 * @param origin 
	 * 		originating server
	 */
	public InitiateManualAlarmMessage(FeedUUID channel, ServerIdentity origin) {
		super();
		this.channel = channel;
		this.origin = origin;
	}

	public FeedUUID getChannelUUID() {
		return channel;
	}

	public ServerIdentity getServerIdentity() {
		return origin;
	}
}
