/*
 * Camera control message giving an absolute target: pan and tilt as angle measures, zoom and focus
 * as boxed doubles, an auto-focus flag and a channel. Both constructors set the same fields, and
 * the second also records a caller label through the inherited setWhereCall.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.PtzUUID;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.measures.Angle;
import com.ellator.measures.Measure;

public class CameraMoveAbsoluteMessage extends CameraControlMessage {
	private static final long serialVersionUID = -1431685660L;
	private final Measure<Angle>  pan;
	private final Measure<Angle>  tilt;
	private final Double zoom;
	private final Double focus;
	/**
	 * Boxed, so it may be null as well as true or false; callers reading it must allow for all
	 * three.
	 */
	private final Boolean useAutoFocus;
	private final int channel;

	public CameraMoveAbsoluteMessage(PtzUUID cameraUUID, int in_channel, ServerIdentity controller,
									 int priority, Measure<Angle> pan, Measure<Angle> tilt,
									 Double zoom, Double focus, Boolean useAutoFocus) {
		super(cameraUUID,controller,priority);
		this.pan = pan;
		this.tilt = tilt;
		this.zoom = zoom;
		this.focus = focus;
		this.useAutoFocus = useAutoFocus;
		this.channel = in_channel;
	}

	public CameraMoveAbsoluteMessage(PtzUUID cameraID, int in_channel, ServerIdentity controller,
									 int priority, Measure<Angle> pan, Measure<Angle> tilt,
									 Double zoom, Double focus, Boolean useAutoFocus, String in_whereCall) {
		super(cameraID,controller,priority);
		this.pan = pan;
		this.tilt = tilt;
		this.zoom = zoom;
		this.focus = focus;
		this.useAutoFocus = useAutoFocus;
		this.channel = in_channel;
		// Runs only after every field is assigned; the first constructor never calls it and leaves
		// the label untouched.
		this.setWhereCall(in_whereCall);
	}


	/**
	 * @return The channel
	 */

	public int getChannel() {
		return this.channel;
	}
	/**
	 * @return The pan
	 */
	public Measure<Angle> getPan() { return pan; }

	/**
	 * @return The tilt
	 */
	public Measure<Angle> getTilt() { return tilt; }

	/**
	 * @return The zoom
	 */
	public Double getZoom() { return zoom; }

	/**
	 * @return The focus
	 */
	public Double getFocus() { return focus; }

	/**
	 * @return Whether use of auto focus is desired
	 */
	public Boolean getUseAutoFocus() { return useAutoFocus; }

	public String toString() {
		// The channel is not part of the printed form, while the auto-focus flag is.
		return toString(pan, tilt, zoom, focus, useAutoFocus);
	}
	public PtzUUID getCameraUUID() {
		return (PtzUUID) super.getCameraUUID();
	}
}
