// The README's example for the camera interfaces of com.ellator.video: connect, read the position, move, read it again, print the default stream configuration and URLs.
package examples;

import com.ellator.actorframework.PTZType;
import com.ellator.video.AXISDualInterface;
import com.ellator.video.AXISInterface;
import com.ellator.video.CyclopeUtils;
import com.ellator.video.FlirInterface;
import com.ellator.video.HitachiHVAInterface;
import com.ellator.video.MoxaVideoUtils;
import com.ellator.video.ONVIFInterface;
import com.ellator.video.PanasonicInterface;
import com.ellator.video.RVisionInterface;
import com.ellator.video.VideoPlusAwareInterface;
import com.torredor.config.PTZConfig;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDeviceType;
import com.torredor.util.StreamDeviceToPTZMapper;
import com.torredor.util.XML.XMLTools;

/**
 * CameraExample TYPE HOST[:PORT] USER PASSWORD [PAN TILT ZOOM]
 * TYPE is a StreamDeviceType (AXIS_CAMERA, AXIS_DUAL_CAMERA, FLIR, PANASONIC, MOXA, HVA, CYCLOPE, ...) or,
 * for RVision, which has no device type, the PTZType RVISION.
 */
public class CameraExample
{
	private static final String WHERE = "CameraExample";

	public static void main(String[] args) throws Exception
	{
		if (args.length < 4)
		{
			System.err.println("usage: CameraExample TYPE HOST[:PORT] USER PASSWORD [PAN TILT ZOOM]");
			System.exit(2);
		}
		StreamDeviceType deviceType = null;
		PTZType ptzType;
		try
		{
			deviceType = StreamDeviceType.valueOf(args[0]);
			ptzType = StreamDeviceToPTZMapper.getPTZType(deviceType);
		}
		catch (IllegalArgumentException e)
		{
			ptzType = PTZType.valueOf(args[0]);
		}
		String[] hostPort = args[1].split(":");
		String host = hostPort[0];
		int port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 80;
		double pan = args.length > 4 ? Double.parseDouble(args[4]) : 45.5;
		double tilt = args.length > 5 ? Double.parseDouble(args[5]) : 10.5;
		int zoom = args.length > 6 ? Integer.parseInt(args[6]) : 50;

		StreamDeviceConfig device = new StreamDeviceConfig();
		device.setDeviceType(deviceType);
		device.setHostName(host);
		device.setControlPort(port);
		device.setUsername(args[2]);
		device.setPassword(XMLTools.getEncrypted(args[3]));
		PTZConfig ptz = new PTZConfig(ptzType, host, port, null, device.getUuid());
		ptz.setUsername(args[2]);
		ptz.setPassword(device.getPassword());
		System.out.println(args[0] + " at " + host + ":" + port + " (device type " + deviceType + ", PTZ type " + ptzType + ")");

		if (ptzType == PTZType.RVISION)
		{
			rvision(new RVisionInterface(ptz), device, pan, tilt, zoom);
			return;
		}
		switch (deviceType)
		{
			case AXIS_CAMERA:
				axis(new AXISInterface(ptz), device, 1, pan, tilt, zoom);
				break;
			case AXIS_DUAL_CAMERA:
				axis(new AXISDualInterface(ptz), device, 2, pan, tilt, zoom);
				break;
			case FLIR:
			case FLIRFIXED:
				flir(new FlirInterface(ProtocolType.HTTP, host, port), device, pan, tilt, zoom);
				break;
			case PANASONIC:
				PanasonicInterface panasonic = new PanasonicInterface(ProtocolType.HTTP, host, port);
				panasonic.setCredentials(args[2], device.getPassword());
				panasonic(panasonic, device, pan, tilt, zoom);
				break;
			case MOXA:
				moxa(device);
				break;
			case HVA:
				print("channel 1", new HitachiHVAInterface(args[2], device.getPassword(), host, port).getDefaultStreamConfig(device, 1, deviceType));
				break;
			case CYCLOPE:
				print("channel 1", CyclopeUtils.getDefaultStreamConfig(device, 1));
				break;
			case ONVIF:
				onvif(new ONVIFInterface(args[1], args[2], device.getPassword()), pan, tilt, zoom);
				break;
			case TOYON:
				System.exit(ToyonCameraExample.run(new VideoPlusAwareInterface(ProtocolType.HTTP, host, port, args[2], device.getPassword())) ? 0 : 1);
				break;
			default:
				System.out.println("No example for " + deviceType);
		}
	}

	/** ONVIF: PAN and TILT in the camera's generic space (-1..1), ZOOM in percent of the zoom range. */
	private static void onvif(ONVIFInterface onvif, double pan, double tilt, int zoom)
	{
		if (!onvif.isCreated())
		{
			System.out.println("Refused: the camera did not accept the connection (wrong credentials?)");
			return;
		}
		System.out.println("position: " + onvif.getCameraState());
		System.out.println("absolute move: " + onvif.moveAbsolute((float) pan, (float) tilt, zoom / 100f));
		System.out.println("moved to: " + onvif.getCameraState());
		System.out.println("continuous focus: " + onvif.continuousFocus(0.5f) + ", PTZ stop: " + onvif.stopCamera());
		StreamConfig sc = onvif.getDefaultStreamConfig();
		System.out.println("default stream config: stream fps " + sc.getVideoStreamFps() + ", quality " + sc.getVideoStreamQuality()
				+ ", resolution " + sc.getVideoStreamResolution() + "; capture fps " + sc.getVideoCaptureFps() + ", quality " + sc.getVideoCaptureQuality()
				+ ", resolution " + sc.getVideoCaptureResolution());
		System.out.println(sc.dumpInfo());
	}

	private static void axis(AXISInterface axis, StreamDeviceConfig device, int channels, double pan, double tilt, int zoom)
	{
		axis.connect();
		if (axis.getPositionData().isEmpty())
		{
			System.out.println("Refused: " + device.getHostName() + " gave no position (wrong credentials?)");
			return;
		}
		System.out.println("position: " + axis.getPTZ());
		for (int channel = 1; channel <= channels; channel++)
		{
			axis.setPanTiltZoom(pan, tilt, zoom * channel, WHERE, channel);
		}
		System.out.println("moved to: " + axis.getPTZ());
		for (int channel = 1; channel <= channels; channel++)
		{
			StreamConfig sc = axis.getDefaultStreamConfig(device, channel);
			sc.setVideoStreamUnicastURL(axis.getUnicastStream(device, sc, channel));
			sc.setVideoStreamMulticastURL(axis.getMulticastStream(device, sc, channel));
			sc.setVideoCaptureURL(axis.getCaptureStream(device, sc, channel));
			print("channel " + channel, sc);
		}
	}

	private static void rvision(RVisionInterface rvision, StreamDeviceConfig device, double pan, double tilt, int zoom)
	{
		rvision.connect();
		System.out.println("position: " + rvision.getPTZ());
		rvision.setPanTiltZoom(pan, tilt, zoom, WHERE);
		System.out.println("moved to: " + rvision.getPTZ());
		StreamConfig sc = rvision.getDefaultStreamConfig(device, 1);
		sc.setVideoStreamUnicastURL(rvision.getUnicastStream(device, sc, 1));
		sc.setVideoStreamMulticastURL(rvision.getMulticastStream(device, sc, 1));
		sc.setVideoCaptureURL(rvision.getCaptureStream(device, sc, 1));
		print("channel 1", sc);
	}

	private static void flir(FlirInterface flir, StreamDeviceConfig device, double pan, double tilt, int zoom) throws Exception
	{
		if (flir.getSessionId() < 0)
		{
			System.out.println("Refused: no Nexus session from " + device.getHostName());
			return;
		}
		System.out.println("position: " + flir.getPTZ(0));
		flir.setPT((float) pan, (float) tilt, WHERE);
		flir.setZ(0, zoom, WHERE);
		System.out.println("moved to: " + flir.getPTZ(0));
		for (int channel = 0; channel < 2; channel++)
		{
			StreamConfig sc = flir.getDefaultStreamConfig(device, channel, device.getDeviceType());
			if (sc != null)
			{
				print("device " + channel + (flir.isIRCameraSelected(channel) ? " (IR)" : ""), sc);
			}
		}
		System.out.println("snapshot URL " + flir.getVideoSnapshotURL() + ", video cast URL " + flir.getVideoCastURL());
	}

	private static void panasonic(PanasonicInterface panasonic, StreamDeviceConfig device, double pan, double tilt, int zoom)
	{
		panasonic.generateConnection();
		if (!panasonic.isConnected())
		{
			System.out.println("Refused: " + device.getHostName() + " did not answer (wrong credentials?)");
			return;
		}
		System.out.println("position: " + panasonic.getPTZ());
		panasonic.setPTZ((int) Math.round(pan * 10), (int) Math.round(tilt * 10), zoom);
		System.out.println("moved to: " + panasonic.getPTZ());
		StreamConfig sc = panasonic.getDefaultStreamConfig(device, 1);
		sc.setVideoStreamUnicastURL(panasonic.getLiveFeedURL(device.getHostName()));
		sc.setVideoCaptureURL(panasonic.getCaptureStreamURL(sc.getVideoStreamResolution(), 0));
		print("channel 1", sc);
		System.out.println("single picture URL " + panasonic.getSinglePictureURL(sc.getVideoStreamResolution()));
		panasonic.shutdownConnection();
	}

	/** A Moxa VPort has no PTZ here: the example changes a stream setting instead of a position. */
	private static void moxa(StreamDeviceConfig device)
	{
		String name = String.format(MoxaVideoUtils.streamFrameRateFormatString, 1);
		int fps = MoxaVideoUtils.getIntParameter(device.getBaseURL(), device.getUsername(), device.getPassword(), name, 10);
		System.out.println(name + " = " + fps);
		boolean set = MoxaVideoUtils.setParameter(device.getBaseURL(), device.getUsername(), device.getPassword(), name, fps / 2);
		System.out.println("set " + name + " to " + fps / 2 + ": " + set + ", now " + MoxaVideoUtils.getIntParameter(device.getBaseURL(), device.getUsername(), device.getPassword(), name, 10));
		StreamConfig sc = MoxaVideoUtils.getDefaultStreamConfig(device, 1);
		sc.setVideoStreamUnicastURL(MoxaVideoUtils.getUnicastStream(device, sc, 1));
		sc.setVideoStreamMulticastURL(MoxaVideoUtils.getMulticastStream(device, sc, 1));
		sc.setVideoCaptureURL(MoxaVideoUtils.getCaptureStream(device, sc, 1));
		print("channel 1", sc);
	}

	private static void print(String label, StreamConfig sc)
	{
		System.out.println("default stream config, " + label + ": stream fps " + sc.getVideoStreamFps() + ", quality " + sc.getVideoStreamQuality()
				+ ", resolution " + sc.getVideoStreamResolution() + "; capture fps " + sc.getVideoCaptureFps() + ", quality " + sc.getVideoCaptureQuality()
				+ ", resolution " + sc.getVideoCaptureResolution());
		System.out.println(sc.dumpInfo());
	}
}
