/*
 * Appends a message's tactical reference to an existing Alarm, changing that object in place, then
 * writes the alarm to its own XML path through the context. The reference must be added before
 * saving, or the written file would lack it.
 */
package com.ellator.actorframework;

import com.torredor.context.CommonContext;
import com.ellator.shadowbox.messages.external.tactical.AddTacticalReferenceMessage;
import com.ellator.state.Alarm;

/**
 * 
 * Runnable processor of an AddTacticalReferenceMessage: adds the reference
 * to the alarm and saves the updated alarm.
 *
 */
public class AddTacticalReferenceMessageRunnable implements Runnable{
	private Alarm oldAlarm;
	private AddTacticalReferenceMessage message;
	private CommonContext context;

	public AddTacticalReferenceMessageRunnable(AddTacticalReferenceMessage in_message, CommonContext in_context, Alarm in_oldAlarm) {
		this.message = in_message;
		this.context = in_context;
		this.oldAlarm = in_oldAlarm;
	}
	
	public void run() {
        oldAlarm.addTacticalReference(message.getReference());
        Alarm.saveToXML(context, oldAlarm, oldAlarm.getXMLPath());
	}
}
