/*
 * Holds the list of system monitor device configs, a noise jamming threshold, and a separate list
 * of devices flagged as noise high. Both lists are created on first access, so their getters never
 * return null, even after setConfigs(null).
 */
package com.torredor.config;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemMonitorConfig implements Serializable {
    private static final long serialVersionUID = 1640171784;

    private ArrayList<SystemMonitorDeviceConfig> configs;

    private int noiseJammingThreshold = 100;
    private ArrayList<SystemMonitorDeviceConfig> jammed;

    public boolean isEmpty() {
        return getConfigs().isEmpty();
    }

    /**
     * @return the configs
     */
    public ArrayList<SystemMonitorDeviceConfig> getConfigs() {
        if (configs == null) {
            configs = new ArrayList<>();
        }
        return configs;
    }

    /**
     * @param configs the configs to set
     */
    public void setConfigs(ArrayList<SystemMonitorDeviceConfig> configs) {
        this.configs = configs;
    }

    public int getNoiseJammingThreshold() {
        return noiseJammingThreshold;
    }

    public void setNoiseJammingThreshold(int noiseJammingThreshold) {
        this.noiseJammingThreshold = noiseJammingThreshold;
    }

    /**
     * Does not check for repeats, so adding the same config twice lists it twice.
     */
    public void addNoiseHigh(SystemMonitorDeviceConfig conf) {
        if (jammed == null) {
            jammed = new ArrayList<>();
        }
        jammed.add(conf);
    }

    /**
     * Removes one occurrence. SystemMonitorDeviceConfig does not override equals, so only the same
     * instance matches.
     */
    public void removeNoiseHigh(SystemMonitorDeviceConfig conf) {
        if (jammed == null) {
            jammed = new ArrayList<>();
        }
        if (jammed.contains(conf)) {
            jammed.remove(conf);
        }
    }

    public ArrayList<SystemMonitorDeviceConfig> getNoiseHigh() {
        if (jammed == null) {
            jammed = new ArrayList<>();
        }
        return jammed;
    }
}
