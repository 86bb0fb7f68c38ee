/*
 * Message pairing a camera id with a double rotation. The constructor parameter is named rotate
 * but is stored in rotation, and no range or unit is enforced, so any double passes.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.CameraUUID;
import com.ellator.actorframework.Message;

public class UpdateFixedCameraRotationMessage extends Message {


	private static final long serialVersionUID = -12872340L;

	private final CameraUUID cameraId;
	private final double rotation;

	public UpdateFixedCameraRotationMessage(CameraUUID cameraId, double rotate) {
		this.cameraId = cameraId;
		this.rotation = rotate;
	}

	public CameraUUID getCameraId() {
		return cameraId;
	}

	public double getRotation() {
		return rotation;
	}

}
