/*
 * Actor that builds network device monitors from configuration and hands radio, connection-state
 * and system-change messages to worker tasks. initialize reads the system monitor config and
 * creates and initializes a monitor for each enabled entry of a known type. It keeps them in a
 * list that the clear-radio and low-signal tasks also receive, and shutdown stops each monitor
 * before the actor itself. Every handler queues its task on one single-threaded pool, so tasks run
 * one at a time in arrival order off the actor's message handling. jammingAlarm raises a network
 * alarm, and the low-signal task is given this driver.
 */
package com.ellator.actors.systemmonitor;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.config.SystemMonitorConfig;
import com.torredor.config.SystemMonitorDeviceConfig;
import com.torredor.config.SystemMonitorType;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.torredor.util.ThreadTools;
import com.ellator.actorframework.DispatchingActor;
import com.ellator.actorframework.MessageHandler;
import com.ellator.shadowbox.messages.external.radio.ClearRadioMessage;
import com.ellator.shadowbox.messages.external.radio.LowSignalMessage;
import com.ellator.shadowbox.messages.internal.connectionstate.ConnectionStateMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Monitors devices over the network, such as systems and sensors
 * 
 */
public class SystemMonitorDriver extends DispatchingActor
{
	private final CommonContext context;

	/**
	 * Filled only during initialize; this same list instance is passed to the clear-radio and
	 * low-signal tasks, which read it on the pool thread.
	 */
	private final Collection<ISystemMonitor> monitors;

	/**
	 * One core and one maximum thread over an unbounded linked queue, so submitted tasks execute
	 * strictly in submission order rather than being rejected.
	 */
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>(), ThreadTools.getHighPriorityThreadFactory("SystemMonitor"));

	/**
	 * SystemMonitorDriver constructor.
	 * 
	 * @param context
	 *            the shared application context
	 */
	public SystemMonitorDriver(CommonContext context)
	{
		super();
		this.context = context;
		monitors = new ArrayList<>();
	}

	/**
	 * runs the message
	 * 
	 * @param message
	 */
	@MessageHandler
	protected void onMessage(ClearRadioMessage message)
	{
		pool.execute(new ClearRadioMessageRunnable(message, monitors));
	}

	/**
	 * runs the message
	 * 
	 * @param message
	 */
	@MessageHandler
	protected void onMessage(ConnectionStateMessage message)
	{
		pool.execute(new ConnectionStateMessageRunnable(message, actorLogger, context));
	}

	/**
	 * runs the message
	 * 
	 * @param message
	 */
	@MessageHandler
	protected void onMessage(SystemChangeMessage message)
	{
		pool.execute(new SystemChangeMessageRunnable(message, actorLogger, context));
	}

	/**
	 * creates a jamming alarm
	 */
	protected void jammingAlarm()
	{
		// Built like a system-change alarm but with the JAM filename prefix, a fixed headline and
		// the network alarm type; it is stored in state, added to history and saved as XML at the
		// path derived from its filename.
		final Alarm alarm = new Alarm(context.getLocalIdentity(), new Date(),
				"JAMMING ALARM: all monitored radio connections at critical SNR", AlarmType.NETWORK_ALARM);
		actorLogger.warn("Creating low radio signal alarm");
		final String prefix = "JAM";
		final String deviceName = "";
		final String filename = alarm.constructFilename(prefix, deviceName);
		final String xmlPath = context.getConfig().getAlarmPath() + "/" + filename + ".xml";
		alarm.setXMLPath(xmlPath);
		alarm.setAlarmName(filename);
		alarm.setHasVideo(false);
		alarm.setPosition(new TargetPosition(context.getLocalIdentity().getName(), alarm.getDescription() + " "
				+ AlarmType.NETWORK_ALARM, context.getTargetType(), Long.valueOf(alarm.getTimestamp().getTime()),
				context.getState().getLocation()));
		context.getState().addAlarm(alarm);
		context.getAlarmManagingDispatchingActor().addAlarmHistory(new AlarmHistoryElement(alarm));
		Alarm.saveToXML(context, alarm, xmlPath);
	}

	/**
	 * runs the message
	 * 
	 * @param message
	 */
	@MessageHandler
	protected void onMessage(LowSignalMessage message)
	{
		pool.execute(new LowSignalMessageRunnable(message, actorLogger, context, monitors, this));
	}

	/**
	 * Creates and initializes a monitor for each enabled device config.
	 */
	@Override
	protected void initialize()
	{
		super.initialize();
		final SystemMonitorConfig config = context.getConfig().getSystemMonitorConfig();
		// Without a monitor config the actor shuts down through the superclass directly; the
		// monitor list is still empty, so the override below would have nothing to stop anyway.
		if (config == null)
		{
			//No config found, nothing to monitor
			super.shutdown();
			return;
		}

		//Handle particular clients
		for (SystemMonitorDeviceConfig c : config.getConfigs())
		{
			ISystemMonitor monitor;
			// Null, disabled and NONE entries are skipped here, and the default branch below skips
			// any other type that has no monitor class in this switch.
			if (c == null || !c.isEnabled() || c.getType() == SystemMonitorType.NONE)
			{
				continue;
			}

			switch (c.getType())
			{
				case PERSISTANT:
					monitor = new PersistantRadioMonitor(context, this, c);
					break;
				case HP_ILO:
					monitor = new ILOSystemMonitor(this, c);
					break;
				default:
					continue;
			}
			// A monitor joins the list only after its initialize returns, so only initialized
			// monitors are later shut down.
			monitor.initialize();
			monitors.add(monitor);
		}
	}

	/**
	 * shutdown, shuts down all the monitors
	 */
	@Override
	protected void shutdown()
	{
		for (ISystemMonitor monitor : monitors)
		{
			monitor.shutdown();
		}

		super.shutdown();
	}
}
