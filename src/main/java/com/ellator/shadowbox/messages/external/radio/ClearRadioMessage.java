/*
 * Holds one address string, fixed at construction and returned by getAddress. The field is also
 * visible to classes in this package.
 */
package com.ellator.shadowbox.messages.external.radio;

import com.ellator.actorframework.Message;

public class ClearRadioMessage extends Message {

	private static final long serialVersionUID = 1555236410L;

	final String address;
	
	public ClearRadioMessage(String address) {
		this.address = address;
	}
	
	public String getAddress() {
		return address;
	}

}
