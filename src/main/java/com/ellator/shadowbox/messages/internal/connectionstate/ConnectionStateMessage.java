package com.ellator.shadowbox.messages.internal.connectionstate;

import com.torredor.FeedUUID;
import com.ellator.actorframework.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * This message is sent across the internal serial-capable message queue of the
 * ShadowBox.
 * 
 * Plugins will need to tell the AlarmManagingDispatchingActor whenever they
 * connect and/or disconnect. When they annouce a connect, they will include a
 * list of videos they want recorded.
 * 
 * 
 */
public class ConnectionStateMessage extends Message {

	private static final long serialVersionUID = -210332216L;

	private final String deviceAddress;

	private final boolean connected;

	// Optional reason for the connection state
	private String reason = "";

	// On connect, denotes a list of the specific video channels that the
	// Plugin wants to record for this connection. This only matters when
	// connected=true
	private List<FeedUUID> videoChannelsToRecord;

	public ConnectionStateMessage(String deviceAddress, boolean connected,
			List<FeedUUID> videoChannelsToRecord) {
		this.connected = connected;
		this.deviceAddress = deviceAddress;
		this.videoChannelsToRecord = videoChannelsToRecord;
	}

	/**
	 * Leaves the channel list null and the reason empty. getVideoChannelsToRecord fills in an
	 * empty list when it is read.
	 */
	public ConnectionStateMessage(String deviceAddress, boolean connected) {
		this.connected = connected;
		this.deviceAddress = deviceAddress;
	}

	/**
	 * The channel list stays null here until it is first read.
	 */
	public ConnectionStateMessage(String deviceAddress, boolean connected,
			String reason) {
		this.connected = connected;
		this.deviceAddress = deviceAddress;
		this.reason = reason;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	/**
	 * Never returns null. A missing list, as left by the two shorter constructors, is replaced
	 * once by an empty list, which is kept and returned on every later call.
	 */
	public List<FeedUUID> getVideoChannelsToRecord() {
		if (this.videoChannelsToRecord == null)
			this.videoChannelsToRecord = new ArrayList<FeedUUID>();
		return this.videoChannelsToRecord;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
