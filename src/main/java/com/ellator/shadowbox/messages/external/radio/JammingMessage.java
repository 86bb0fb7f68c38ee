/*
 * Holds one jammingGroup string fixed at construction. It has no getter, so only classes in this
 * package can read the field.
 */
package com.ellator.shadowbox.messages.external.radio;

import com.ellator.actorframework.Message;

public class JammingMessage extends Message {

	private static final long serialVersionUID = 1303596959L;
	
	final String jammingGroup;
	
	public JammingMessage(String jammingGroup) {
		this.jammingGroup = jammingGroup;
	}

}
