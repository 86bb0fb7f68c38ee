/*
 * Camera control message carrying four boxed speeds, for pan, tilt, zoom and focus, along with the
 * camera id, the sending controller and the priority held by the base class.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;

public class AsynchronousCameraJogMessage extends CameraControlMessage {

	private static final long serialVersionUID = 1970686921L;

	/**
	 * Boxed Double, so any axis may be null; nothing here checks the values or supplies defaults.
	 */
	private final Double panSpeed;
	private final Double tiltSpeed;
	private final Double zoomSpeed;
	private final Double focusSpeed;

	public AsynchronousCameraJogMessage(PtzUUID cameraUUID, ServerIdentity controller, int priority,
										Double panSpeed, Double tiltSpeed, Double zoomSpeed,
										Double focusSpeed) {
		super(cameraUUID, controller, priority);
		this.panSpeed  = panSpeed;
		this.tiltSpeed = tiltSpeed;
		this.zoomSpeed = zoomSpeed;
		this.focusSpeed = focusSpeed;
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
		// The cast always holds because the constructor accepts only a PtzUUID.
		return (PtzUUID) super.getCameraUUID();
	}
}
