/*
 * Drives PanasonicInterface against a PanasonicCamera. Credentials are set and generateConnection
 * connects, after which pan, tilt and zoom are set and read back and the default stream config is
 * checked. With a wrong password the interface stays unconnected.
 */
package com.ellator.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torredor.camera.CameraViewState;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamResolution;
import com.torredor.util.XML.XMLTools;

import org.junit.jupiter.api.Test;

import standin.cameras.PanasonicCamera;

class PanasonicInterfaceTest
{
	private static final String HOST = "127.0.0.16";

	@Test
	void movesTheCameraAndReadsItBack() throws Exception
	{
		PanasonicCamera camera = new PanasonicCamera(HOST, 8080, "admin", "12345");
		try
		{
			PanasonicInterface panasonic = new PanasonicInterface(ProtocolType.HTTP, HOST, 8080);
			// Credentials are set before generateConnection, in that order in both tests.
			panasonic.setCredentials("admin", XMLTools.getEncrypted("12345"));
			panasonic.generateConnection();
			assertTrue(panasonic.isConnected());
			// setPTZ takes pan and tilt in tenths: 455 and 105 read back as 45.5 and 10.5, while
			// zoom 3 reads back as 3.
			panasonic.setPTZ(455, 105, 3);
			CameraViewState state = panasonic.getPTZ();
			assertEquals(45.5, state.getPan(), 1e-6);
			assertEquals(10.5, state.getTilt(), 1e-6);
			assertEquals(3, state.getZoom(), 1e-6);
			StreamDeviceConfig device = new StreamDeviceConfig();
			device.setHostName(HOST);
			// Channel 1 defaults to a 720p stream at quality 5.
			StreamConfig sc = panasonic.getDefaultStreamConfig(device, 1);
			assertEquals(StreamResolution.HD720P, sc.getVideoStreamResolution());
			assertEquals(5, sc.getVideoStreamQuality());
		}
		finally
		{
			camera.stop();
		}
	}

	@Test
	void wrongPasswordIsRefused() throws Exception
	{
		PanasonicCamera camera = new PanasonicCamera(HOST, 8080, "admin", "12345");
		try
		{
			PanasonicInterface panasonic = new PanasonicInterface(ProtocolType.HTTP, HOST, 8080);
			panasonic.setCredentials("admin", XMLTools.getEncrypted("wrong"));
			panasonic.generateConnection();
			assertFalse(panasonic.isConnected());
		}
		finally
		{
			camera.stop();
		}
	}
}
