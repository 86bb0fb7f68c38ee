// Example (README, not used by the node): the ONVIF part of CameraExample, driving an ONVIF camera through ONVIFInterface.
package examples;

import com.ellator.video.ONVIFInterface;
import com.torredor.config.StreamConfig;
import com.torredor.util.XML.XMLTools;

/**
 * OnvifCameraExample HOST[:PORT] USER PASSWORD [PAN TILT ZOOM]
 * PAN and TILT in the camera's generic space (-1..1), ZOOM in percent of the zoom range.
 */
public class OnvifCameraExample
{
	public static void main(String[] args) throws Exception
	{
		if (args.length < 3)
		{
			System.err.println("usage: OnvifCameraExample HOST[:PORT] USER PASSWORD [PAN TILT ZOOM]");
			System.exit(2);
		}
		double pan = args.length > 3 ? Double.parseDouble(args[3]) : 0.5;
		double tilt = args.length > 4 ? Double.parseDouble(args[4]) : -0.25;
		int zoom = args.length > 5 ? Integer.parseInt(args[5]) : 30;
		System.out.println("ONVIF at " + args[0]);
		run(new ONVIFInterface(args[0], args[1], XMLTools.getEncrypted(args[2])), pan, tilt, zoom);
	}

	public static void run(ONVIFInterface onvif, double pan, double tilt, int zoom)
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
}
