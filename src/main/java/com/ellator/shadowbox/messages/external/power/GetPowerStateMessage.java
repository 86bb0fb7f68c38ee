/*
 * Carries one flag, fixed at construction and read through isGetCurrentState, that qualifies a
 * request for power state.
 */
package com.ellator.shadowbox.messages.external.power;

import com.ellator.actorframework.Message;

public class GetPowerStateMessage extends Message {

	private static final long serialVersionUID = -1637138972L;

	private final boolean getCurrentState;
	
	public GetPowerStateMessage(boolean getCurrentState) {
		this.getCurrentState = getCurrentState;
	}
	
	public boolean isGetCurrentState() {
		return getCurrentState;
	}

}
