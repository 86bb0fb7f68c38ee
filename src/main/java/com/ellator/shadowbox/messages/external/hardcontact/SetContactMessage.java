/*
 * Carries a contact number, a boolean target state and a pulse width in milliseconds, all final
 * and set by the single constructor.
 */
package com.ellator.shadowbox.messages.external.hardcontact;

import com.ellator.actorframework.Message;

public class SetContactMessage extends Message {

	private static final long serialVersionUID = -567162238L;
	
	private final int contact;
	
	private final boolean state; 
	
	private final int pulseWidthMilliseconds;
	
	public SetContactMessage(int contact, boolean state, int pulseWidthMilliseconds) {
		this.contact = contact;
		this.state = state;
		this.pulseWidthMilliseconds = pulseWidthMilliseconds;
	}

	public int getContact() {
		return contact;
	}
	
	public boolean getState() {
		return state;
	}
	
	/**
	 * Returns the width in milliseconds. The method name omits the unit, so callers working in
	 * other units must convert the value themselves.
	 */
	public int getPulseWidth() {
		return pulseWidthMilliseconds;
	}
}
