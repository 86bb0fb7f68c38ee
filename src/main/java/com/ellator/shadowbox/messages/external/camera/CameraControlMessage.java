/*
 * Abstract base that stores the camera id, the controlling server identity and the priority shared
 * by every camera control message. Subclasses pass these to its constructor, and several narrow
 * getCameraUUID to a more specific id type.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.CameraUUID;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

/**
 * abstract base class for camera control messages
 */
public abstract class CameraControlMessage extends Message {
	
	private final CameraUUID cameraID;
	private final ServerIdentity controllerID;
	private final int priority;
	
	public CameraControlMessage(CameraUUID cameraUUID, ServerIdentity controllerID, int priority) {
		this.cameraID = cameraUUID;
		this.controllerID = controllerID;
		this.priority = priority;
	}
	
	public ServerIdentity getController() {
		return controllerID;
	}
	
	public int getPriority() {
		return priority;
	}

	public CameraUUID getCameraUUID() {
		return cameraID;
	}
}
