/*
 * Message pairing a camera id with a primitive double cone length. Both are final and unchecked,
 * so zero, negative or NaN lengths pass through unchanged.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.CameraUUID;
import com.ellator.actorframework.Message;

public class UpdateCameraFovConeLength extends Message {

	private final CameraUUID cameraId;
	private final double coneLength;

	public UpdateCameraFovConeLength(CameraUUID cameraId, double coneLength) {
		this.cameraId = cameraId;
		this.coneLength = coneLength;
	}

	public CameraUUID getCameraId() {
		return cameraId;
	}

	public double getConeLength() {
		return coneLength;
	}
}
