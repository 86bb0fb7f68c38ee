/*
 * Receives CoT messages on one TCP or UDP port, parses each complete event into target data and
 * pushes it to a registered listener. run starts a heartbeat thread, then repeats the protocol's
 * receive loop, which reopens the socket after each connection, packet, timeout or error until end
 * clears the go flag. Bind failures and later successful binds toggle the bound flag, so the
 * listener hears about each transition once. Targets that arrive with a zero position are placed
 * at the configured sensor position for this thread's name, or at the local location.
 */
package com.ellator.cot;

import com.ellator.actorframework.ActorSystemConstants;
import com.torredor.config.PortProtocol;
import com.torredor.config.UGSConfig;
import com.torredor.context.CommonContext;
import com.torredor.latlon.LatLon;
import com.torredor.latlon.TargetPosition;
import com.ellator.state.TargetData;
import com.ellator.ugs.UGSDataListener;
import com.ellator.ugs.UGSDataThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoTDataThread extends Thread implements UGSDataThread
{
	private static final Logger logger = LoggerFactory.getLogger(CoTDataThread.class);

	/**
	 * Monitors the heartbeat of the CoT feed. If no message has arrived for
	 * more than ten seconds, calls listener.onCoTReset().
	 */
	private Thread heartbeatMonitor = new Thread()
	{
		@Override
		public void run()
		{
			while (go)
			{
				try
				{
					Thread.sleep(10000);
					// Checked only every ten seconds, so a reset fires between ten and twenty
					// seconds after the last message, and again each period while the feed stays
					// silent.
					if ((System.currentTimeMillis() - lastMessage) > 10000)
					{
						listener.onCoTReset();
					}
				}
				catch (Exception e)
				{
				}
			}
		}
	};

	/**
	 * Written by parseAndPush on the receive thread and read by the heartbeat thread; seeded at
	 * construction, so a feed that never sends still triggers resets.
	 */
	private long lastMessage = System.currentTimeMillis();

	private final CommonContext context;

	private final CoTParser parser;

	private boolean go = true;

	private UGSDataListener listener = null;

	private int port;

	private final PortProtocol protocol;

	private final int timeout;

	/**
	 * Starts true so the first successful bind reports nothing; volatile so isBound callers on
	 * other threads see the receive thread's updates.
	 */
	private volatile boolean bound = true;

	private ServerSocket tcpreciever = null;

	private DatagramSocket udpreciever = null;

	private final TargetPosition.TargetType targetType;

	public CoTDataThread(CommonContext context, String feedName, TargetPosition.TargetType targetType,
			PortProtocol protocol, int port, int timeout)
	{
		super();
		parser = new CoTParser("CoTtypes.xml");
		this.port = port;
		this.protocol = protocol;
		this.targetType = targetType;
		this.timeout = timeout;
		this.context = context;
		// The name is the feed name followed by the port, for example "feed" on 4000 gives
		// "feed4000"; getPosition looks up the sensor position by this name, which goToNextPort
		// does not change.
		setName(feedName + port);
	}

	/**
	 * Moves to the next port, wrapping around to 1025 after 65535.
	 * 
	 * @return the new port
	 */
	public int goToNextPort()
	{
		// Example: 65535 becomes 65536 and wraps to 1025; the receive loops use the new port the
		// next time they open a socket.
		port++;

		if (port > 65535)
		{
			port = 1025;
		}

		return port;
	}

	@Override
	public void setListener(UGSDataListener newListener)
	{
		listener = newListener;
	}

	/**
	 * Parses a raw CoT message and passes the result to the listener.
	 * 
	 * @param raw
	 *            the raw CoT message
	 */
	private void parseAndPush(String raw)
	{
		logger.trace("CoT from " + port + ": " + raw);
		lastMessage = System.currentTimeMillis();
		final TargetData data = parser.parseUsingDocument(raw, targetType);
		if (data != null)
		{
			//CoT might not have positions
			if (data.containsTargets())
			{
				for (TargetPosition tp : data.getTargets())
				{
					if (tp.isZeroPosition())
					{
						// Zero positions are filled in before the listener sees the data.
						tp.setLatLon(getPosition(getName()));
					}
				}
			}

			if (listener != null)
			{
				// Targets take precedence; only data without targets reports its first error
				// message as a parse error.
				if (data.containsTargets())
				{
					listener.onNewSensorData(port, data);
				}
				else if (data.containsErrors())
				{
					String rawData = data.getErrorMessages().get(0);
					listener.onDataParseError(port, rawData);
				}
			}
		}
	}

	/**
	 * Returns the configured sensor position, or our own location if none is
	 * configured.
	 * 
	 * @param deviceID
	 * @return
	 */
	protected LatLon getPosition(String deviceID)
	{
		// Sensor config is looked up by the current port.
		final UGSConfig config = context.getConfig().getSensorConfig(port);
		LatLon ll = context.getState().getLocation();
		if (config != null)
		{
			final LatLon reg = config.getSensorPosition(deviceID);
			// A zero registered position counts as unconfigured and keeps the local location.
			if (reg.isNotZero())
			{
				ll = reg;
			}
		}
		return ll;
	}

	private void runTCP()
	{
		BufferedReader inbr = null;
		while (go)
		{
			StringBuilder sb = new StringBuilder();
			try
			{
				logger.warn("Opening TCP Port " + port);
				tcpreciever = new ServerSocket(port);
				tcpreciever.setReuseAddress(true);
				// Serves a single client; when it disconnects, the finally block closes the reader
				// and server socket and the outer loop reopens the port.
				final Socket listen = tcpreciever.accept();
				inbr = new BufferedReader(new InputStreamReader(listen.getInputStream()));
				onGoodBind();
				String in;
				while ((in = inbr.readLine()) != null)
				{
					sb.append(in);
					// Lines are concatenated without separators until the buffer holds a complete
					// event, which is then parsed as one message; a partial event left when the
					// connection ends is discarded.
					if (parser.containsEvent(sb.toString()))
					{
						parseAndPush(sb.toString());
						sb = new StringBuilder();
					}
				}
			}
			catch (SocketTimeoutException e)
			{
				handleSocketTimeout();
			}
			catch (BindException e)
			{
				handleBindError(e);
			}
			catch (Exception ex)
			{
				logger.warn("CoT TCP recieve error: " + ex.toString());
			}
			finally
			{
				try
				{
					if (inbr != null)
					{
						inbr.close();
					}
					if (tcpreciever != null)
					{
						tcpreciever.close();
					}
				}
				catch (Exception e)
				{
					// A failed close stops the whole thread through end.
					end();
					logger.warn("Exception of TCP Close " + e.toString());
				}
			}
		}
	}

	/**
	 * Receives one UDP packet per socket opening and parses it if it holds a
	 * CoT event.
	 */
	private void runUDP()
	{
		// 65536 bytes holds any UDP payload; zeroing before each receive lets trim strip the
		// unused tail left by a shorter packet, since trim removes NUL characters.
		final byte[] buffer = new byte[65536];
		while (go)
		{
			try
			{
				Arrays.fill(buffer, (byte) 0);
				logger.debug("Opening UDP Port " + port);
				// A fresh socket per packet; receive waits up to timeout milliseconds, or
				// indefinitely when timeout is zero, before SocketTimeoutException reports a
				// sensor timeout.
				udpreciever = new DatagramSocket(port);
				udpreciever.setReceiveBufferSize(ActorSystemConstants.maxUDPBufferSize);
				udpreciever.setReuseAddress(true);
				udpreciever.setSoTimeout(timeout);
				final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udpreciever.receive(packet);
				onGoodBind();
				// Decodes the whole buffer rather than the packet length, relying on the zero fill
				// and trim above.
				final String in = new String(buffer, "UTF-8").trim();
				if (parser.containsEvent(in))
				{
					parseAndPush(in);
				}
			}
			catch (SocketTimeoutException e)
			{
				handleSocketTimeout();
			}
			catch (BindException e)
			{
				handleBindError(e);
			}
			catch (Exception ex)
			{
				logger.warn("CoT UDP recieve error: " + ex.toString());
			}
			finally
			{
				try
				{
					if (udpreciever != null)
					{
						udpreciever.close();
					}
				}
				catch (Exception e)
				{
					logger.warn("Exception of UDP Close " + e.toString());
				}
			}
		}
	}

	/**
	 * Reports a receive timeout to the listener.
	 */
	private void handleSocketTimeout()
	{
		logger.warn("Timeout of port " + port + " after " + timeout);
		if (listener != null)
		{
			listener.onSensorTimeout(port);
		}
	}

	/**
	 * Reports a port that is in use, once until it is bound again.
	 * 
	 * @param b
	 */
	private void handleBindError(BindException b)
	{
		if (bound)
		{
			logger.error("Port " + protocol + port + " in use!");
			if (listener != null)
			{
				listener.onBindError(protocol, port, b);
			}
		}
		// Cleared after reporting, so repeated bind failures stay silent until onGoodBind sees a
		// successful bind.
		bound = false;

		// Wait a second to see if the port comes back
		try
		{
			// The pause keeps the outer loop from retrying the bind continuously.
			Thread.sleep(1000);
		}
		catch (InterruptedException ex)
		{
			// Restores the interrupt status swallowed by the catch, so a later blocking call still
			// sees it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Reports a rebind after an earlier bind error.
	 */
	private void onGoodBind()
	{
		if (!bound)
		{
			logger.error("Port " + protocol + port + " rebounded!");
			if (listener != null)
			{
				listener.onRebind(protocol, port);
			}
		}
		bound = true;
	}

	public boolean isBound()
	{
		return bound;
	}

	/**
	 * Run the thread
	 */
	@Override
	public void run()
	{
		heartbeatMonitor.start();
		while (go)
		{
			if (protocol == PortProtocol.TCP)
			{
				runTCP();
			}
			else if (protocol == PortProtocol.UDP)
			{
				runUDP();
			}
			else
			{
				logger.error("Unknown protocol " + (protocol == null ? "null" : protocol));
				// An unknown or null protocol ends run after logging once.
				break;
			}
		}
	}

	/**
	 * Kills the thread
	 * 
	 */
	@Override
	public void end()
	{
		// Clearing go stops each loop after its current pass; bounce then closes the open sockets
		// so a blocked accept, readLine or receive throws and the loop can observe the flag.
		go = false;
		bounce();
		try
		{
			// Wakes this thread if it is sleeping in handleBindError.
			interrupt();
		}
		catch (Exception e)
		{
			logger.warn("Error interrupting thread", e);
		}
	}

	/**
	 * Bounces sockets
	 * 
	 */
	public void bounce()
	{
		try
		{
			if (tcpreciever != null)
			{
				tcpreciever.close();
			}
			if (udpreciever != null)
			{
				udpreciever.close();
			}
		}
		catch (IOException e)
		{
			logger.warn("Error closing socket", e);
		}
	}
}
