/*
 * Holds a shot sensor's on/off flag and device path prefix, which can be serialized and reported
 * as text.
 */
package com.torredor.config;

import java.io.Serializable;

import org.apache.commons.lang3.SystemUtils;

public class ShotSensorConfig implements Serializable {
	private static final long serialVersionUID = -1271760978L;

	private String devicePrefix = "/dev/ttyACM";
	private boolean enabled = false;
	
	public ShotSensorConfig() {
		
	}

	public String getDevicePrefix() {
		return devicePrefix;
	}

	public void setDevicePrefix(String devicePrefix) {
		this.devicePrefix = devicePrefix;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * Only when enabled is the prefix shown and a line separator added; a disabled sensor yields
	 * just "DISABLED".
	 */
	public String dumpInfo() {
	    	StringBuilder sb = new StringBuilder();
	    	sb.append(enabled ? "Enabled ":"DISABLED");
	    	if(enabled) {
	    		sb.append(" Port Prefix: ").append(devicePrefix).append(SystemUtils.LINE_SEPARATOR);
	    	}
	    	return sb.toString();
	}

}
