package com.ellator.metrics;

import com.torredor.config.MetricsDeviceConfig;
import com.torredor.context.CommonContext;
import com.torredor.latlon.LatLon;
import com.torredor.latlon.TargetPosition;
import com.torredor.util.ThreadTools;
import com.ellator.actorframework.DispatchingActor;
import com.ellator.actorframework.MessageHandler;
import com.ellator.metrics.WindowsLocation.WindowsLocationAPI;
import com.ellator.shadowbox.messages.internal.connectionstate.ConnectionStateMessage;
import com.ellator.shadowbox.messages.internal.metrics.MetricsDataMessage;
import com.ellator.state.TargetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.SystemUtils;

/**
 * This actor is responsible for managing and driving the Metrics Device based
 * Sensors within the system and feeding the collected information to the
 * appropriate users.
 * 
 * 
 */
public class MetricsDeviceDriver extends DispatchingActor
{
	private final CommonContext context;
	private final ArrayList<MetricsDevice> devices;
	private final HashMap<String, TargetPosition> positions;
	private String selfTargetId;
	/**
	 * Static single-thread pool shared by all driver instances. Connection alarms run one at a
	 * time in arrival order.
	 */
	private static final ExecutorService pool = Executors
			.newSingleThreadExecutor(ThreadTools
					.getLowPriorityThreadFactory("ReportGeneratorDispatcher"));

	public MetricsDeviceDriver(CommonContext context)
	{
		super();
		this.devices = new ArrayList<MetricsDevice>();
		this.positions = new HashMap<String, TargetPosition>();
		selfTargetId = null;
		this.context = context;
	}

	@Override
	protected void initialize()
	{
		super.initialize();

		// establish connections to all metrics devices based on configuration
		// file.
		final ArrayList<MetricsDeviceConfig> configs = context.getConfig()
				.getMetricsDeviceConfig();
		// Without configuration no devices are created and selfTargetId stays null.
		if (configs == null || configs.isEmpty())
			return;

		for (MetricsDeviceConfig mdc : configs)
		{
			// Disabled configs add no device and also give no selfTargetId.
			if (!mdc.isEnabled())
				continue;
			
			// construct one of the several supported types of metric devices.
			if (mdc.getConnectionType() == MetricsDeviceConfig.ConnectionType.SERIAL_NMEA)
			{
				SerialMetricsDevice dev = new SerialMetricsDevice(this,
						mdc.getConnectionType(), mdc.getDeviceName(),
						mdc.getPort(), mdc.getBaudRate(), mdc.getDataBits(),
						mdc.getStopBits(), mdc.getParity());

				devices.add(dev);
			} else if (mdc.getConnectionType() == MetricsDeviceConfig.ConnectionType.PERSISTENT)
			{
				WaveRelaySituationalAwareness dev = new WaveRelaySituationalAwareness(
						this, mdc.getDeviceName(), context.getLocalIdentity()
								.getAddress().getAddress(), mdc.getIpAddress(),
						Integer.valueOf(mdc.getPort()));

				devices.add(dev);
			}
			// identify that we are using the Windows Based API.
			else if (mdc.getConnectionType() == MetricsDeviceConfig.ConnectionType.LOCATIONAPI_WINDOWS
					&& SystemUtils.IS_OS_WINDOWS)
			{
				WindowsLocationAPI dev = new WindowsLocationAPI(this, mdc.getDeviceName(), context.getConfig().getLocationAPIDriver(), mdc.isGetAddressData());
				
				devices.add(dev);
			}
			
			// If a Self Target ID is presented, remember it as it is required
			// so that we know we are coming from ourselves.
			if (selfTargetId == null && mdc.getSelfTargetId() != null
					&& !mdc.getSelfTargetId().isEmpty())
			{
				selfTargetId = mdc.getSelfTargetId();
			}
		}
		
		// Devices start only after every config is read. An exception from one start leaves the
		// later devices unstarted.
		for (MetricsDevice dev : devices)
		{
			actorLogger.warn("Starting " + dev.getName());
			dev.start();
		}
	}

	/**
	 * Utility method that does a decent amount of filtering to ensure that
	 * we identify if we even want to pass along this updated position data to
	 * the rest of the system given have we seen it before this and was it in a
	 * reasonable range.
	 * 
	 * @param fullTargetName
	 * @param isMe
	 * @param tp
	 */
	private void sendOutUpdatedPosition(String fullTargetName, boolean isMe,
			TargetPosition tp)
	{
		if (tp == null)
			return;

		TargetPosition originalPosition = positions.get(fullTargetName);
		actorLogger.trace(fullTargetName);

		// A first sighting of a target skips all filters and is always sent.
		if (originalPosition != null)
		{
			final boolean tooNew = tp.tooNew(originalPosition);
			final boolean isZero = tp.isZeroPosition();
			final boolean hasNotMoved = tp.hasNotMovedFrom(originalPosition);
			final boolean isNotStale = tp.notStaleEnough(originalPosition);

			// Too-new and zero positions are dropped even if the target has moved.
			if (tooNew)
				return;

			if (isZero)
				return;

			// An unmoved position still passes once it is stale enough, which refreshes the
			// target.
			if (hasNotMoved && isNotStale)
				return;

			actorLogger.trace("Flags: New " + tooNew + " Zero: " + isZero
					+ " Not Moved: " + hasNotMoved + " Not Stale: "
					+ isNotStale);
			actorLogger.trace("Original Position Data: "
					+ originalPosition.toString());
		}

		actorLogger.debug("New Position Data: " + tp.toString());
		// remember the latest position for this target.
		positions.put(fullTargetName, tp);

		// Our own position is announced. Others become target events stamped with the current
		// time.
		if (isMe)
			context.announcePosition(tp);
		else
		{
			TargetData td = new TargetData(System.currentTimeMillis(), tp);
			context.getState().addTargetEvent(td);
		}
	}

	@MessageHandler
	protected void onMessage(ConnectionStateMessage message)
	{
		// Alarm creation and the file write run on the pool, not in this handler.
		pool.execute(new ConnectionStateMessageRunnable(message, actorLogger,
				context));
	}

	@MessageHandler
	protected void onMessage(MetricsDataMessage message)
	{
		boolean isMe = false;

		// && binds tighter than ||, so Windows location data always counts as self, whatever
		// selfTargetId is.
		if (selfTargetId != null && message.getTargetName().contains(selfTargetId)
				|| message.getLanguage() == MetricsDeviceConfig.ConnectionType.LOCATIONAPI_WINDOWS)
			isMe = true;

		// The last accepted position seeds the parse. An unseen target gets a placeholder at
		// LatLon.ZERO, or at our own location if it is self.
		TargetPosition tp = positions.get(message.getUniqueTargetName());
		if (tp == null)
			tp = new TargetPosition(
					isMe ? context.getLocalIdentity().getName() : message
							.getDeviceName(), isMe
							? context.getLocalIdentity().getName()
							: message.getUniqueTargetName(), isMe
							? context.getTargetType()
							: TargetPosition.TargetType.TRACKER, Long.valueOf(System
							.currentTimeMillis()),
					isMe ? context.getState().getLocation() : LatLon.ZERO);

		// Parsers get a new TargetPosition built from tp, so the stored entry stays the baseline
		// for the filters. Other message languages are ignored.
		if (message.getLanguage() == MetricsDeviceConfig.ConnectionType.SERIAL_NMEA)
			sendOutUpdatedPosition(message.getUniqueTargetName(), isMe,
					MetricsParsers.parseNMEAString(message.getRawData(), new TargetPosition(tp)));
		else if (message.getLanguage() == MetricsDeviceConfig.ConnectionType.PERSISTENT)
			sendOutUpdatedPosition(
					message.getUniqueTargetName(),
					isMe,
					MetricsParsers.parsePersistentData(message.getPersistentData(),
							new TargetPosition(tp)));
		else if (message.getLanguage() == MetricsDeviceConfig.ConnectionType.LOCATIONAPI_WINDOWS)
			sendOutUpdatedPosition(
					message.getUniqueTargetName(),
					isMe,
					MetricsParsers.parseWindowsLocationAPIData(message.getWldata(),
							new TargetPosition(tp)));
	}
	
	@Override
	public void shutdown()
	{
		// Stops each device in the list. The static pool is not shut down here.
		for (MetricsDevice dev : devices)
		{
			dev.stop();
		}
	}
}
