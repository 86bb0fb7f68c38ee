/*
 * Holds stored settings for a radar unit: its type, network address and port, update rate, and
 * whether unconfirmed detections are included. It also holds device settings, a default position
 * with a start-up flag, a calibration and an enabled flag. Settings and the default position are
 * created on first read when absent and are kept, so callers can edit the returned objects in
 * place. Calibration has no such fallback and may be null.
 */
package com.torredor.config;

import com.torredor.radar.DetectorPosition;
import com.torredor.radar.RadarSettings;

import java.io.Serializable;

import org.apache.commons.lang3.SystemUtils;

public class RadarConfig implements Serializable {

	private static final long serialVersionUID = 7433369608408603977L;
	
	/**
	 * NONE is the default unit type; SPOTTER_RF is the only other choice.
	 */
	public enum RadarUnitType
	{
		NONE,
		SPOTTER_RF		
	}
	
	private RadarUnitType unitType = RadarUnitType.NONE;
	/**
	 * Empty address and port 80 by default; neither setter validates its input.
	 */
	private String ipAddress = "";
	private int port = 80;
	private int updateRate = 4000;//how frequently to get data from radar unit
	private boolean getDetections = false;
	private RadarSettings settings;
	
	private boolean setDefaultOnStart = false;
	private DetectorPosition defaultPosition = null;
	private DetectorCalibration calibration = null;
	private boolean enabled = false;

    public DetectorCalibration getCalibration()
    {
        return calibration;
    }

    public void setCalibration(DetectorCalibration calibration)
    {
        this.calibration = calibration;
    }

    public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getUpdateRate() {
		return updateRate;
	}

	public void setUpdateRate(int updateRate) {
		this.updateRate = updateRate;
	}


	public boolean isSetDefaultOnStart() {
		return setDefaultOnStart;
	}

	public void setSetDefaultOnStart(boolean setDefaultOnStart) {
		this.setDefaultOnStart = setDefaultOnStart;
	}


	public RadarSettings getSettings() {
        // A null value, from the default or from setSettings(null), is replaced by a new
        // RadarSettings and stored, so edits to the returned object persist.
        if(settings == null)
        {
            settings = new RadarSettings();
        }
        return settings;
    }

    public void setSettings(RadarSettings settings) {
        this.settings = settings;
    }

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}	
	
	public RadarUnitType getUnitType() {
		return unitType;
	}

	public void setUnitType(RadarUnitType unitType) {
		this.unitType = unitType;
	}

	public boolean isGetDetections() {
		return getDetections;
	}

	public void setGetDetections(boolean getDetections) {
		this.getDetections = getDetections;
	}

	public DetectorPosition getDefaultPosition() {
		// Same lazy fallback as getSettings: a new DetectorPosition is created and stored when
		// none is set.
		if(defaultPosition == null)
		{
			defaultPosition = new DetectorPosition();
		}
		return defaultPosition;
	}

	public void setDefaultPosition(DetectorPosition defaultPosition) {
		this.defaultPosition = defaultPosition;
	}
	
	public String dumpInfo()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(enabled ? "Enabled ": "DISABLED").append("Type: ").append(unitType)
                .append(" IP Address: ").append(ipAddress).append(" Port: ").append(port);
        // The suffix depends on getDetections: true reports confirmed and unconfirmed targets,
        // false reports confirmed targets only; both end with a line separator.
        if(getDetections)
        {
        	sb.append(" Confirmed and Unconfirmed Targets").append(SystemUtils.LINE_SEPARATOR);
        }
        else
        {
            sb.append(" Confirmed Targets Only").append(SystemUtils.LINE_SEPARATOR);
        }
        
        
        return sb.toString();
    }

    
}
