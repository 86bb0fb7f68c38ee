/*
 * Turns one system-change message into a stored alarm and keeps the per-device system state in
 * step with it. run builds the alarm from the message and the shared context, adds it to state and
 * to the alarm history, and writes it to XML. It then records or clears the device's state entry,
 * depending on whether the message is a report.
 */
package com.ellator.actors.systemmonitor;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.ellator.state.Alarm;

import java.util.Date;

import org.slf4j.Logger;

public class SystemChangeMessageRunnable implements Runnable
{
	private final SystemChangeMessage message;

	private final CommonContext context;

	private final Logger logger;

	public SystemChangeMessageRunnable(SystemChangeMessage in_message, Logger in_logger, CommonContext in_context)
	{
		message = in_message;
		logger = in_logger;
		context = in_context;
	}

	@Override
	public void run()
	{
		final Alarm alarm = new Alarm(context.getLocalIdentity(), new Date(), message.getHeadline(), message.getAlarmType());
		alarm.setSourceDescription2(message.getDescription());
		final String prefix = "SC";
		final String deviceName = "";
		// The filename built here names both the XML file under the configured alarm path and the
		// alarm itself, so the two stay matched.
		final String filename = alarm.constructFilename(prefix, deviceName);
		final String xmlPath = context.getConfig().getAlarmPath() + "/" + filename + ".xml";
		alarm.setXMLPath(xmlPath);
		alarm.setAlarmType(message.getAlarmType());
		alarm.setAlarmName(filename);
		alarm.setHasVideo(false);
		alarm.setIsPositive(message.isPositive());
		alarm.setPosition(new TargetPosition(context.getLocalIdentity().getName(), alarm.getDescription() + " "
				+ message.getAlarmType().typeString, context.getTargetType(), Long.valueOf(alarm.getTimestamp().getTime()),
				context.getState().getLocation()));
		context.getState().addAlarm(alarm);
		context.getAlarmManagingDispatchingActor().addAlarmHistory(new AlarmHistoryElement(alarm));
		Alarm.saveToXML(context, alarm, xmlPath);
		// A report stores the headline under the device description, and any other message removes
		// that device's entry, clearing an earlier report.
		if (message.isReport())
		{
			/* Maintain state of system changes
			 * If we are reporting an event add to the state */
			context.getState().putSystemState(message.getDeviceDescription(), message.getHeadline());
		}
		else
		{
			context.getState().removeSystemState(message.getDeviceDescription());
		}
	}
}
