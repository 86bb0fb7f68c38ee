/*
 * Turns a component connection change into a stored alarm and updates the system state to match.
 * run() picks a connect or disconnect alarm type from the message and fills in the file name, XML
 * path and map position. It then adds the alarm to the state and the alarm history and writes it
 * as XML. Last, it records or clears an offline entry keyed by device address.
 */
package com.ellator.actors.systemmonitor;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.ellator.shadowbox.messages.internal.connectionstate.ConnectionStateMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.util.Date;

import org.slf4j.Logger;

public class ConnectionStateMessageRunnable implements Runnable {
	
	private final ConnectionStateMessage message; 
	private final CommonContext context;
	private final Logger logger;
	
	public ConnectionStateMessageRunnable(ConnectionStateMessage in_message, Logger in_logger, CommonContext in_context) {
		this.message = in_message;
		this.logger = in_logger;
		this.context = in_context;
	}
	
	@Override
	public void run() {
		// A connected message gives COMPONENT_CONNECT_ALARM and a positive alarm; a disconnected
		// one gives COMPONENT_DISCONNECT_ALARM and a negative one.
		AlarmType alarmType = message.isConnected() ? AlarmType.COMPONENT_CONNECT_ALARM : AlarmType.COMPONENT_DISCONNECT_ALARM;
		Alarm alarm = new Alarm(context.getLocalIdentity(), new Date(), "System Monitor "+ message.getDeviceAddress(),
				alarmType);
		alarm.setIsPositive(message.isConnected());
		logger.warn("Creating System Monitor Connection alarm " + message.getDeviceAddress() + " " + message.isConnected());
		String prefix; 
		prefix = "SMC";
		String deviceName = "";
		// The filename built from the "SMC" prefix and an empty device name names both the XML
		// file under the alarm path and the alarm itself.
		String filename = alarm.constructFilename(prefix,deviceName);
		String xmlPath = context.getConfig().getAlarmPath() + "/" + filename + ".xml";
		alarm.setXMLPath(xmlPath);
		alarm.setAlarmType(alarmType);
		alarm.setAlarmName(filename); 
		alarm.setHasVideo(false);
		// A disconnect shows as a FAILURE target; a connect uses the context's own target type.
		alarm.setPosition(new TargetPosition(context.getLocalIdentity().getName(),
				   alarm.getDescription()+" "+alarmType.typeString,
				   message.isConnected() ? context.getTargetType() : TargetPosition.TargetType.FAILURE ,
				   alarm.getTimestamp().getTime(),
				   context.getState().getLocation()));	
		context.getState().addAlarm(alarm);				
		context.getAlarmManagingDispatchingActor().addAlarmHistory(new AlarmHistoryElement(alarm));
		Alarm.saveToXML(context, alarm, xmlPath);
		// The offline entry is keyed by device address, so a later connect message for the same
		// address removes it.
		if (!message.isConnected())
			context.getState().putSystemState(message.getDeviceAddress(), message.getDeviceAddress()+" System Monitor Offline");
		else
			context.getState().removeSystemState(message.getDeviceAddress());
	}
}
