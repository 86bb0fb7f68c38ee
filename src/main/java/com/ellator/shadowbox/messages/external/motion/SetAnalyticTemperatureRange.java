/*
 * Pairs an AnalyticChannel with a CameraTemperatureRange in a Message; both are final and returned
 * by getters.
 */
package com.ellator.shadowbox.messages.external.motion;

import com.torredor.config.AnalyticChannel;
import com.ellator.actorframework.Message;
import com.ellator.shadowbox.messages.external.camera.CameraTemperatureRange;

//Use to set the analytic temperature range
public class SetAnalyticTemperatureRange extends Message {

	private final CameraTemperatureRange range;
	private final AnalyticChannel channel;
	
	public SetAnalyticTemperatureRange(AnalyticChannel channel, CameraTemperatureRange in_range)
	{
		super();
		
		this.channel = channel;
		// Assigns the range argument directly, so getRange returns the same CameraTemperatureRange
		// object the caller passed.
		this.range = in_range;
	}

	public AnalyticChannel getChannel() {
		return channel;
	}
	
	public CameraTemperatureRange getRange(){
		return this.range;
	}
	
}
