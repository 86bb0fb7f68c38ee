/*
 * Camera control message with no payload beyond the base-class camera id, controller and priority.
 * getCameraUUID narrows the id, and the cast holds since only a PtzUUID is accepted.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;

public class CameraRemoteResetMessage extends CameraControlMessage {

	private static final long serialVersionUID = 42352842L;
	
	public CameraRemoteResetMessage(PtzUUID cameraUUID, ServerIdentity controllerID, int priority) {
		super(cameraUUID, controllerID, priority);
	}

	public PtzUUID getCameraUUID() {
		return (PtzUUID) super.getCameraUUID();
	}
}
