/*
 * Exercises FlirInterface against a FlirCamera. Absolute pan/tilt, zoom and focus are set and read
 * back, and the snapshot and default stream URLs are checked. FlirStatusMonitor, run on its own
 * thread, is then shown to follow a jog and its stop into a CameraState. within polls a condition
 * for about five seconds so the monitor's asynchronous updates can be awaited.
 */
package com.ellator.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.actorframework.PTZType;
import com.ellator.state.CameraState;
import com.torredor.CameraUUID;
import com.torredor.camera.CameraViewState;
import com.torredor.config.PTZConfig;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDeviceType;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import standin.cameras.FlirCamera;

class FlirInterfaceTest
{
	@Test
	void movesTheCameraAndReadsItBack() throws Exception
	{
		FlirCamera camera = new FlirCamera("127.0.0.14", 8080);
		try
		{
			FlirInterface flir = new FlirInterface(ProtocolType.HTTP, "127.0.0.14", 8080);
			assertTrue(flir.hasIRFocus());
			flir.setPT(120.5f, -5.5f, "test");
			// The first argument of setZ, setF and getPTZ picks 0 or 1; zoom is set on 0 and focus
			// on 1, and each is read back at the same index.
			flir.setZ(0, 30, "test");
			flir.setF(1, 20, "test");
			CameraViewState state = flir.getPTZ(0);
			assertEquals(120.5, state.getPan(), 1e-6);
			assertEquals(-5.5, state.getTilt(), 1e-6);
			assertEquals(30, state.getZoom(), 1e-6);
			assertEquals(20, flir.getPTZ(1).getFocus(), 1e-6);
			// The snapshot URL is a path only, with no host.
			assertEquals("/snapshots/dltv.jpg", flir.getVideoSnapshotURL());
			StreamDeviceConfig device = new StreamDeviceConfig();
			device.setHostName("127.0.0.14");
			StreamConfig sc = flir.getDefaultStreamConfig(device, 1, StreamDeviceType.FLIR);
			// The unicast URL uses port 554 on the device's host, while capture is the ir snapshot
			// over HTTP with no port given.
			assertEquals("rtsp://127.0.0.14:554/stream1", sc.getVideoStreamUnicastURL());
			assertEquals("http://127.0.0.14/snapshots/ir.jpg", sc.getVideoCaptureURL());
		}
		finally
		{
			camera.stop();
		}
	}

	@Test
	void statusMonitorFollowsThePlatSentences() throws Exception
	{
		FlirCamera camera = new FlirCamera("127.0.0.15", 8080);
		CameraState state = new CameraState();
		// The monitor writes into this CameraState, which the test then reads.
		FlirStatusMonitor monitor = new FlirStatusMonitor(new PTZConfig(PTZType.FLIR, "127.0.0.15", 8080, null, new CameraUUID()), state);
		try
		{
			// The monitor runs on its own thread until end() is called in finally.
			new Thread(monitor).start();
			FlirInterface flir = new FlirInterface(ProtocolType.HTTP, "127.0.0.15", 8080);
			flir.jogPT(20, 0, "test");
			// Waits until the monitor reports movement and a pan above 1, showing it follows
			// motion while it happens, not only final positions.
			assertTrue(within(() -> state.isMoving() && state.getPan() > 1));
			flir.jogPTStop("test");
			assertTrue(within(() -> !state.isMoving()));
			// After the stop, the monitored pan equals what the interface reads directly, within
			// 1e-6.
			assertEquals(flir.getPTZ(0).getPan(), state.getPan(), 1e-6);
		}
		finally
		{
			monitor.end();
			camera.stop();
		}
	}

	/**
	 * Checks up to 50 times with 100 ms sleeps, then evaluates once more and returns that result,
	 * so a condition that turns true on the last try still passes.
	 */
	private static boolean within(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		return condition.getAsBoolean();
	}
}
