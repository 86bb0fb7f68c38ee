package com.ellator.shadowbox.messages.external.motion;

import com.torredor.config.AnalyticChannel;
import com.ellator.actorframework.Message;

//Restarts the motion detector, clearing off its current background image
public class ResetMotionDetectorMessage extends Message {

	private static final long serialVersionUID = 1153785141L;

	private final AnalyticChannel channel;

	/**
	 * Same shape as ResetMotionDetectorStateMessage; only the class type tells the two apart.
	 */
	public ResetMotionDetectorMessage(AnalyticChannel channel) {
		this.channel = channel;
	}

	public AnalyticChannel getChannel() {
		return channel;
	}
}
