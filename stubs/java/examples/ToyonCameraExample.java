// Example (README, not used by the node): the StreamDeviceType.TOYON part of CameraExample, driving a VideoPlusAware camera through VideoPlusAwareInterface.
package examples;

import com.ellator.video.VideoPlusAwareInterface;
import com.ellator.video.VideoPlusAwareInterface.NotificationState;
import com.ellator.video.VideoPlusAwareInterface.ToyonStateAndAlarms;
import com.torredor.config.PortProtocol;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamResolution;
import com.torredor.latlon.LatLon;
import com.torredor.latlon.Pixel;
import com.torredor.surveillanceplans.VMDCalibrationPoint;
import com.torredor.surveillanceplans.VMDDetectionType;
import com.torredor.surveillanceplans.VMDEventTriggerType;
import com.torredor.surveillanceplans.VMDMask;
import com.torredor.surveillanceplans.VMDRegion;
import com.torredor.surveillanceplans.VMDSettings;

/**
 * Run through CameraExample TOYON HOST:PORT USER PASSWORD.
 * Writes a mask, arming, stream, location, CoT and calibration settings, and prints what the device gives back.
 */
public class ToyonCameraExample {

	private static void printState(String when, VideoPlusAwareInterface vpa) {
		ToyonStateAndAlarms state = vpa.GetNotificationStateAndAlarms();
		System.out.println(when + ": " + state.getState() + ", alarms " + (state.getAlarmList() == null ? "none" : state.getAlarmList().toString().replace('\n', ' ')));
	}

	/** Runs the jobs; true when the device answered and ends up armed. */
	public static boolean run(VideoPlusAwareInterface vpa) {
		printState("at start", vpa);
		if (!vpa.isConnected()) {
			System.out.println("device refused us or did not answer");
			return false;
		}

		VMDRegion gate = new VMDRegion();
		gate.setDetectionType(VMDDetectionType.MOTION_CLASSIFICATION);
		gate.setEventType(VMDEventTriggerType.HUMAN);
		gate.addRegionPoint(new Pixel(10, 10));
		gate.addRegionPoint(new Pixel(300, 10));
		gate.addRegionPoint(new Pixel(300, 200));
		gate.addRegionPoint(new Pixel(10, 200));
		VMDMask mask = new VMDMask();
		mask.setRegion("Gate", gate);
		vpa.SetMotionMask(mask, false, "example");
		printState("mask set, not active", vpa);
		vpa.SetNotificationState(true, "example");
		printState("armed", vpa);
		System.out.println("mask read back: " + vpa.BuildCurrentMask().getRegion("Gate").toString().replace(System.lineSeparator(), " "));
		vpa.SetNotificationState(false, "example");
		printState("disarmed", vpa);
		vpa.SetNotificationState(true, "example");
		printState("armed again", vpa);

		StreamConfig sc = new StreamConfig();
		sc.setVideoCaptureIPPort(8090);
		sc.setVideoCaptureQuality(85);
		sc.setVideoCaptureFps(10);
		sc.setVideoCaptureResolution(StreamResolution.D1);
		sc.setStreamable(true);
		sc.setVideoStreamIPPort(8555);
		sc.setVideoStreamFps(12);
		sc.setVideoStreamQuality(50);
		sc.setVideoStreamResolution(StreamResolution.HD720P);
		sc.setFeedTimeout(30);
		vpa.SetStreamSettings(new StreamDeviceConfig(), sc);
		StreamConfig back = vpa.getDefaultStreamConfig();
		System.out.println("stream settings read back: capture " + back.getVideoCaptureURL() + " " + back.getVideoCaptureResolution()
				+ " q" + back.getVideoCaptureQuality() + " " + back.getVideoCaptureFps() + "fps; stream " + back.getVideoStreamUnicastURL()
				+ " " + back.getVideoStreamResolution() + " q" + back.getVideoStreamQuality() + " " + back.getVideoStreamFps() + "fps");

		vpa.SetLocation(new LatLon(34.4208, -119.6982));
		vpa.setCoTSettings(PortProtocol.TCP, "127.0.0.1", 4242);
		vpa.setCoTSettings(PortProtocol.UDP, "127.0.0.1", 4243);
		System.out.println("sensor location and CoT settings sent (the stand-in's \"show\" prints them)");

		VMDCalibrationPoint point = new VMDCalibrationPoint();
		point.setImagePoint(new Pixel(160, 120));
		point.setGeodeticPoint(new LatLon(34.4210, -119.6980));
		point.setHeightInches(72.0);
		point.setNumPixels(60);
		VMDSettings vmd = new VMDSettings();
		vmd.addCalibration(point);
		vpa.SetVMDSettings(vmd, null, "example");
		System.out.println("calibration read back: " + vpa.GetCurrentVMDSettings().getCalibration(0));

		printState("alarms before clearing", vpa);
		vpa.ClearAlarmData();
		printState("alarms after clearing", vpa);
		return NotificationState.ARMED == vpa.GetNotificationStateAndAlarms().getState();
	}
}
