/*
 * Sends one pan/tilt/zoom/focus command from UDPCameraControlClient to a UDPCameraControlServer on
 * loopback and checks every field the server hands to its listener. The id and priority come from
 * the client's ShadowboxContext, and the four values must arrive as sent. The server is started
 * before the client is pointed at its port, and the finally block shuts it down even when the
 * assert fails.
 */
package com.torredor.udpcameracontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.ellator.shadowbox.ShadowboxContext;
import com.torredor.config.ServerConfig;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class UDPCameraControlClientTest {

	@Test
	void serverReceivesThePanTiltZoomFocusTheClientSent() throws Exception {
		ShadowboxContext context = new ShadowboxContext(new ServerConfig());
		BlockingQueue<double[]> received = new LinkedBlockingQueue<>();
		UDPCameraControlServer server = new UDPCameraControlServer();
		// Stores all six values as doubles, so one assertArrayEquals compares them together.
		server.setUDPCameraControlServerListener((id, priority, pan, tilt, zoom, focus) -> received.add(new double[] { id, priority, pan, tilt, zoom, focus }));
		server.start();
		try {
			UDPCameraControlClient client = new UDPCameraControlClient(context);
			client.setServerLocation(InetAddress.getLoopbackAddress(), server.getPort());
			client.sendPTZF(4.0, -12.5, 3.0, 0.75);
			assertArrayEquals(new double[] { context.getLocalIdentity().hashCode(), context.getScaledJoystickPriority(), 4.0, -12.5, 3.0, 0.75 },
					received.poll(5, TimeUnit.SECONDS));
		} finally {
			server.shutdown();
		}
	}
}
