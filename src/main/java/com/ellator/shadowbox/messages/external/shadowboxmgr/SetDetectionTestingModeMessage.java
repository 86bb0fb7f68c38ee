/*
 * Bundles VMDSettings, a VMDMask and VMDTestSettings for one AnalyticChannel together with a
 * PtzUUID, all fixed at construction and read back by plain getters.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.PtzUUID;
import com.torredor.config.AnalyticChannel;
import com.torredor.surveillanceplans.VMDMask;
import com.torredor.surveillanceplans.VMDSettings;
import com.torredor.surveillanceplans.VMDTestSettings;
import com.ellator.actorframework.Message;

public class SetDetectionTestingModeMessage extends Message {
	private static final long serialVersionUID = 788565644L;
	private final VMDSettings vmdSettings;
	private final VMDMask vmdMask;
	private final VMDTestSettings testSettings;
	private final AnalyticChannel channel;
	private final PtzUUID ptzCameraID;

	/**
	 * Parameters arrive channel first, while the fields are assigned in a different order; no
	 * argument is checked, so any of them may be stored as null.
	 */
	public SetDetectionTestingModeMessage(AnalyticChannel channel, final VMDSettings vmdSettings, final VMDMask vmdMask, final VMDTestSettings testSettings, PtzUUID ptzCameraID) {
		super();
		this.vmdSettings = vmdSettings;
		this.vmdMask = vmdMask;
		this.channel = channel;
		this.testSettings = testSettings;
		this.ptzCameraID = ptzCameraID;
	}

	public VMDSettings getVMDSettings() {
		return vmdSettings;
	}

	public VMDMask getVMDMask() {
		return vmdMask;
	}

	public AnalyticChannel getChannel() {
		return channel;
	}
	public VMDTestSettings getTestSettings() {
		return testSettings;
	}

	/**
	 * The getter spells the camera ID as getPTZCameraID, so callers must use that exact
	 * capitalisation.
	 */
	public PtzUUID getPTZCameraID()
	{
		return ptzCameraID;
	}
}
