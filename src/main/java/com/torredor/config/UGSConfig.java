/*
 * Configures a UGS link: type, address, ports, protocol and client id, plus a map of default
 * positions keyed by sensor id. Type reads never return null, because getType and the object
 * setter both replace null with NONE. Positions are added by registerSensorPosition, and
 * getSensorPosition also adds a zero placeholder for any id it has not seen.
 */
package com.torredor.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.torredor.latlon.LatLon;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class UGSConfig implements Serializable {

    private static final long serialVersionUID = -1117614794;

    protected UGSType type = null;
    protected String ipAddress;
    private Integer listenPort;
    private Integer transmitPort;
    private HashMap<String, LatLon> defaultSensorPositions = new HashMap<>();
    protected boolean enabled = false;
    private PortProtocol protocol;
    private String clientid = null;

    public UGSType getType() {
        if (type == null) {
            type = UGSType.NONE;
        }
        return type;
    }

    @JsonIgnore
    public void setType(UGSType type) {
        this.type = type == null ? UGSType.NONE : type;
    }

    /**
     * Matches exact constant names. Unmatched or null text leaves the current type unchanged, so
     * "none" in lower case does nothing.
     */
    public void setType(String type) {
        for (UGSType t : UGSType.values()) {
            if (t.name().equals(type)) {
                this.type = t;
                return;
            }
        }
    }

    public Integer getListenPort() {
        return listenPort;
    }

    public void setListenPort(Integer listenPort) {
        this.listenPort = listenPort;
    }

    /**
     * Returns the live key set, which also includes ids that getSensorPosition filled with zero.
     */
    @JsonIgnore
    public Set<String> getKnownSensors() {
        return defaultSensorPositions.keySet();
    }

    public boolean containsDevice(String uniqueId) {
        return defaultSensorPositions == null ? false : defaultSensorPositions.containsKey(uniqueId);
    }

    /**
     * Looking up an unknown id stores LatLon.ZERO for it, so afterwards containsDevice returns
     * true and the id appears in getKnownSensors.
     */
    public LatLon getSensorPosition(String uniqueId) {
        if (defaultSensorPositions == null) {
            defaultSensorPositions = new HashMap<>();
        }
        if (defaultSensorPositions.containsKey(uniqueId)) {
            return defaultSensorPositions.getOrDefault(uniqueId, LatLon.ZERO);
        }
        defaultSensorPositions.put(uniqueId, LatLon.ZERO);
        return LatLon.ZERO;
    }

    /**
     * Null and zero positions are ignored, so they never overwrite a stored position, while a
     * non-zero position does replace a zero placeholder.
     */
    public void registerSensorPosition(String uniqueId, LatLon position) {
        if (defaultSensorPositions == null) {
            defaultSensorPositions = new HashMap<>();
        }
        if (position != null && position.isNotZero()) {
            defaultSensorPositions.put(uniqueId, position);
        }
    }

    public Integer getTransmitPort() {
        return transmitPort;
    }

    public void setTransmitPort(Integer transmitPort) {
        this.transmitPort = transmitPort;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PortProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(PortProtocol protocol) {
        this.protocol = protocol;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }
}
