/*
 * Camera control message asking for an image polarity on a numbered camera. The int cameraId is
 * kept apart from the base-class camera id, and neither int is range-checked here.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;

public class CameraImagePolarityMessage extends CameraControlMessage {

	private static final long serialVersionUID = -1607311652L;
	
	private final int cameraId;
	private final int imagePolarity;
	
	public CameraImagePolarityMessage(PtzUUID cameraUUID, ServerIdentity controller, int priority, int cameraId, int imagePolarity) {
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
