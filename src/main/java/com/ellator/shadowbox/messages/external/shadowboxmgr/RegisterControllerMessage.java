/*
 * Carries the ServerIdentity of one controller; the constructor's serverId argument is stored as
 * controllerID, never changes afterwards and is returned by getControllerID.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

public class RegisterControllerMessage extends Message {
	private static final long serialVersionUID = -1750784873L;
	private final ServerIdentity controllerID;

	public RegisterControllerMessage(final ServerIdentity serverId) {
		super();
		this.controllerID = serverId;
	}

	public ServerIdentity getControllerID() {
		return controllerID;
	}
}
