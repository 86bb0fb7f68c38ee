/*
 * Serializable bean for one position source: a connection type selects a serial NMEA device, a
 * multicast situational awareness feed or the Windows location API. The other fields hold serial
 * line parameters, an address, a self-target id and two flags. Each field has a plain getter and
 * setter that store values without checks.
 */
package com.torredor.config;

import java.io.Serializable;

/**
 * A source of position metrics: a serial NMEA GPS, a Wave Relay situational
 * awareness feed (PERSISTENT, ipAddress is its multicast group and port its
 * port) or the Windows location API.
 */
public class MetricsDeviceConfig implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1703648217L;

    /**
     * Enum constants are serialized by name, so renaming one breaks reading saved configs, while
     * reordering does not.
     */
    public enum ConnectionType {
        SERIAL_NMEA,
        PERSISTENT,
        LOCATIONAPI_WINDOWS
    }

    /**
     * Strings start empty rather than null, so getters return non-null until a setter stores null.
     */
    private String deviceName = "";
    private ConnectionType connectionType = ConnectionType.SERIAL_NMEA;
    private boolean enabled = false;
    /**
     * Held as text, so it can carry a serial port name as well as the feed's port.
     */
    private String port = "";
    /**
     * Defaults follow NMEA 0183's usual serial line: 4800 baud, 8 data bits, 1 stop bit.
     */
    private int baudRate = 4800;
    private int dataBits = 8;
    private int stopBits = 1;
    private int parity = 0;
    private String ipAddress = "";
    private String selfTargetId = "";
    private boolean getAddressData = false;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public int getParity() {
        return parity;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSelfTargetId() {
        return selfTargetId;
    }

    public void setSelfTargetId(String selfTargetId) {
        this.selfTargetId = selfTargetId;
    }

    public boolean isGetAddressData() {
        return getAddressData;
    }

    public void setGetAddressData(boolean getAddressData) {
        this.getAddressData = getAddressData;
    }
}
