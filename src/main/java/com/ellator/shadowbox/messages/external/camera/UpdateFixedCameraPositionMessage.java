/*
 * Message pairing a CameraUUID with a LatLon position. It matches UpdateCameraPositionMessage
 * except that the id is the broader CameraUUID rather than a PtzUUID, and both values are stored
 * as given.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.CameraUUID;
import com.torredor.latlon.LatLon;
import com.ellator.actorframework.Message;

public class UpdateFixedCameraPositionMessage extends Message {


	private static final long serialVersionUID = 1841399650L;

	private final CameraUUID cameraId;
	private final LatLon position;

	public UpdateFixedCameraPositionMessage(CameraUUID cameraId, LatLon position) {
		this.cameraId = cameraId;
		this.position = position;
	}

	public CameraUUID getCameraId() {
		return cameraId;
	}

	public LatLon getPosition() {
		return position;
	}

}
