/*
 * Wraps a PowerState, optionally tagged with a ServerIdentity. The power state is fixed at
 * construction. The server field stays mutable so that it can be filled in after construction
 * through setServer.
 */
package com.ellator.shadowbox.messages.external.power;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.PowerState;

public class PowerStateMessage extends Message {

	private static final long serialVersionUID = 203188548L;
	
	private ServerIdentity server;

	private final PowerState powerState;
	
	public PowerStateMessage(ServerIdentity server, PowerState powerState) {
		this.server = server;
		this.powerState = powerState;
	}
	
	/**
	 * Leaves server null until setServer is called, so code reading getServer must handle null.
	 */
	public PowerStateMessage(PowerState powerState) {
		this.powerState = powerState;
	}

	public PowerState getPowerState() {
		return powerState;
	}

	public ServerIdentity getServer() {
		return server;
	}

	public void setServer(ServerIdentity server) {
		this.server = server;
	}

}
