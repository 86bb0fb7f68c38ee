/*
 * Checks the static helpers of MoxaVideoUtils against a MoxaCamera: the default stream config read
 * from the encoder, and setting and reading one named integer parameter. setParameter returns
 * false for a name the camera does not know.
 */
package com.ellator.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamResolution;
import com.torredor.util.XML.XMLTools;

import org.junit.jupiter.api.Test;

import standin.cameras.MoxaCamera;

class MoxaVideoUtilsTest
{
	@Test
	void readsAndSetsTheEncoderParameters() throws Exception
	{
		MoxaCamera camera = new MoxaCamera("127.0.0.18", 80, "admin", "moxa");
		try
		{
			StreamDeviceConfig device = new StreamDeviceConfig();
			device.setHostName("127.0.0.18");
			device.setUsername("admin");
			device.setPassword(XMLTools.getEncrypted("moxa"));
			// Channel 1 reads back 30 fps, D1 for streaming and CIF for capture.
			StreamConfig sc = MoxaVideoUtils.getDefaultStreamConfig(device, 1);
			assertEquals(30, sc.getVideoStreamFps());
			assertEquals(StreamResolution.D1, sc.getVideoStreamResolution());
			assertEquals(StreamResolution.CIF, sc.getVideoCaptureResolution());
			// Parameters are addressed through the device's base URL built from its host name,
			// with the encrypted password passed as stored.
			assertTrue(MoxaVideoUtils.setParameter(device.getBaseURL(), "admin", device.getPassword(), "video01_maxframe01_h264", 12));
			// The read gives 12, the value just set, rather than the 10 passed as the last
			// argument.
			assertEquals(12, MoxaVideoUtils.getIntParameter(device.getBaseURL(), "admin", device.getPassword(), "video01_maxframe01_h264", 10));
			assertFalse(MoxaVideoUtils.setParameter(device.getBaseURL(), "admin", device.getPassword(), "no_such_param", 1));
		}
		finally
		{
			camera.stop();
		}
	}
}
