/*
 * Carries one DetectorState, fixed at construction and read through getNewState. The message only
 * holds the reference and performs no checks.
 */
package com.ellator.shadowbox.messages.external.radar;

import com.torredor.radar.DetectorState;
import com.ellator.actorframework.Message;

public class UpdateDetectorStateMessage extends Message {

	private static final long serialVersionUID = -978940519L;
	
	private final DetectorState newState;
	
	public UpdateDetectorStateMessage(DetectorState newState) {
		this.newState = newState;
	}

	public DetectorState getNewState() {
		return newState;
	}
}
