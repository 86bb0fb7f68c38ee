/*
 * Plays an MJPEG stream from an MJPEGCamera through DirectVideoStream. It checks that frames reach
 * the listener at the camera's 320x240 size, and that stopping the camera makes the stream report
 * onVideoClose.
 */
package com.ellator.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.standin.MJPEGCamera;
import com.torredor.config.StreamDeviceType;

import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DirectVideoStreamTest {

	/**
	 * Written on the stream's callback thread and read by the test thread, hence volatile; it
	 * stays empty until the first frame.
	 */
	private volatile String size = "";

	@Test
	void playsTheCameraStreamAndClosesWhenTheCameraStops() throws Exception {
		// Port 0 lets the camera choose its port, which getURL then carries.
		MJPEGCamera camera = new MJPEGCamera("127.0.0.2", 0, 320, 240, 10);
		// Five frames rather than one show that the stream keeps delivering.
		CountDownLatch frames = new CountDownLatch(5);
		CountDownLatch closed = new CountDownLatch(1);
		DirectVideoStream stream = new DirectVideoStream(new DirectVideoListener() {
			@Override
			public void onNewFrame(BufferedImage frame) {
				size = frame.getWidth() + "x" + frame.getHeight();
				frames.countDown();
			}

			@Override
			public void onVideoClose() {
				closed.countDown();
			}
		}, "test", false, null);
		try {
			stream.setConnection(camera.getURL(MJPEGCamera.STREAM_PATH), StreamDeviceType.OTHER);
			stream.play();
			assertTrue(frames.await(20, TimeUnit.SECONDS), "frames from the camera");
			assertEquals("320x240", size);
			// After the camera stops, the stream must notice and call onVideoClose within 10
			// seconds.
			camera.stop();
			assertTrue(closed.await(10, TimeUnit.SECONDS), "onVideoClose after the camera stopped");
		} finally {
			// onDestroy runs whatever the outcome, so the stream is always torn down.
			stream.onDestroy();
		}
	}
}
