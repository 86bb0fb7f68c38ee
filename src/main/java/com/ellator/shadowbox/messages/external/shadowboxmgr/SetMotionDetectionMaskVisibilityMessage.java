/*
 * Pairs an AnalyticChannel with VMDTestSettings, both fixed at construction and returned
 * unchanged.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.config.AnalyticChannel;
import com.torredor.surveillanceplans.VMDTestSettings;
import com.ellator.actorframework.Message;

public class SetMotionDetectionMaskVisibilityMessage extends Message {
	private static final long serialVersionUID = 538880333L;
	private final AnalyticChannel channel;
	private final VMDTestSettings maskSettings;

	public SetMotionDetectionMaskVisibilityMessage(AnalyticChannel channel, final VMDTestSettings maskSettings) {
		super();
		this.maskSettings = maskSettings;
		this.channel = channel;
	}

	/**
	 * The getter is named getSettings although the field is maskSettings, so callers reach the
	 * VMDTestSettings through getSettings.
	 */
	public VMDTestSettings getSettings() {
		return maskSettings;
	}

	public AnalyticChannel getChannel() {
		return channel;
	}
}
