/*
 * Camera control message that carries only a channel beyond the base-class camera id, controller
 * and priority. The channel comes second in the constructor but is kept in this class, not the
 * base.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;

public class CameraStopMessage extends CameraControlMessage {


	private static final long serialVersionUID = 174881031L;
	private final int channel;
	
	public CameraStopMessage(PtzUUID cameraUUID, int in_channel, ServerIdentity controller, int priority) {
		super(cameraUUID,controller,priority);
		this.channel = in_channel;

	}
	
	public int getChannel() {
		return this.channel;
	}

	public PtzUUID getCameraUUID() {
		return (PtzUUID) super.getCameraUUID();
	}
}
