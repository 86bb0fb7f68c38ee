/*
 * Reports AnalyticArmedStates together with the ServerIdentity they belong to, in an immutable
 * Message built by one constructor.
 */
package com.ellator.shadowbox.messages.external.motion;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.AnalyticArmedStates;

public class MotionDetectorStateMessage extends Message {

	private static final long serialVersionUID = -883071073L;

	private final AnalyticArmedStates analyticArmedStates;

	private final ServerIdentity server;

	/**
	 * Takes the server first in the argument list, matching the order used by
	 * ContactStatesMessage.
	 */
	public MotionDetectorStateMessage(ServerIdentity server, AnalyticArmedStates analyticArmedStates) {
		this.analyticArmedStates = analyticArmedStates;
		this.server = server;
	}

	public AnalyticArmedStates getAnalyticArmedStates() {return analyticArmedStates;}

	public ServerIdentity getServer() {
		return server;
	}

}
