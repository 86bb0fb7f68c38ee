/*
 * Carries one boolean, set at construction. getIfSpeakerMuted returns it, and it is true when the
 * sender asked for the speaker to be muted.
 */
package com.ellator.shadowbox.messages.external.radio;

import com.ellator.actorframework.Message;

public class StartRadioTransmittingMessage extends Message {

	private static final long serialVersionUID = 249831222L;
	
	private final boolean muteSpeaker;
	
	public StartRadioTransmittingMessage(boolean muteSpeaker) {
		this.muteSpeaker = muteSpeaker;
	}
	
	public boolean getIfSpeakerMuted() {
		return muteSpeaker;
	}

}
