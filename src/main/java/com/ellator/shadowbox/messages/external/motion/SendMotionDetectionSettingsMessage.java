/*
 * Bundles a camera identifier, a controlling ServerIdentity, an int priority, an AnalyticChannel
 * and a CameraPreset into one immutable Message, each exposed by its own getter.
 */
package com.ellator.shadowbox.messages.external.motion;

import com.torredor.CameraUUID;
import com.torredor.config.AnalyticChannel;
import com.torredor.surveillanceplans.CameraPreset;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

//Forces the motion detection components to re-reference the supplied Preset
public class SendMotionDetectionSettingsMessage extends Message {

	private static final long serialVersionUID = 575607046L;

	private final ServerIdentity controller;
	private final AnalyticChannel analyticChannel;
	private final CameraPreset preset;
	private final int priority;
	private final CameraUUID cameraID;

	/**
	 * Takes its parameters in the order camera, controller, priority, channel, preset. The camera
	 * parameter is stored in the cameraID field and returned by getCameraID. No argument is
	 * validated, and priority is stored as given with no range applied.
	 */
	public SendMotionDetectionSettingsMessage(CameraUUID cameraUUID, ServerIdentity controller, int priority, AnalyticChannel analyticChannel, CameraPreset preset) {
		this.controller = controller;
		this.analyticChannel = analyticChannel;
		this.preset = preset;
		this.priority = priority;
		this.cameraID = cameraUUID;
	}

	public AnalyticChannel getAnalyticChannel() {
		return analyticChannel;
	}

	public CameraPreset getPreset() {
		return preset;
	}

	public ServerIdentity getController() {
		return controller;
	}

	public int getPriority() {return this.priority;}

	public CameraUUID getCameraID() {return cameraID;}
}
