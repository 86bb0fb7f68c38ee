/*
 * Pairs a contact number with a double state value in an immutable Message. Unlike the digital and
 * pulse variants, the state here is not limited to true or false.
 */
package com.ellator.shadowbox.messages.external.hardcontact;

import com.ellator.actorframework.Message;

public class SetAnalogContactMessage extends Message {

	private static final long serialVersionUID = -1708889341L;
	
	private final int contact;
	
	private final double state; 
	
	public SetAnalogContactMessage(int contact, double state) {
		this.contact = contact;
		this.state = state;
	}

	public int getContact() {
		return contact;
	}
	
	public double getState() {
		return state;
	}
}
