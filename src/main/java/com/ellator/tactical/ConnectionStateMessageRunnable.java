/*
 * Turns a connection state change into a stored alarm on the driver's worker thread. It picks a
 * connect or disconnect alarm type from the message and builds the alarm with a file name and an
 * XML path under the configured alarm directory. It attaches a position, then adds the alarm to
 * the shared state, records it in the alarm history and writes it to XML, in that order.
 */
package com.ellator.tactical;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.ellator.shadowbox.messages.internal.connectionstate.ConnectionStateMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.util.Date;

import org.slf4j.Logger;

public class ConnectionStateMessageRunnable  implements Runnable {
	final ConnectionStateMessage message;
	final CommonContext context;
	final Logger actorLogger;
	public ConnectionStateMessageRunnable(ConnectionStateMessage message, CommonContext context, Logger actorLogger) {
		super();
		this.message = message;
		this.context = context;
		this.actorLogger = actorLogger;
	}

	public void run() {
		try {
	        // A connected message gives a positive connect alarm. A disconnected one gives a
	        // disconnect alarm, and the position below then gets target type FAILURE instead of
	        // the context's target type.
	        AlarmType alarmType=(message.isConnected()?AlarmType.COMPONENT_CONNECT_ALARM:AlarmType.COMPONENT_DISCONNECT_ALARM);
	        Alarm alarm=new Alarm(context.getLocalIdentity(),new Date(),message.getReason() + " Tactical Service " + message.getDeviceAddress(), alarmType);

			actorLogger.warn("Creating Connection alarm "+message.getDeviceAddress()+" "+message.isConnected());

	        alarm.setIsPositive(message.isConnected());

	        String prefix="T"+"S"+"C";
	        String deviceName="";
	        String filename=alarm.constructFilename(prefix,deviceName);

	        String xmlPath=context.getConfig().getAlarmPath()+"/"+filename+".xml";

	        alarm.setXMLPath(xmlPath);
	        alarm.setAlarmType(alarmType);
	        alarm.setAlarmName(filename);
	        alarm.setHasVideo(false);

	    	alarm.setPosition(new TargetPosition(context.getLocalIdentity().getName(),alarm.getDescription()+" "+alarmType.typeString,
	    		(	message.isConnected()? context.getTargetType() : TargetPosition.TargetType.FAILURE),
	    		alarm.getTimestamp().getTime(), context.getState().getLocation()));

			context.getState().addAlarm(alarm);
	   		context.getAlarmManagingDispatchingActor().addAlarmHistory(new AlarmHistoryElement(alarm));
			Alarm.saveToXML(context,alarm,xmlPath);
		}
		catch(Exception ex){
			// Any failure is logged and swallowed, so the pool's worker thread keeps serving later
			// messages.
			actorLogger.error("Exception running ConnectionStateMessageRunnable for TacticalServiceDriver",ex);
		}
	}

}
