/*
 * Carries one AnalyticChannel, set once in the constructor and returned by getChannel; the class
 * holds no other state.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.config.AnalyticChannel;
import com.ellator.actorframework.Message;

public class ResetDetectionTestingModeSettings extends Message {
	private final AnalyticChannel channel;

	public ResetDetectionTestingModeSettings(AnalyticChannel channel) {
		this.channel = channel;
	}

	public AnalyticChannel getChannel() {
		return channel;
	}
}
