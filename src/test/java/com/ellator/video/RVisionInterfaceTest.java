/*
 * Runs RVisionInterface against an RVisionCamera created on HOST. One test moves it, reads pan,
 * tilt, zoom and focus back, and checks the default stream frame rate. The other test leaves the
 * control port listening but silent and expects getPTZ to return a zero pan within ten seconds
 * instead of hanging.
 */
package com.ellator.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.torredor.camera.CameraViewState;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.util.XML.XMLTools;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.cameras.RVisionCamera;

class RVisionInterfaceTest
{
	/**
	 * Both tests use this loopback address: the camera in the first test and the silent socket in
	 * the second.
	 */
	private static final String HOST = "127.0.0.17";

	@Test
	void movesOverTheBinaryPortAndReadsItBack() throws Exception
	{
		RVisionCamera camera = new RVisionCamera(HOST, 8080, "root", "pass");
		try
		{
			RVisionInterface rvision = new RVisionInterface(ProtocolType.HTTP, HOST, 8080, "root", XMLTools.getEncrypted("pass"));
			rvision.connect();
			rvision.setPanTiltZoom(310.4, 20.5, 0, "test");
			CameraViewState state = rvision.getPTZ();
			assertEquals(310.4, state.getPan(), 1e-6);
			assertEquals(20.5, state.getTilt(), 1e-6);
			rvision.setPanTiltZoomFocus(310.4, 20.5, 200, 300, "test");
			rvision.setPanTiltZoom(310.4, -5.5, 400, "test");
			assertEquals(-5.5, rvision.getPTZ().getTilt(), 1e-6);
			// The last move set zoom 400 without a focus, yet focus still reads 300 from the
			// earlier setPanTiltZoomFocus, so setPanTiltZoom must leave the focus as it was.
			Map<String, String> lens = rvision.sendCGICommand("com/ptz.cgi?query=position");
			assertEquals("400", lens.get("zoom"));
			assertEquals("300", lens.get("focus"));
			StreamDeviceConfig device = new StreamDeviceConfig();
			device.setHostName(HOST);
			assertEquals(15, rvision.getDefaultStreamConfig(device, 1).getVideoStreamFps());
		}
		finally
		{
			// Stopping in finally shuts the camera down even when an assertion above fails.
			camera.stop();
		}
	}

	@Test
	void silentControlPortGivesTheDefaultPosition() throws Exception
	{
		// The socket is bound but never accepts, so the client's connection waits in the backlog
		// and gets no reply; getPTZ is called here without connect().
		try (ServerSocket silent = new ServerSocket(RVisionCamera.CONTROL_PORT, 4, InetAddress.getByName(HOST)))
		{
			RVisionInterface rvision = new RVisionInterface(ProtocolType.HTTP, HOST, 8080, "root", XMLTools.getEncrypted("pass"));
			CameraViewState state = assertTimeoutPreemptively(Duration.ofSeconds(10), rvision::getPTZ);
			assertEquals(0, state.getPan(), 1e-6);
		}
	}
}
