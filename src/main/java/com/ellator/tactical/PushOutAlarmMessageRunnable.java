/*
 * Hands a push-out request to the server interface on the driver's worker thread and logs any
 * exception instead of letting it escape. Results reach the driver as messages that the interface
 * sends itself.
 */
package com.ellator.tactical;

import com.ellator.shadowbox.messages.internal.tactical.PushOutAlarmMessage;

import org.slf4j.Logger;

public class PushOutAlarmMessageRunnable implements Runnable{
	final PushOutAlarmMessage pushOutAlarmMessage;
	final TACCSInterface taccs;
	final Logger actorLogger;
		
	
	public PushOutAlarmMessageRunnable(PushOutAlarmMessage pushOutAlarmMessage,
			TACCSInterface taccs, Logger actorLogger) {
		super();
		this.pushOutAlarmMessage = pushOutAlarmMessage;
		this.taccs = taccs;
		this.actorLogger = actorLogger;
	}


	public void run() {
		try {
			taccs.pushAlarm(pushOutAlarmMessage);

		}
		catch(Exception ex){
			actorLogger.error("Exception running PushOutAlarmMessageRunnable for TacticalServiceDriver",ex);
		}
	}

}
