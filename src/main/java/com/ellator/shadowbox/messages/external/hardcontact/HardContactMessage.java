/*
 * Base Message type with no fields, extended by GenerateTestAlarmsMessage and
 * PollForStateChangeMessage.
 */
package com.ellator.shadowbox.messages.external.hardcontact;

import com.ellator.actorframework.Message;

public class HardContactMessage extends Message{

	private static final long serialVersionUID = 592999729L;

	public HardContactMessage() {
		super();
	}

}
