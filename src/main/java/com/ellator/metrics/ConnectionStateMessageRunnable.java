/*
 * Turns a metrics device's connect or disconnect notice into an alarm: run picks the alarm type
 * from the connection flag, fills in the alarm, adds it to shared state and alarm history, then
 * writes it as XML under the configured alarm path. The path comes from the alarm's own filename,
 * so the filename is built first.
 */
package com.ellator.metrics;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.ellator.shadowbox.messages.internal.connectionstate.ConnectionStateMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.util.Date;

import org.slf4j.Logger;

public class ConnectionStateMessageRunnable implements Runnable
{
	private final ConnectionStateMessage message;
	private final Logger logger;
	private final CommonContext context;

	public ConnectionStateMessageRunnable(ConnectionStateMessage in_message,
			Logger in_logger, CommonContext in_context)
	{
		message = in_message;
		logger = in_logger;
		context = in_context;
	}

	@Override
	public void run()
	{
		// A connected device yields the connect type and a positive alarm; a disconnected one
		// yields the disconnect type.
		final AlarmType alarmType = message.isConnected()
				? AlarmType.COMPONENT_CONNECT_ALARM
				: AlarmType.COMPONENT_DISCONNECT_ALARM;
		final Alarm alarm = new Alarm(context.getLocalIdentity(), new Date(),
				"Metrics Device " + message.getDeviceAddress(), alarmType);
		alarm.setIsPositive(message.isConnected());
		logger.warn("Creating Metrics Connection alarm "
				+ message.getDeviceAddress() + " " + message.isConnected());

		final String prefix = "MC";
		final String deviceName = "";
		final String filename = alarm.constructFilename(prefix, deviceName);
		final String xmlPath = context.getConfig().getAlarmPath() + "/"
				+ filename + ".xml";

		alarm.setXMLPath(xmlPath);

		alarm.setAlarmType(alarmType);
		alarm.setAlarmName(filename);
		alarm.setHasVideo(false);
		// Disconnected devices get the FAILURE target type; connected ones use the context's own
		// target type.
		alarm.setPosition(new TargetPosition(
				context.getLocalIdentity().getName(), alarm.getDescription()
						+ " " + alarmType.typeString,
				message.isConnected() ? context.getTargetType()
						: TargetPosition.TargetType.FAILURE, Long.valueOf(alarm.getTimestamp()
						.getTime()), context.getState().getLocation()));
		context.getState().addAlarm(alarm);
		context.getAlarmManagingDispatchingActor().addAlarmHistory(
				new AlarmHistoryElement(alarm));
		// Written after state and history are updated, to the same path stored on the alarm.
		Alarm.saveToXML(context, alarm, xmlPath);
	}
}
