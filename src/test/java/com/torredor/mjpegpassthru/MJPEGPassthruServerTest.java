package com.torredor.mjpegpassthru;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.standin.MJPEGCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class MJPEGPassthruServerTest {

	@Test
	void passesWholeSnapshotsOver64KiBAndTheClientEndsWhenTheServerCloses() throws Exception {
		// Port 0 lets the system choose a free port; getURL reports the one in use.
		MJPEGCamera camera = new MJPEGCamera("127.0.0.2", 0, 640, 480, 10);
		BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
		MJPEGPassthruClient client = new MJPEGPassthruClient();
		assertTrue(client.configure());
		// Copies only size bytes, so each queued array is exactly one frame.
		client.addMJPEGPassthruClientListener((buffer, size) -> frames.add(Arrays.copyOf(buffer.array(), size)));
		client.start();
		MJPEGPassthruServer server = new MJPEGPassthruServer(camera.getURL(MJPEGCamera.SNAPSHOT_PATH));
		MJPEGPassthruSubscriber subscriber = new MJPEGPassthruSubscriber(client.getAddress(), client.getPort());
		server.addSubscriber(subscriber);
		server.start();

		for (int i = 0; i < 3; i++) {
			byte[] frame = frames.poll(10, TimeUnit.SECONDS);
			assertNotNull(frame, "frame " + i);
			assertTrue(frame.length > 64 * 1024, "frame of " + frame.length + " bytes");
			// 0xD9 is the last byte of the JPEG end-of-image marker, so a frame cut short fails
			// here or in ImageIO.read.
			assertEquals(0xD9, frame[frame.length - 1] & 0xFF, "frame ends with the JPEG end marker");
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(frame));
			assertEquals(640, image.getWidth());
			assertEquals(480, image.getHeight());
		}

		// After quit and join, the client must already have stopped before the subscriber is
		// removed, and it must still be stopped after removal.
		server.quit();
		server.join(5000);
		client.join(5000);
		assertFalse(client.isAlive(), "client stops once the server has ended, before its subscriber is removed");
		server.removeSubscriber(subscriber);
		client.join(5000);
		assertFalse(client.isAlive(), "client stops once the server has closed");
		camera.stop();
	}

	@Test
	void clientEndsWhenTheServerClosesInTheMiddleOfAFrame() throws Exception {
		MJPEGPassthruClient client = new MJPEGPassthruClient();
		assertTrue(client.configure());
		client.start();
		try (Socket server = new Socket(client.getAddress(), client.getPort())) {
			// The first four bytes give 100 when read as a big-endian int, but only three bytes
			// follow before the socket closes.
			server.getOutputStream().write(new byte[] {0, 0, 0, 100, 1, 2, 3});
		}
		client.join(5000);
		assertFalse(client.isAlive(), "client stops once the server has closed");
	}
}
