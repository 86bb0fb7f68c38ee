/*
 * A HardContactMessage with no fields; its class alone carries the meaning, and there is nothing
 * else to set.
 */
package com.ellator.shadowbox.messages.external.hardcontact;

public class PollForStateChangeMessage extends HardContactMessage {
	
	private static final long serialVersionUID = -1133890012L;

	public PollForStateChangeMessage() {
		super();
	}

}
