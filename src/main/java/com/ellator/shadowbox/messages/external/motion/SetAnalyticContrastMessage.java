/*
 * Carries a contrast setting for one AnalyticChannel: an auto flag plus an int min and max.
 */
package com.ellator.shadowbox.messages.external.motion;

import com.torredor.config.AnalyticChannel;
import com.ellator.actorframework.Message;

public class SetAnalyticContrastMessage extends Message {

	private static final long serialVersionUID = -845222086L;
	
	private final boolean auto;
	
	private final int min;
	
	private final int max;
	
	private final AnalyticChannel channel;
	
	/**
	 * Stores min and max as passed, with no check that min is at most max, and keeps them even
	 * when auto is true.
	 */
	public SetAnalyticContrastMessage(AnalyticChannel channel, boolean auto, int min, int max) {
		this.auto = auto;
		this.min = min;
		this.max = max;
		this.channel = channel;
	}
	
	public AnalyticChannel getChannel() {
		return channel;
	}

	public boolean isAuto() {
		return auto;
	}

	public int getMin() {
		return min;
	}
	
	public int getMax() {
		return max;
	}
}
