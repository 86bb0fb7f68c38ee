/*
 * Reports, for one ServerIdentity, a port number for each PtzUUID. The map is kept exactly as
 * passed in. A PtzUUID with no entry in the map yields null from get rather than a port.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.PtzUUID;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

import java.util.Map;

public class CameraControlServerPortMessage extends Message {

	private static final long serialVersionUID = 1267527720L;
	
	private final ServerIdentity server;
	private final Map<PtzUUID, Integer> ports;
	
	public CameraControlServerPortMessage(ServerIdentity server, Map<PtzUUID, Integer> ports) {
		this.server = server;
		this.ports = ports;
	}

	public ServerIdentity getServer() {
		return server;
	}

	public Map<PtzUUID, Integer> getPorts() {
		return ports;
	}

}
