/*
 * A hand-run check of DirectVideoStream. main registers one instance of this class as the stream's
 * listener, so the frame and close callbacks, which run off the main thread, update the volatile
 * fields and the latch that main reads after its wait.
 */
package com.ellator.video;

import com.torredor.config.StreamDeviceType;

import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Plays a stream URL through DirectVideoStream, counts the frames it hands on and waits for onVideoClose.
public class DirectVideoTest implements DirectVideoListener {

	/**
	 * Counted down once by onVideoClose. It lets main tell a stream that ended within the time
	 * limit from one still running.
	 */
	private final CountDownLatch closed = new CountDownLatch(1);
	private volatile int frames = 0;
	private volatile String size = "none";

	@Override
	public void onNewFrame(BufferedImage frame) {
		// Incremented on each frame, and size keeps only the last frame's dimensions, for example
		// "640x480".
		frames++;
		size = frame.getWidth() + "x" + frame.getHeight();
	}

	@Override
	public void onVideoClose() {
		System.out.println("onVideoClose after " + frames + " frames of " + size);
		closed.countDown();
	}

	// DirectVideoTest [url=http://127.0.0.2:8080/mjpg/video.mjpg] [seconds=30]
	public static void main(String[] args) throws InterruptedException {
		String url = args.length > 0 ? args[0] : "http://127.0.0.2:8080/mjpg/video.mjpg";
		int seconds = args.length > 1 ? Integer.parseInt(args[1]) : 30;
		DirectVideoTest test = new DirectVideoTest();
		DirectVideoStream stream = new DirectVideoStream(test, "example", false, null);
		stream.setConnection(url, StreamDeviceType.OTHER);
		stream.play();
		// await returns false when the time runs out before onVideoClose, and only then is the
		// still-playing line printed.
		if (!test.closed.await(seconds, TimeUnit.SECONDS)) {
			System.out.println("still playing after " + seconds + " s: " + test.frames + " frames of " + test.size);
		}
		stream.requestExit();
		// Exits the JVM explicitly after requestExit instead of waiting for any other threads to
		// finish.
		System.exit(0);
	}
}
