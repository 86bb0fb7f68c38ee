/*
 * Camera control message with the same fields as CameraImagePolarityMessage: an int camera number
 * and an int polarity, stored unchecked next to the base-class camera id, controller and priority.
 * The narrowing cast in getCameraUUID holds because only a PtzUUID is accepted.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;

public class CameraImagePolarityToggleMessage extends CameraControlMessage {

	private static final long serialVersionUID = -498005532L;
	
	private final int cameraId;
	private final int imagePolarity;
	
	public CameraImagePolarityToggleMessage(PtzUUID cameraUUID, ServerIdentity controller, int priority, int cameraId, int imagePolarity) {
		super(cameraUUID, controller, priority);
		this.cameraId = cameraId;
		this.imagePolarity = imagePolarity;
	}
	
	public int getCameraId() {
		return cameraId;
	}
	
	public int getImagePolarity() {
		return imagePolarity;
	}

	public PtzUUID getCameraUUID() {
		return (PtzUUID) super.getCameraUUID();
	}
}
