/*
 * Serializable record tying a channel name to a camera feed id, a PTZ flag and a preset, with a
 * no-argument constructor, a full constructor, a copy constructor and plain accessors.
 */
package com.torredor.config;

import com.torredor.FeedUUID;
import com.torredor.surveillanceplans.CameraPreset;

import java.io.Serializable;

public class CameraChannelConfig implements Serializable {

	private static final long serialVersionUID = 855088868L;

	@Override
	public String toString() {
		// Prints only the name and PTZ flag, for example "Camera Feed: gate PTZ: true"; the feed
		// id and preset are left out.
		return "Camera Feed: " + channelName + " PTZ: " + String.valueOf(isPTZ);
	}
	
	private String channelName;
	private FeedUUID cameraFeedUUID;
	private boolean isPTZ;
	private CameraPreset preset;

	/**
	 * Leaves the name, feed id and preset null and isPTZ false until the setters fill them.
	 */
	public CameraChannelConfig() {
		super();
	}

	public CameraChannelConfig(String channelName, FeedUUID cameraFeedUUID, boolean isPTZ, CameraPreset preset) {
		this.channelName = channelName;
		this.cameraFeedUUID = cameraFeedUUID;
		this.isPTZ = isPTZ;
		this.preset = preset;
	}

	/**
	 * Copy constructor
	 */
	public CameraChannelConfig(CameraChannelConfig ccc) {
		// Copies references, so the copy shares the same FeedUUID and CameraPreset objects as the
		// source; a null argument throws NullPointerException.
		this.channelName = ccc.channelName;
		this.cameraFeedUUID = ccc.cameraFeedUUID;
		this.isPTZ = ccc.isPTZ;
		this.preset = ccc.preset;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public FeedUUID getCameraFeedUUID() {
		return cameraFeedUUID;
	}

	public void setCameraFeedUUID(FeedUUID cameraDeviceUUID) {
		this.cameraFeedUUID = cameraDeviceUUID;
	}

	public boolean isIsPTZ() {
		return isPTZ;
	}

	public void setIsPTZ(boolean isPTZ) {
		this.isPTZ = isPTZ;
	}

	public CameraPreset getPreset() {
		return preset;
	}

	public void setPreset(CameraPreset preset) {
		this.preset = preset;
	}

}
