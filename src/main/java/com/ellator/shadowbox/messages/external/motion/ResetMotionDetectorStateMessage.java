/*
 * Names one AnalyticChannel in a Message; the channel is the only payload and is fixed at
 * construction.
 */
package com.ellator.shadowbox.messages.external.motion;

import com.torredor.config.AnalyticChannel;
import com.ellator.actorframework.Message;

public class ResetMotionDetectorStateMessage extends Message {

	private static final long serialVersionUID = -930272768L;

	private final AnalyticChannel channel;

	public ResetMotionDetectorStateMessage(AnalyticChannel channel) {
		this.channel = channel;
	}

	public AnalyticChannel getChannel() {
		return channel;
	}
}
