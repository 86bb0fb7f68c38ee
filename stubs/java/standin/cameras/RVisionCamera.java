// Stand-in RVision PTZ camera: the AXIS-style axis-cgi HTTP part plus the VISCA-style binary pan/tilt protocol on TCP port 1024.
package standin.cameras;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RVisionCamera extends AxisCamera
{
	public static final int CONTROL_PORT = 1024;
	private static final Logger logger = LoggerFactory.getLogger("standin.rvision");
	private final ServerSocket control;

	public RVisionCamera(String host, int port, String username, String password) throws IOException
	{
		super("rvision", host, port, username, password, 1);
		control = new ServerSocket(CONTROL_PORT, 4, InetAddress.getByName(host));
		logger.info("rvision binary control on {}:{}", host, CONTROL_PORT);
		Thread t = new Thread(this::accept, "rvision-control");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void stop()
	{
		super.stop();
		try
		{
			control.close();
		}
		catch (IOException e)
		{
			logger.debug("closing control port", e);
		}
	}

	/** RVision pan runs from 0 to 360 degrees. */
	@Override
	protected double wrap(double panDegrees)
	{
		return (panDegrees % 360 + 360) % 360;
	}

	private void accept()
	{
		while (!control.isClosed())
		{
			try
			{
				Socket s = control.accept();
				Thread t = new Thread(() -> serve(s), "rvision-control-" + s.getPort());
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				logger.debug("control port closed", e);
			}
		}
	}

	/** Reads VISCA messages (ending in 0xFF) and answers the position inquiry. */
	private void serve(Socket s)
	{
		try (Socket socket = s; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream())
		{
			ByteArrayOutputStream msg = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0)
			{
				msg.write(b);
				if (b == 0xFF)
				{
					byte[] reply = handle(msg.toByteArray());
					msg.reset();
					if (reply != null)
					{
						out.write(reply);
						out.flush();
					}
				}
			}
		}
		catch (IOException e)
		{
			logger.debug("control connection ended", e);
		}
	}

	synchronized byte[] handle(byte[] m)
	{
		StringBuilder hex = new StringBuilder();
		for (byte x : m)
			hex.append(String.format("%02X", x));
		advance();
		if (m.length == 5 && hex.toString().equals("81090612FF"))
		{
			logger.info("binary {} (pan/tilt position inquiry) -> pan={} tilt={}", hex, pan, tilt);
			byte[] r = new byte[11];
			r[0] = (byte) 0x90;
			r[1] = 0x50;
			put(r, 2, (int) pan & 0xFFF, pan);
			put(r, 6, (int) tilt & 0xFF, tilt);
			r[10] = (byte) 0xFF;
			return r;
		}
		if (m.length == 15 && hex.toString().startsWith("810106021818"))
		{
			pan = wrap(get(m, 6, false));
			tilt = clamp(get(m, 10, true), -90, 90);
			logger.info("binary {} (absolute pan/tilt) -> pan={} tilt={}", hex, pan, tilt);
			// The absolute move gets no reply here, while a VISCA device answers each command with
			// an acknowledgement and then a completion message.
			return null;
		}
		// Messages that are not understood are dropped without a reply, while a VISCA device
		// answers them with an error message.
		logger.info("binary {} (not understood, ignored)", hex);
		return null;
	}

	/** Three nibbles of whole degrees, then one nibble of tenths. */
	private static void put(byte[] r, int at, int whole, double degrees)
	{
		r[at] = (byte) ((whole >> 8) & 0xF);
		r[at + 1] = (byte) ((whole >> 4) & 0xF);
		r[at + 2] = (byte) (whole & 0xF);
		r[at + 3] = (byte) (Math.round(Math.abs(degrees - (int) degrees) * 10) % 10);
	}

	/** Three nibbles of whole degrees (tilt as a signed byte), then the fraction in hundredths. */
	private static double get(byte[] m, int at, boolean signedByte)
	{
		int whole = ((m[at] & 0xF) << 8) | ((m[at + 1] & 0xF) << 4) | (m[at + 2] & 0xF);
		if (signedByte && whole > 127)
			whole -= 256;
		int f = m[at + 3] & 0xFF;
		double fraction = f / 100.0;
		return whole < 0 ? whole - fraction : whole + fraction;
	}
}
