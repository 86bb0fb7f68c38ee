package com.ellator.video;

import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDeviceType;
import com.torredor.config.StreamDriver;

import java.util.Arrays;

/**
 * A simple connection to the stream of an HVA unit.
 */

public class HitachiHVAInterface {

	private final String USERNAME;
	private final byte[] PASSWORD;
	private String IP_ADDRESS;
	private int port;
	private String stream = "oneshotimage.jpg";

	public HitachiHVAInterface( String username, byte[] password, String ipAddress, int port ) {
		this.USERNAME = username;
		// The password array is copied, so later changes to the caller's array do not reach this
		// instance; a null password throws here.
		this.PASSWORD = Arrays.copyOf(password, password.length);
		IP_ADDRESS = ipAddress;
		this.port = port;
	}
	
	/**
	 * Builds the RTSP live stream URL; the port is omitted when not positive.
	 */
	public String prepareAndGetLiveStream(int port, boolean multicast) {
		StringBuilder sb = new StringBuilder();
		sb.append("rtsp://").append(this.IP_ADDRESS); // host name and ip address
		if( 0 < port) {
			sb.append(':').append(port); // port for RTSP
		}
		sb.append('/').append(this.stream); // stream resource
		return sb.toString();
	}

	/**
	 * Builds the HTTP capture URL.
	 */
	public String prepareAndGetCaptureStream(int port) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://").append(this.IP_ADDRESS);
		// Unlike the RTSP builder, the port is always appended, even when zero or negative.
		sb.append(':').append(port);
		sb.append("/").append("image");
		return sb.toString();
	}
	
	/**
	 * Get a default stream config for the camera.
	 */
	public StreamConfig getDefaultStreamConfig(StreamDeviceConfig deviceConfig, int channelNumber, StreamDeviceType deviceType) {
		StreamConfig sc = new StreamConfig();
		sc.setEnabled(true);
		sc.setCaptureDriver(StreamDriver.MJPEG_STREAM);
		sc.setDescription("HVA" + this.IP_ADDRESS + port);
		try {
			// An exception here stops the remaining setters, but the partly filled config is still
			// returned.
			sc.setVideoCaptureURL(this.prepareAndGetCaptureStream(this.port));
			sc.setVideoCaptureIPPort(this.port);
			// Capture quality and resolution take the stream values the config holds at this
			// point.
			sc.setVideoCaptureQuality(sc.getVideoStreamQuality());
			sc.setVideoCaptureResolution(sc.getVideoStreamResolution());
			sc.setVideoCaptureFps(8);
			sc.setVideoStreamUnicastURL(this.prepareAndGetLiveStream(554, false));
			sc.setVideoStreamMulticastURL(this.prepareAndGetLiveStream(554, true));
			sc.setVideoStreamIPPort(554);
			sc.setVideoStreamResolution(sc.getVideoStreamResolution());
			sc.setVideoStreamQuality(sc.getVideoStreamQuality());
			sc.setVideoStreamFps(30);
		} catch(Exception any) {
			// ignored
		}
		return sc;
	}
}
