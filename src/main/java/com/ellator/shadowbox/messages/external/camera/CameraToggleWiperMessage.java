/*
 * Camera control message carrying a channel besides the base-class camera id, controller and
 * priority. The channel is stored unchecked, and the narrowing cast in getCameraUUID holds since
 * the constructor takes only a PtzUUID.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;

public class CameraToggleWiperMessage extends CameraControlMessage {

	private static final long serialVersionUID = 105540904L;
	private final int channel;

	public CameraToggleWiperMessage(PtzUUID cameraUUID, int in_channel, ServerIdentity controllerID, int priority) {
		super(cameraUUID, controllerID, priority);
		this.channel = in_channel;
	}

	public int getChannel( ) {
		return this.channel;
	}
	public PtzUUID getCameraUUID() {
		return (PtzUUID) super.getCameraUUID();
	}
}
