/*
 * Camera control message that turns auto focus on or off for a numbered camera. Unlike the flag in
 * CameraMoveAbsoluteMessage, this one is a primitive boolean, so it is never null. The int camera
 * number is stored without checks.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;

public class CameraSetAutoFocusMessage extends CameraControlMessage {

	private static final long serialVersionUID = 1282693363L;

	private final int cameraId;
	private final boolean useAutoFocus;
	
	public CameraSetAutoFocusMessage(PtzUUID cameraUUID, ServerIdentity controller, int priority, int cameraId, boolean useAutoFocus) {
		super(cameraUUID, controller, priority);
		this.cameraId = cameraId;
		this.useAutoFocus = useAutoFocus;
	}
	
	public boolean getUseAutoFocus() {
		return useAutoFocus;
	}

	public int getCameraId() {
		return cameraId;
	}
	
	public PtzUUID getCameraUUID() {
		return (PtzUUID) super.getCameraUUID();
	}
}
