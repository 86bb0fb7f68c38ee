/*
 * Serializable contract for one device's configuration. It exposes name, address, location, radio
 * and metrics devices, storage paths, timing and size values, and nested configurations for
 * tactical service, heartbeat relay, sensors, auto-assessment, system monitor and disk management.
 * Setters exist only for radio, location, auto-assessment, system monitor and disk manager, and
 * each replaces the whole object.
 */
package com.torredor.config;

import com.torredor.latlon.LatLon;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;

public interface CommonConfig extends Serializable {

    public String getDeviceName();

    public RadioConfig getRadioConfig();

    public void setRadioConfig(RadioConfig radioConfig);

    public InetAddress getIPAddress();

    /**
     * Declared as a concrete ArrayList, so implementations must hand back that type.
     */
    public ArrayList<MetricsDeviceConfig> getMetricsDeviceConfig();

    public MetricsDeviceConfig getMetricsConfigByName(String id);

    public void deleteMetricsDevice(String id);

    public LatLon getLocation();

    public void setLocation(LatLon location);

    public String getLocationAPIDriver();

    public String getAlarmPath();

    public String getLongTermStoragePath();

    public boolean getEnableRemoteRecording();

    public TacticalServiceConfig getTacticalServiceConfig();

    public int getJoystickPriority();

    public int getHeartbeat();

    public int getMaxChangeLogSize();

    public int getChangeLogPurgeDays();

    public AutoAssessConfig getAutoAssessConfig();

    /**
     * Replaces the whole auto-assessment object rather than merging individual settings.
     */
    public void setAutoAssessConfig(AutoAssessConfig autoAssessmentConfig);

    public HeartbeatRelayConfig getRelayConfig();

    public UGSConfig getSensorConfig(int container);
    
    public SystemMonitorConfig getSystemMonitorConfig();
    
    public void setSystemMonitorConfig(SystemMonitorConfig systemMonitorConfig);
    
    public DiskManagerConfig getDiskManagerConfig();    
    
    public void setDiskManagerConfig(DiskManagerConfig diskManagerConfig);
    
}
