/*
 * Drives AXISInterface and AXISDualInterface against an AxisCamera on a loopback address. PTZ
 * values are set and read back, and the default stream config and unicast RTSP URL are checked. A
 * wrong password yields no position data, and on the two-channel camera each channel keeps its own
 * zoom and stream URL. Each test starts its own camera and stops it in finally, reusing the same
 * host and port.
 */
package com.ellator.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torredor.camera.CameraViewState;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDeviceType;
import com.torredor.util.XML.XMLTools;

import org.junit.jupiter.api.Test;

import standin.cameras.AxisCamera;

class AXISInterfaceTest
{
	/**
	 * A loopback address used only by this class, so servers on other 127.0.0.x addresses in other
	 * tests don't clash on port 8080.
	 */
	private static final String HOST = "127.0.0.12";

	@Test
	void movesTheDigestProtectedCameraAndReadsItBack() throws Exception
	{
		// The last argument is 1 here and 2 in the dual-channel test below.
		AxisCamera camera = new AxisCamera("axis", HOST, 8080, "root", "pass", 1);
		try
		{
			// The interface takes the password in the form XMLTools.getEncrypted produces.
			AXISInterface axis = new AXISInterface(ProtocolType.HTTP, HOST, 8080, "root", XMLTools.getEncrypted("pass"));
			axis.connect();
			// Pan and tilt are fractional and come back within 1e-6, so nothing on the way rounds
			// them to whole numbers.
			axis.setPanTiltZoom(45.5, 10.5, 200, "test");
			CameraViewState state = axis.getPTZ();
			assertEquals(45.5, state.getPan(), 1e-6);
			assertEquals(10.5, state.getTilt(), 1e-6);
			assertEquals(200, state.getZoom(), 1e-6);
			StreamDeviceConfig device = new StreamDeviceConfig();
			device.setHostName(HOST);
			device.setDeviceType(StreamDeviceType.AXIS_CAMERA);
			// Channel 1 defaults to 15 fps.
			StreamConfig sc = axis.getDefaultStreamConfig(device, 1);
			assertEquals(15, sc.getVideoStreamFps());
			// The URL uses the RTSP default port 554 rather than the HTTP port, and carries
			// camera, fps, compression and resolution as query parameters.
			assertEquals("rtsp://" + HOST + ":554/axis-media/media.amp?camera=1&fps=15&compression=30&resolution=1280x720", axis.getUnicastStream(device, sc, 1));
		}
		finally
		{
			camera.stop();
		}
	}

	@Test
	void wrongPasswordGivesNoPosition() throws Exception
	{
		AxisCamera camera = new AxisCamera("axis", HOST, 8080, "root", "pass", 1);
		try
		{
			AXISInterface axis = new AXISInterface(ProtocolType.HTTP, HOST, 8080, "root", XMLTools.getEncrypted("wrong"));
			axis.connect();
			// With the wrong password no position data comes back, and getPan returns 0 rather
			// than throwing.
			assertTrue(axis.getPositionData().isEmpty());
			assertEquals(0, axis.getPan());
		}
		finally
		{
			camera.stop();
		}
	}

	@Test
	void dualCameraSecondChannelHasItsOwnZoomAndStream() throws Exception
	{
		AxisCamera camera = new AxisCamera("axis-dual", HOST, 8080, "root", "pass", 2);
		try
		{
			AXISDualInterface axis = new AXISDualInterface(ProtocolType.HTTP, HOST, 8080, "root", XMLTools.getEncrypted("pass"));
			axis.connect();
			// The last argument selects the channel: 100 set on channel 1 reads back as zoom and
			// 400 on channel 2 as IR zoom.
			axis.setPanTiltZoom(30, 5, 100, "test", 1);
			axis.setPanTiltZoom(30, 5, 400, "test", 2);
			CameraViewState state = axis.getPTZ();
			assertEquals(100, state.getZoom(), 1e-6);
			assertEquals(400, state.getIrZoom(), 1e-6);
			StreamDeviceConfig device = new StreamDeviceConfig();
			device.setHostName(HOST);
			device.setDeviceType(StreamDeviceType.AXIS_DUAL_CAMERA);
			StreamConfig sc = axis.getDefaultStreamConfig(device, 2);
			// Channel 2 defaults to 9 fps.
			assertEquals(9, sc.getVideoStreamFps());
			assertTrue(axis.getUnicastStream(device, sc, 2).contains("camera=2"));
			// Channel 2's URL names camera=2, while channel 1's has no camera= parameter at all.
			assertFalse(axis.getUnicastStream(device, axis.getDefaultStreamConfig(device, 1), 1).contains("camera="));
		}
		finally
		{
			camera.stop();
		}
	}
}
