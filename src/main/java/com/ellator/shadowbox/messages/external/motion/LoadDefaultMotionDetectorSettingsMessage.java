/*
 * Names an AnalyticChannel plus two flags, one for enabling a mask and one for moving the camera,
 * held as final fields in a Message.
 */
package com.ellator.shadowbox.messages.external.motion;

import com.torredor.config.AnalyticChannel;
import com.ellator.actorframework.Message;

public class LoadDefaultMotionDetectorSettingsMessage extends Message{
	private static final long serialVersionUID = 1769064600L;
	private final AnalyticChannel channel;
	private final boolean enableMask;
	private final boolean moveCamera;

	/**
	 * Takes the channel first, then the mask flag, then the camera flag. Both flags are plain
	 * booleans, so swapping them at a call site still compiles.
	 */
	public LoadDefaultMotionDetectorSettingsMessage(AnalyticChannel channel, boolean enableMask, boolean moveCamera){
		this.enableMask = enableMask;
		this.channel = channel;
		this.moveCamera = moveCamera;
	}
	
	public boolean isMaskEnabled(){
		return this.enableMask;
	}
	
	public AnalyticChannel getChannel(){
		return channel;
	}

	public boolean isMoveCamera(){
		return this.moveCamera;
	}
}
