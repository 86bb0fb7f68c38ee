package com.ellator.video;

import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDriver;
import com.torredor.config.StreamResolution;

public class CyclopeUtils {

	/**
	 * Changes the passed config in place and returns that same object. The capture and unicast
	 * URLs are identical, and multicast is cleared.
	 */
	public static StreamConfig setupNewCyclopeFeed(StreamDeviceConfig deviceConfig, StreamConfig streamConfig, int channelNumber) {
		streamConfig.setVideoCaptureURL(String.format("http://%s:%d", deviceConfig.getHostName(),deviceConfig.getControlPort() + channelNumber)); // TODO make a utils method for getting an HTTP URL straight
		streamConfig.setVideoStreamUnicastURL(String.format("http://%s:%d", deviceConfig.getHostName(),deviceConfig.getControlPort() + channelNumber)); // TODO make a utils method for getting an HTTP URL straight
		streamConfig.setVideoStreamMulticastURL( "");
		return streamConfig;
	}

	/**
	 * Capture and stream share the same rate, quality and resolution: 1 fps, default quality and
	 * default resolution.
	 */
	public static StreamConfig getDefaultStreamConfig(StreamDeviceConfig deviceConfig, int channelNumber) {
		StreamConfig sc = new StreamConfig();
		sc.setCaptureDriver( StreamDriver.MJPEG_STREAM);
		// The host name is appended with no separator.
		sc.setDescription("Cyclope" + deviceConfig.getHostName());
		sc.setEnabled(true);
		sc.setRejectDuplicates(true);
		int fps = 1;
		sc.setPostFrames( 5);
		sc.setPreFrames( 5);
		sc.setFeedTimeout(10);
		sc.setHealthTimeout(10);
		int quality = StreamConfig.DEFAULT_QUALITY;
		StreamResolution resolution = StreamResolution.DEFAULT;

		sc.setVideoCaptureFps(fps);
		sc.setVideoCaptureQuality(quality);
		sc.setVideoCaptureResolution(resolution);
		sc.setVideoStreamFps( fps);
		sc.setVideoStreamQuality( quality);
		sc.setVideoStreamResolution( resolution);

		sc.setVideoCaptureURL(String.format("http://%s:%d", deviceConfig.getHostName(),deviceConfig.getControlPort() + channelNumber)); // TODO make a utils method for getting an HTTP URL straight
		sc.setVideoStreamUnicastURL(String.format("http://%s:%d", deviceConfig.getHostName(),deviceConfig.getControlPort() + channelNumber)); // TODO make a utils method for getting an HTTP URL straight
		sc.setVideoStreamMulticastURL( "");
		return sc;
	}
}
