/*
 * Carries a contact number and a boolean state as final fields. It has the same shape as
 * SetContactMessage but without the pulse width.
 */
package com.ellator.shadowbox.messages.external.hardcontact;

import com.ellator.actorframework.Message;

public class SetDigitalContactMessage extends Message {

	private static final long serialVersionUID = 860156436L;
	
	private final int contact;
	
	private final boolean state; 
	
	
	public SetDigitalContactMessage(int contact, boolean state) {
		this.contact = contact;
		this.state = state;
	}

	public int getContact() {
		return contact;
	}
	
	public boolean getState() {
		return state;
	}
}
