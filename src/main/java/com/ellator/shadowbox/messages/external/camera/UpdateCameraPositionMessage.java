/*
 * Message pairing a PtzUUID with a LatLon position, both final and stored as given.
 * UpdateFixedCameraPositionMessage carries the same pair but accepts any CameraUUID.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.torredor.latlon.LatLon;
import com.ellator.actorframework.Message;

public class UpdateCameraPositionMessage extends Message {
	private static final long serialVersionUID = -1352340547L;
	private final PtzUUID cameraId;
	private final LatLon position;

	public UpdateCameraPositionMessage(PtzUUID cameraId, LatLon position) {
		this.cameraId = cameraId;
		this.position = position;
	}

	public PtzUUID getCameraId() {
		return cameraId;
	}

	public LatLon getPosition() {
		return position;
	}

}
