/*
 * Signals a request to stop all stored alarms. It has no fields, so the message type alone is the
 * instruction.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class StopAllStoredAlarmsMessage extends Message
{

	private static final long serialVersionUID = 714201116L;

	public StopAllStoredAlarmsMessage()
	{
	}
}
