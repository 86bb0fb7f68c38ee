/*
 * Each test starts a fresh VideoPlusAwareStandIn on a fixed loopback address and port, plus a
 * VideoPlusAwareInterface given its account. It then calls one group of interface methods and
 * checks the effect in the device's model and, where there is a getter, by reading back through
 * the interface. The groups are motion masks, arming, stream settings, location, CoT settings,
 * calibration, activity records, defaults, a wrong password and the attached video URL. The device
 * is rebuilt before each test and stopped after, so no test sees another's settings.
 */
package com.ellator.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.standin.VideoPlusAwareStandIn;
import com.ellator.video.VideoPlusAwareInterface.NotificationState;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCRoiPbm;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCVideoAwareDocumentPbm;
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
import com.torredor.util.XML.XMLTools;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class VideoPlusAwareInterfaceTest {
	/**
	 * A fixed host and port: stop() after each test must release them before the next start()
	 * binds them again.
	 */
	private static final String HOST = "127.0.0.7";
	private static final int PORT = 18080;

	private VideoPlusAwareStandIn device;
	private VideoPlusAwareInterface vpa;

	@BeforeEach
	public void start() throws Exception {
		device = new VideoPlusAwareStandIn(HOST, PORT, "admin", "secret");
		device.start();
		vpa = new VideoPlusAwareInterface(ProtocolType.HTTP, HOST, PORT, "admin", XMLTools.getEncrypted("secret"));
	}

	@AfterEach
	public void stop() {
		device.stop();
	}

	/**
	 * Builds a new mask with one region named Gate, a MOTION and HUMAN_ENTER triangle with corners
	 * (10,10), (300,10) and (300,200); a fresh mask per call lets tests rename or compare without
	 * sharing an instance.
	 */
	private static VMDMask gateMask() {
		VMDRegion gate = new VMDRegion();
		gate.setDetectionType(VMDDetectionType.MOTION);
		gate.setEventType(VMDEventTriggerType.HUMAN_ENTER);
		gate.addRegionPoint(new Pixel(10, 10));
		gate.addRegionPoint(new Pixel(300, 10));
		gate.addRegionPoint(new Pixel(300, 200));
		VMDMask mask = new VMDMask();
		mask.setRegion("Gate", gate);
		return mask;
	}

	@Test
	public void motionMaskIsHeldByTheDeviceAndReadBack() {
		// After SetMotionMask, the device holds the region as its first ROI with its name and all
		// three points.
		vpa.SetMotionMask(gateMask(), true, "test");
		TCRoiPbm roi = device.getModel().getRoiList().getRois(0);
		assertEquals("Gate", roi.getName());
		assertEquals(3, roi.getPolygonPointsCount());
		// Point index 2 is (300,200), so its x is 300.
		assertEquals(300, roi.getPolygonPoints(2).getX());
		// Reading back through BuildCurrentMask gives the same point list as a fresh gateMask, so
		// no point is lost or reordered on the round trip.
		assertEquals(gateMask().getRegion("Gate").getRegionPoints(), vpa.BuildCurrentMask().getRegion("Gate").getRegionPoints());
		// the same region under another name is another mask
		VMDMask renamed = gateMask();
		renamed.renameRegion("Gate", "Yard");
		vpa.SetMotionMask(renamed, true, "test");
		// After the renamed mask is set, the first ROI on the device is named Yard.
		assertEquals("Yard", device.getModel().getRoiList().getRois(0).getName());
	}

	@Test
	public void armingAndDisarmingReachTheDevice() {
		// The mask is set with false and then armed through SetNotificationState(true); the first
		// ROI's notify mode then matches the region's HUMAN_ENTER event type.
		vpa.SetMotionMask(gateMask(), false, "test");
		vpa.SetNotificationState(true, "test");
		assertEquals(TCRoiPbm.TENotifyMode.eHumanEnter, device.getModel().getRoiList().getRois(0).getNotifyMode());
		assertEquals(NotificationState.ARMED, vpa.GetNotificationStateAndAlarms().getState());
		vpa.SetNotificationState(false, "test");
		// Disarming shows on the device as detect mode eDisabled and in the interface as DISARMED.
		assertEquals(TCRoiPbm.TEDetectMode.eDisabled, device.getModel().getRoiList().getRois(0).getDetectMode());
		assertEquals(NotificationState.DISARMED, vpa.GetNotificationStateAndAlarms().getState());
	}

	@Test
	public void streamSettingsAreHeldAndReadBack() {
		// Only capture port, resolution and fps and stream port and resolution are set; the rest
		// keep StreamConfig's defaults.
		StreamConfig sc = new StreamConfig();
		sc.setVideoCaptureIPPort(8090);
		sc.setVideoCaptureResolution(StreamResolution.D1);
		sc.setVideoCaptureFps(10);
		sc.setStreamable(true);
		sc.setVideoStreamIPPort(8555);
		sc.setVideoStreamResolution(StreamResolution.HD720P);
		// An empty StreamDeviceConfig is passed; the values under test come only from sc.
		vpa.SetStreamSettings(new StreamDeviceConfig(), sc);
		// The stream port lands on the device's RTSP H.264 output.
		assertEquals(8555, device.getModel().getOutputVideo().getRtspH264Video().getOutputPort());
		StreamConfig back = vpa.getDefaultStreamConfig();
		assertEquals(8090, back.getVideoCaptureIPPort());
		assertEquals(StreamResolution.D1, back.getVideoCaptureResolution());
		assertEquals(10, back.getVideoCaptureFps());
		assertEquals("rtsp://" + HOST + ":8555/h264", back.getVideoStreamUnicastURL());
		assertEquals(StreamResolution.HD720P, back.getVideoStreamResolution());
	}

	@Test
	public void sensorLocationIsHeld() {
		vpa.SetLocation(new LatLon(34.42, -119.69));
		// Only the longitude is checked, and -119.69 arrives exactly.
		assertEquals(-119.69, device.getModel().getSensorPosition().getLongitude());
	}

	@Test
	public void cotSettingsAreHeld() {
		// UDP to port 4243 turns on the device's UDP client with that port.
		vpa.setCoTSettings(PortProtocol.UDP, "127.0.0.1", 4243);
		assertTrue(device.getModel().getCotSettings().getUdpClientEnabled());
		assertEquals(4243, device.getModel().getCotSettings().getUdpClientPort());
	}

	@Test
	public void calibrationComesBackFromGetCurrentVMDSettings() {
		// One calibration point ties image pixel (160,120) to a geodetic position, with height
		// 72.0 and 60 pixels.
		VMDCalibrationPoint point = new VMDCalibrationPoint();
		point.setImagePoint(new Pixel(160, 120));
		point.setGeodeticPoint(new LatLon(34.421, -119.698));
		point.setHeightInches(72.0);
		point.setNumPixels(60);
		VMDSettings vmd = new VMDSettings();
		vmd.addCalibration(point);
		// The second argument is null; only the calibration from vmd is checked.
		vpa.SetVMDSettings(vmd, null, "test");
		// Calibration index 0 comes back with the same pixel and pixel count.
		VMDCalibrationPoint back = vpa.GetCurrentVMDSettings().getCalibration(0);
		assertEquals(new Pixel(160, 120), back.getImagePoint());
		assertEquals(60, back.getNumPixels());
	}

	@Test
	public void activityRecordsComeBackAndClearAlarmDataRemovesThem() {
		vpa.SetMotionMask(gateMask(), true, "test");
		// No alarms before the device records any activity.
		assertEquals(0, vpa.GetNotificationStateAndAlarms().getAlarmList().size());
		device.addActivityRecord("Gate");
		device.addActivityRecord("Fence");
		// Fence is not a region in the mask, yet both records come back, so the alarm list is not
		// filtered by region name.
		assertEquals(2, vpa.GetNotificationStateAndAlarms().getAlarmList().size());
		// ClearAlarmData empties the device's event records, and the interface then reports no
		// alarms.
		vpa.ClearAlarmData();
		assertEquals(0, device.getModel().getEventData().getRecordsCount());
		assertEquals(0, vpa.GetNotificationStateAndAlarms().getAlarmList().size());
	}

	@Test
	public void loadDefaultsResetsTheDevice() {
		vpa.SetLocation(new LatLon(34.42, -119.69));
		vpa.LoadDefaults();
		// After LoadDefaults the sensor position equals the default document's, so the location
		// set just before is gone.
		assertEquals(TCVideoAwareDocumentPbm.getDefaultInstance().getSensorPosition(), device.getModel().getSensorPosition());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// The same user name with a different password.
		VideoPlusAwareInterface intruder = new VideoPlusAwareInterface(ProtocolType.HTTP, HOST, PORT, "admin", XMLTools.getEncrypted("guess"));
		// A refused request reports NO_RESPONSE rather than ARMED or DISARMED.
		assertEquals(NotificationState.NO_RESPONSE, intruder.GetNotificationStateAndAlarms().getState());
		intruder.SetLocation(new LatLon(1, 1));
		// The refused SetLocation does not reach the device, whose position stays at the default.
		assertEquals(TCVideoAwareDocumentPbm.getDefaultInstance().getSensorPosition(), device.getModel().getSensorPosition());
	}

	@Test
	public void reloadVideoPostsTheAttachedUrlWithItsScheme() throws Exception {
		vpa.SetAttachedVideoURL("rtsp://127.0.0.9:554/h264", "viewer", XMLTools.getEncrypted("pw"));
		vpa.ReloadVideo();
		// The user name and password given are put into the URL as user:password@ before the host,
		// and the rtsp scheme, port and path are kept.
		assertEquals("rtsp://viewer:pw@127.0.0.9:554/h264", device.getModel().getVideoUrl());
		// credentials already in the URL give way to the new ones
		vpa.SetAttachedVideoURL("rtsp://old:x@127.0.0.8:554/h264", "viewer", XMLTools.getEncrypted("pw"));
		vpa.ReloadVideo();
		assertEquals("rtsp://viewer:pw@127.0.0.8:554/h264", device.getModel().getVideoUrl());
	}
}
