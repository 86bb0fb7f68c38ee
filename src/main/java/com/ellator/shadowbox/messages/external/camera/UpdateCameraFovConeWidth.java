/*
 * Message pairing a camera id with a primitive double cone width. Both are final and validated
 * nowhere here, so zero, negative or NaN widths reach the receiver as given.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.CameraUUID;
import com.ellator.actorframework.Message;

public class UpdateCameraFovConeWidth extends Message {

	private final CameraUUID cameraId;
	private final double coneWidth;

	public UpdateCameraFovConeWidth(CameraUUID cameraId, double coneWidth) {
		this.cameraId = cameraId;
		this.coneWidth = coneWidth;
	}

	public CameraUUID getCameraId() {
		return cameraId;
	}

	public double getConeWidth() {
		return coneWidth;
	}
}
