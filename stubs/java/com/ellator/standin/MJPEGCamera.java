// Stand-in MJPEG camera: an HTTP device on 127.0.0.x serving a multipart/x-mixed-replace stream of JPEG frames it draws itself, and single snapshots.
package com.ellator.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MJPEGCamera {

	private static final Logger logger = LoggerFactory.getLogger(MJPEGCamera.class);

	public static final String STREAM_PATH = "/mjpg/video.mjpg";
	public static final String SNAPSHOT_PATH = "/snapshot.jpg";
	private static final String BOUNDARY = "shadowboxframe";
	private static final int BLOCK = 4;

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final int width;
	private final int height;
	private final int fps;
	private final Random random = new Random();
	private final AtomicLong framesDrawn = new AtomicLong();
	private volatile boolean running = true;

	public MJPEGCamera(String address, int port, int width, int height, int fps) throws IOException {
		this.width = width;
		this.height = height;
		this.fps = fps;
		server = HttpServer.create(new InetSocketAddress(address, port), 0);
		server.createContext(STREAM_PATH, this::stream);
		server.createContext(SNAPSHOT_PATH, this::snapshot);
		server.setExecutor(pool);
		server.start();
		logger.info("MJPEG camera " + width + "x" + height + " at " + getURL(STREAM_PATH) + " and " + getURL(SNAPSHOT_PATH));
	}

	public String getURL(String path) {
		InetSocketAddress a = server.getAddress();
		return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + path;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public long getFramesDrawn() {
		return framesDrawn.get();
	}

	// ends every stream (each ends with its last whole frame) and closes the device
	public void stop() {
		running = false;
		server.stop(1);
		pool.shutdownNow();
		logger.info("MJPEG camera stopped after " + framesDrawn.get() + " frames");
	}

	// draws the next frame: fine coloured noise (so large frames compress to well over 64 KiB),
	// a bar that moves with each frame and the frame number as a row of black/white cells
	byte[] drawFrame() throws IOException {
		long n = framesDrawn.incrementAndGet();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int y = 0; y < height; y += BLOCK) {
			for (int x = 0; x < width; x += BLOCK) {
				g.setColor(new Color(random.nextInt(0x1000000)));
				g.fillRect(x, y, BLOCK, BLOCK);
			}
		}
		g.setColor(Color.WHITE);
		g.fillRect((int) (n * 8 % width), 0, 16, height);
		int cell = Math.max(1, width / 32);
		for (int bit = 0; bit < 32; bit++) {
			g.setColor(((n >> (31 - bit)) & 1) == 1 ? Color.WHITE : Color.BLACK);
			g.fillRect(bit * cell, 0, cell, cell);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private void snapshot(HttpExchange exchange) throws IOException {
		byte[] jpeg = drawFrame();
		exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		exchange.sendResponseHeaders(200, jpeg.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(jpeg);
		}
	}

	private void stream(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
		exchange.sendResponseHeaders(200, 0);
		try (OutputStream out = exchange.getResponseBody()) {
			while (running) {
				byte[] jpeg = drawFrame();
				out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(1000 / fps);
			}
		} catch (IOException e) {
			logger.info("Stream viewer left: " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// MJPEGCamera [address=127.0.0.2] [port=8080] [width=640] [height=480] [fps=10] [seconds=0: until killed]
	public static void main(String[] args) throws Exception {
		String address = args.length > 0 ? args[0] : "127.0.0.2";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		int width = args.length > 2 ? Integer.parseInt(args[2]) : 640;
		int height = args.length > 3 ? Integer.parseInt(args[3]) : 480;
		int fps = args.length > 4 ? Integer.parseInt(args[4]) : 10;
		int seconds = args.length > 5 ? Integer.parseInt(args[5]) : 0;
		MJPEGCamera camera = new MJPEGCamera(address, port, width, height, fps);
		System.out.println("stream:   " + camera.getURL(STREAM_PATH));
		System.out.println("snapshot: " + camera.getURL(SNAPSHOT_PATH));
		if (seconds > 0) {
			Thread.sleep(seconds * 1000L);
			camera.stop();
		}
	}
}
