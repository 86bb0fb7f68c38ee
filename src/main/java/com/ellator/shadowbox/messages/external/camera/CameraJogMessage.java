/*
 * Camera control message with four boxed speeds for pan, tilt, zoom and focus, plus an int
 * channel. It mirrors AsynchronousCameraJogMessage except for the channel, which the constructor
 * takes second but which is stored last.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;

public class CameraJogMessage extends CameraControlMessage {

	private static final long serialVersionUID = 1148092859L;


	private final Double panSpeed;
	private final Double tiltSpeed;
	private final Double zoomSpeed;
	private final Double focusSpeed;
	/**
	 * Left out of the toString output, so two messages that differ only in channel print the same.
	 */
	private final int channel;

	public CameraJogMessage(PtzUUID cameraID, int in_channel, ServerIdentity controller, int priority,
							Double panSpeed, Double tiltSpeed, Double zoomSpeed,
							Double focusSpeed) {
		super(cameraID, controller, priority);
		this.panSpeed  = panSpeed;
		this.tiltSpeed = tiltSpeed;
		this.zoomSpeed = zoomSpeed;
		this.focusSpeed = focusSpeed;
		this.channel = in_channel;
	}

	public int getChannel() {
		return this.channel;
	}

	/**
	 * @return The speed
	 */
	public Double getPanSpeed() { return panSpeed; }

	/**
	 * @return The speed
	 */
	public Double getTiltSpeed() { return tiltSpeed; }

	/**
	 * @return The speed
	 */
	public Double getZoomSpeed() { return zoomSpeed; }

	/**
	 * @return The speed
	 */
	public Double getFocusSpeed() { return focusSpeed; }

	public String toString() {
		return toString(panSpeed, tiltSpeed, zoomSpeed, focusSpeed);
	}

	public PtzUUID getCameraUUID() {
		// The cast always holds since the constructor takes only a PtzUUID.
		return (PtzUUID) super.getCameraUUID();
	}
}
