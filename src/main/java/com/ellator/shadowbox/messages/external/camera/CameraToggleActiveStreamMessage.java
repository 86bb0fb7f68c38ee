/*
 * Camera control message naming a camera number. It keeps its own copy of the PtzUUID and returns
 * that from getCameraUUID instead of the base-class id, so no cast is needed.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;

public class CameraToggleActiveStreamMessage extends CameraControlMessage {

	private static final long serialVersionUID = 738089998L;

	private int cameraId;
	private PtzUUID ptzID;
	private ServerIdentity controller;
	private int priority;

	public CameraToggleActiveStreamMessage(PtzUUID cameraUUID, int cameraId, ServerIdentity controller, int priority) {
		super(cameraUUID, controller, priority);
		this.ptzID = cameraUUID;
		this.cameraId = cameraId;
	}

	public int getCameraId() {
		return cameraId;
	}

	public PtzUUID getCameraUUID() {
		return ptzID;
	}
}
