/*
 * A mutable, serializable bean holding one port's power readings: two int percentages that default
 * to 0 and nine text fields that default to empty strings. Its getters and setters do no checks or
 * conversion. PowerState keeps these beans in its port map, keyed by Integer.
 */
package com.ellator.state;

import java.io.Serializable;

public class PortPowerState implements Serializable {

    /**
     * Serialized data written with a different value will not deserialize into this class.
     */
    private static final long serialVersionUID = 429971970L;

    /**
     * Nothing limits these percentages to 0–100; any int is stored as given.
     */
    private int loadLevelPct = 0;
    private int batteryRemainingPct = 0;
    /**
     * Text fields start as "" rather than null, so getters return non-null values until a setter
     * stores null.
     */
    private String loadLevel = "";
    private String powerAvailable = "";
    private String powerUsed = "";
    private String portTemp = "";
    private String portState = "";
    private String batteryState = "";
    private String batteryRemaining = "";
    private String info = "";
    private String batteryInfo = "";


    public String getLoadLevel() {
        return loadLevel;
    }

    /**
     * Like every setter here, this stores any value, including null, with no parsing.
     */
    public void setLoadLevel(String loadLevel) {
        this.loadLevel = loadLevel;
    }

    public String getPowerAvailable() {
        return powerAvailable;
    }

    public void setPowerAvailable(String powerAvailable) {
        this.powerAvailable = powerAvailable;
    }

    public String getPowerUsed() {
        return powerUsed;
    }

    public void setPowerUsed(String powerUsed) {
        this.powerUsed = powerUsed;
    }

    public String getPortTemp() {
        return portTemp;
    }

    public void setPortTemp(String portTemp) {
        this.portTemp = portTemp;
    }

    public String getPortState() {
        return portState;
    }

    public void setPortState(String portState) {
        this.portState = portState;
    }

    public String getBatteryState() {
        return batteryState;
    }

    public void setBatteryState(String batteryState) {
        this.batteryState = batteryState;
    }

    public String getBatteryRemaining() {
        return batteryRemaining;
    }

    public void setBatteryRemaining(String batteryRemaining) {
        this.batteryRemaining = batteryRemaining;
    }

    /**
     * @return the batteryRemainingPct
     */
    public int getBatteryRemainingPct() {
        return batteryRemainingPct;
    }

    /**
     * @param batteryRemainingPct the batteryRemainingPct to set
     */
    public void setBatteryRemainingPct(int batteryRemainingPct) {
        // This value is independent of the batteryRemaining string; setting one leaves the other
        // unchanged.
        this.batteryRemainingPct = batteryRemainingPct;
    }

    /**
     * @return the loadLevelPct
     */
    public int getLoadLevelPct() {
        return loadLevelPct;
    }

    /**
     * @param loadLevelPct the loadLevelPct to set
     */
    public void setLoadLevelPct(int loadLevelPct) {
        // This value is independent of the loadLevel string; setting one does not update the
        // other.
        this.loadLevelPct = loadLevelPct;
    }

    /**
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @return the batteryInfo
     */
    public String getBatteryInfo() {
        return batteryInfo;
    }

    /**
     * @param batteryInfo the batteryInfo to set
     */
    public void setBatteryInfo(String batteryInfo) {
        this.batteryInfo = batteryInfo;
    }



}
