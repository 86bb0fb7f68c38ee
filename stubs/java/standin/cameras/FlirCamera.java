// Stand-in FLIR PTZ camera: Nexus CGI (Nexus.cgi?action=...&session=..., JSON replies with "Return Code") and its $PLAT/$IR/$DLTV status multicast.
package standin.cameras;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlirCamera
{
	public static final int STATUS_PORT = 61462;
	private static final int IR_SOURCE = 5;
	private static final int DAYLIGHT_SOURCE = 1;
	private static final List<String> PARAMETERS = Arrays.asList("action", "session", "DeviceID", "Forced", "Azimuth", "Elevation",
			"Azimuth_Speed", "Elevation_Speed", "Zoom", "Focus", "AutoFocus");
	private static final Logger logger = LoggerFactory.getLogger("standin.flir");
	private final ObjectMapper mapper = new ObjectMapper();
	private final String host;
	private final StandInHttp http;
	private final MulticastSocket status;
	private final InetAddress group;
	private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();

	private double azimuth, elevation, speedX, speedY;
	/** Index 0 is the daylight (DLTV) camera, 1 the IR camera. */
	private final double[] zoom = {0, 0}, focus = {50, 50};
	private final boolean[] autoFocus = {true, true};
	private final int[] width = {1280, 640}, frameRate = {15, 9}, quality = {80, 50};
	private boolean irActive;
	private final Set<Integer> sessions = new HashSet<>();
	private int nextSession = 100, controller, nextToken = 4000;
	private long lastAdvance = System.currentTimeMillis();

	public FlirCamera(String host, int port) throws IOException
	{
		this.host = host;
		String[] ip = host.split("\\.");
		group = InetAddress.getByName("224." + ip[1] + "." + ip[2] + "." + ip[3]);
		status = new MulticastSocket();
		status.setTimeToLive(1);
		http = new StandInHttp("flir", host, port, StandInHttp.Auth.NONE, null, null, this::handle);
		ticker.scheduleAtFixedRate(this::sendStatus, 0, 200, TimeUnit.MILLISECONDS);
		logger.info("flir status multicast to {}:{}", group.getHostAddress(), STATUS_PORT);
	}

	public void stop()
	{
		ticker.shutdownNow();
		http.stop();
		status.close();
	}

	private void advance()
	{
		long now = System.currentTimeMillis();
		double dt = (now - lastAdvance) / 1000.0;
		lastAdvance = now;
		azimuth = ((azimuth + speedX * dt) % 360 + 360) % 360;
		elevation = AxisCamera.clamp(elevation + speedY * dt, -90, 90);
	}

	private synchronized void sendStatus()
	{
		advance();
		String[] plat = fields("$PLAT", 12), ir = fields("$IR", 33), dltv = fields("$DLTV", 19);
		plat[6] = String.valueOf(azimuth);
		plat[7] = String.valueOf(elevation);
		plat[10] = String.valueOf(speedX);
		plat[11] = String.valueOf(speedY);
		ir[26] = irActive ? "1" : "0";
		ir[32] = String.valueOf(zoom[1]);
		dltv[6] = String.valueOf(zoom[0]);
		dltv[18] = irActive ? "0" : "1";
		try
		{
			for (String[] s : new String[][] {plat, ir, dltv})
			{
				byte[] b = String.join(",", s).getBytes(StandardCharsets.US_ASCII);
				status.send(new DatagramPacket(b, b.length, group, STATUS_PORT));
			}
		}
		catch (IOException e)
		{
			logger.warn("status multicast failed: " + e);
		}
	}

	/** A sentence of n fields; those the camera does not fill are 0. */
	private static String[] fields(String head, int n)
	{
		String[] f = new String[n];
		Arrays.fill(f, "0");
		f[0] = head;
		return f;
	}

	private synchronized StandInHttp.Reply handle(String path, Map<String, String> q)
	{
		String action = q.get("action");
		if (!path.equals("/Nexus.cgi") || action == null)
			return new StandInHttp.Reply(404, "");
		advance();
		if (!PARAMETERS.containsAll(q.keySet()))
			return error(20, "Wrong transmission");
		if (action.equals("SERVERWhoAmI"))
		{
			sessions.add(nextSession);
			return ok(action, "Id", nextSession++, "Owner", controller);
		}
		int session = Integer.parseInt(q.getOrDefault("session", "0"));
		if (!sessions.contains(session))
			return error(21, "Network client not authorized");
		boolean ir = action.startsWith("IR");
		int lens = ir ? 1 : 0;
		String command = ir ? action.substring(2) : action.startsWith("DLTV") ? action.substring(4) : action;
		if ((command.endsWith("Set") || command.equals("PTStop")) && controller != session)
			return error(15, "Permission denied");
		int device = Integer.parseInt(q.getOrDefault("DeviceID", "0"));
		switch (command)
		{
			case "SERVERRemoteControlRequest":
				if (controller != 0 && controller != session && !"1".equals(q.get("Forced")))
					return error(15, "Permission denied");
				controller = session;
				return ok(action, "Token", nextToken++);
			case "SERVERPing":
				return ok(action);
			case "SERVERActiveCameraGet":
				return ok(action, "Type", irActive ? IR_SOURCE : DAYLIGHT_SOURCE);
			case "SERVERActiveCameraToggle":
				irActive = !irActive;
				return ok(action);
			case "PTAzimuthElevationGet":
				return ok(action, "Azimuth", azimuth, "Elevation", elevation);
			case "PTLastNMEAGet":
				return ok(action, "Abs_Azimuth", azimuth, "Abs_Elevation", elevation, "Speed_X", speedX, "Speed_Y", speedY);
			case "PTAzimuthElevationSet":
				// The head jumps to the new azimuth and elevation at once, while a real pan/tilt
				// unit moves there over time and keeps reporting its changing position in the
				// $PLAT status.
				azimuth = ((Double.parseDouble(q.get("Azimuth")) % 360) + 360) % 360;
				elevation = AxisCamera.clamp(Double.parseDouble(q.get("Elevation")), -90, 90);
				speedX = speedY = 0;
				return ok(action);
			case "PTSpeedModeSet":
				speedX = Double.parseDouble(q.get("Azimuth_Speed"));
				speedY = Double.parseDouble(q.get("Elevation_Speed"));
				return ok(action);
			case "PTStop":
				speedX = speedY = 0;
				return ok(action);
			case "ZoomPercentageGet":
				return ok(action, "Zoom", zoom[lens]);
			case "ZoomPercentageSet":
				zoom[lens] = AxisCamera.clamp(Double.parseDouble(q.get("Zoom")), 0, 100);
				return ok(action);
			case "FocusPercentageGet":
			case "FocusCountsGet":
				return ok(action, "Focus", focus[lens]);
			case "FocusPercentageSet":
				focus[lens] = AxisCamera.clamp(Double.parseDouble(q.get("Focus")), 0, 100);
				return ok(action);
			case "AutoFocusGet":
				return ok(action, "AutoFocus", autoFocus[lens] ? 1 : 0);
			case "AutoFocusSet":
				autoFocus[lens] = "1".equals(q.get("AutoFocus"));
				return ok(action);
			case "VideoSnapshotURLGet":
				return ok(action, "URL", "/snapshots/" + (ir ? "ir" : "dltv") + ".jpg");
			case "VIDEOSnapshotURLGet":
				return ok(action, "URL", "/snapshots/" + (irActive ? "ir" : "dltv") + ".jpg");
			case "VIDEOLastNMEAGet":
				if (device < 0 || device > 1)
					return error(6, "Invalid device ID");
				return ok(action, "Source_Type", device == 1 ? IR_SOURCE : DAYLIGHT_SOURCE, "Destination_net", "rtsp://" + host + ":554/stream" + device,
						"Width", width[device], "Height", width[device] * 9 / 16);
			case "VIDEOFrameRateGet":
				return ok(action, "Rate", frameRate[device]);
			case "VIDEOQualityGet":
				return ok(action, "Quality", quality[device]);
			default:
				return error(22, "Function not available in driver");
		}
	}

	private StandInHttp.Reply ok(String action, Object... keyValues)
	{
		ObjectNode body = mapper.createObjectNode();
		ObjectNode node = body.putObject(action);
		node.put("Return Code", 0);
		node.put("Return String", "Command successfully completed");
		for (int i = 0; i < keyValues.length; i += 2)
			node.putPOJO((String) keyValues[i], keyValues[i + 1]);
		return StandInHttp.Reply.ok(body.toString());
	}

	private StandInHttp.Reply error(int code, String text)
	{
		ObjectNode body = mapper.createObjectNode();
		body.putObject("error").put("Return Code", code).put("Return String", text);
		return StandInHttp.Reply.ok(body.toString());
	}
}
