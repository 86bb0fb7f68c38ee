/*
 * Records a low signal-to-noise report between two radios as a network alarm and checks whether
 * the radio links as a whole look jammed. run() builds the alarm with the address, neighbor,
 * interface and SNR details. It stores the alarm in the state and alarm history and writes it as
 * XML. It then scans the monitors and may ask the parent driver to raise a jamming alarm.
 */
package com.ellator.actors.systemmonitor;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.ellator.shadowbox.messages.external.radio.LowSignalMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.util.Collection;
import java.util.Date;

import org.slf4j.Logger;

public class LowSignalMessageRunnable implements Runnable {
	private final LowSignalMessage message; 
	private final CommonContext context;
	private final Logger logger;
	private final Collection<ISystemMonitor> monitors;
	private final SystemMonitorDriver parent;
	
	public LowSignalMessageRunnable(LowSignalMessage in_message, Logger in_logger, CommonContext in_context, Collection<ISystemMonitor> in_monitors, SystemMonitorDriver in_parent) {
		this.message = in_message;
		this.logger = in_logger;
		this.context = in_context;
		this.monitors = in_monitors;
		this.parent = in_parent;
	}

	@Override
	public void run() {
		AlarmType alarmType = AlarmType.NETWORK_ALARM;
		Alarm alarm = new Alarm(context.getLocalIdentity(), new Date(), "System Monitor "+ message.getAddress(),
				alarmType);
		alarm.setSourceDescription2("Signal between "+message.getAddress()+" and "+message.getNeighbor()+" on interface "+message.getIface()+
				" has a SNR of "+message.getSnr());
		logger.warn("Creating low radio signal alarm");
		String prefix; 
		prefix = "LSM";
		String deviceName = "";
		// The "LSM" prefix and an empty device name give both the XML filename under the alarm
		// path and the alarm name.
		String filename = alarm.constructFilename(prefix,deviceName);
		String xmlPath = context.getConfig().getAlarmPath() + "/" + filename + ".xml";
		alarm.setXMLPath(xmlPath);
		alarm.setAlarmName(filename); 
		alarm.setHasVideo(false);
		alarm.setPosition(new TargetPosition(context.getLocalIdentity().getName(),
				   alarm.getDescription()+" "+alarmType.typeString,
				   context.getTargetType() ,
				   alarm.getTimestamp().getTime(),
				   context.getState().getLocation()));
		
		context.getState().addAlarm(alarm);				
		context.getAlarmManagingDispatchingActor().addAlarmHistory(new AlarmHistoryElement(alarm));
		Alarm.saveToXML(context, alarm, xmlPath);
		// jam stays true only while every PersistantRadioMonitor seen is critical, and c counts
		// them; the first non-critical one ends the scan, and other monitor types are skipped.
		boolean jam = true;
		int c = 0;
		for (ISystemMonitor monitor : monitors) {
			if (!(monitor instanceof PersistantRadioMonitor))
				continue;
			if (!((PersistantRadioMonitor)monitor).isIsCritical()) {
				jam = false;
				break;
			}
			c++;
		}
		// Needs all radio monitors critical and at least two of them: three critical give c = 3
		// and raise jammingAlarm, one critical gives c = 1, and no radio monitors give c = 0, so
		// neither of these raises it.
		if (jam && c > 1)
			parent.jammingAlarm();
	}
}
