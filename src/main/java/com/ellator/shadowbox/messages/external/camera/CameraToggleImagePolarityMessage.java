/*
 * Camera control message naming a camera by int number, with no polarity value, unlike
 * CameraImagePolarityMessage. getCameraUUID narrows the base-class id, and the cast holds because
 * only a PtzUUID is accepted.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;

public class CameraToggleImagePolarityMessage extends CameraControlMessage {

	private static final long serialVersionUID = 1713219720L;
	
	private final int cameraId;
	
	public CameraToggleImagePolarityMessage(PtzUUID cameraUUID, ServerIdentity controller, int priority, int cameraId) {
		super(cameraUUID, controller, priority);
		this.cameraId = cameraId;
	}
	
	public int getCameraId() {
		return cameraId;
	}
	
	public PtzUUID getCameraUUID() {
		return (PtzUUID) super.getCameraUUID();
	}
}
