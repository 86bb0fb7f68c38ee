/*
 * Describes one reported target or device position: identifiers, a type, a timestamp, a LatLon,
 * and optional motion and status values. Jackson builds it through the annotated constructor, or
 * it is copied from another instance. Copies share the LatLon but get their own encoded-data list.
 * Equality and hashing use every field except shotDelay, estimated and encodedData;
 * hasNotMovedFrom applies the same comparison without timestamp and uptime, and tooNew and
 * notStaleEnough compare timestamps against fixed windows.
 */
package com.torredor.latlon;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ellator.actorframework.AssociatableObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TargetPosition extends AssociatableObject implements Serializable {
    
    private static final long serialVersionUID = -45521218;

    public Double getShotDelay() {
        return shotDelay;
    }

    public void setShotDelay(Double shotDelay) {
        this.shotDelay = shotDelay;
    }

    /**
     * A null flag is replaced by false and stored, so a position created without the flag reports
     * false from then on.
     */
    public Boolean getEstimated() {
        if (this.estimated == null) {
            this.estimated = false;
        }
        return estimated;
    }

    public void setEstimated(Boolean estimated) {
        this.estimated = estimated;
    }

    /**
     * Creates and stores an empty list when none is set, so callers can add to the returned list
     * directly.
     */
    public List<EncodedData> getEncodedData() {
        if (encodedData == null) {
            this.encodedData = new ArrayList<>();
        }
        return encodedData;
    }

    public void setEncodedData(List<EncodedData> encodedData) {
        this.encodedData = encodedData;
    }
    
    /**
     * Kind of source or report; its JSON property is targetType, which matches getTargetType.
     */
    public enum TargetType {

        CONFIRMED,
        UNCONFIRMED,
        SENSOR,
        NODE,
        PTZ,
        INTERFACE,
        TRACKER,
        FAILURE,
        RADAR,
        SHOT,
        CAMERA,
        SONAR
    }
    
    private String targetId;
    private String deviceId;
    private TargetType type;
    /**
     * Unboxed by tooNew and notStaleEnough, so it must be set before either is called.
     */
    private Long timestamp;
    private List<EncodedData> encodedData;
    /**
     * Defaults to the shared LatLon.ZERO instance, which isZeroPosition reports as a zero
     * position.
     */
    private LatLon latLon = LatLon.ZERO;
    /**
     * Optional values stay null until set. In equals and hasNotMovedFrom a null counts as a value,
     * so two positions that both lack a field still match.
     */
    private Double altitude = null;
    private Double heading = null;
    private Double speed = null;
    private Double range = null;
    private Double azimuth = null;
    private Double relativeAngle = null;
    private Long uptime = null;
    private String deviceState = null;
    private String targetDescription = null;
    private String accuracy = null;
    private Double shotDelay = null;
    /**
     * Left null until set; getEstimated turns a null into false.
     */
    private Boolean estimated = null;

    /**
     * Jackson calls this with the named JSON properties; fields not listed here, such as altitude,
     * are filled through the setters.
     */
    @JsonCreator
    public TargetPosition(@JsonProperty("deviceId") String deviceId, @JsonProperty("targetId") String targetId, @JsonProperty("targetType") TargetType type, @JsonProperty("timestamp") Long timestamp, @JsonProperty("latLon") LatLon latLon) {
        this.targetId = targetId;
        this.deviceId = deviceId;
        this.type = type;
        this.timestamp = timestamp;
        this.latLon = latLon;
    }

    /**
     * Plain copy; see set for which parts are shared with tp.
     */
    public TargetPosition(TargetPosition tp) {
        set(tp);
    }
    
    /**
     * Copies every field of tp, then replaces the position and the time, leaving tp itself
     * unchanged.
     */
    public TargetPosition(TargetPosition tp, Long timestamp, LatLon newLatLon) {
        set(tp);
        this.latLon = newLatLon;
        this.timestamp = timestamp;
    }
    
    /**
     * Final, so the constructors that call it cannot run a subclass override. The LatLon is shared
     * with tp, so changing it through either object affects both. The encoded-data list is copied
     * but its entries are shared, and a null list stays null.
     */
    public final void set(TargetPosition tp) {
        this.targetId = tp.targetId;
        this.deviceId = tp.deviceId;
        this.type = tp.type;
        this.timestamp = tp.timestamp;
        this.latLon = tp.latLon;
        this.altitude = tp.altitude;
        this.heading = tp.heading;
        this.speed = tp.speed;
        this.range = tp.range;
        this.azimuth = tp.azimuth;
        this.relativeAngle = tp.relativeAngle;
        this.uptime = tp.uptime;
        this.deviceState = tp.deviceState;
        this.targetDescription = tp.targetDescription;
        this.accuracy = tp.accuracy;
        this.shotDelay = tp.shotDelay;
        this.estimated = tp.estimated;
        this.encodedData = tp.encodedData == null ? null : new ArrayList<>(tp.encodedData);
    }
    
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
    
    public LatLon getLatLon() {
        return latLon;
    }
    
    public Double getAltitude() {
        return altitude;
    }
    
    public Double getHeading() {
        return heading;
    }
    
    public Double getSpeed() {
        return speed;
    }
    
    public Double getRange() {
        return range;
    }
    
    public Long getTimestamp() {
        return timestamp;
    }
    
    public String getTargetId() {
        return targetId;
    }
    
    public Double getAzimuth() {
        return azimuth;
    }
    
    public Double getRelativeAngle() {
        return relativeAngle;
    }
    
    public String getDeviceId() {
        return deviceId;
    }
    
    /**
     * Kept out of JSON, so the derived id is not written as a property.
     */
    @Override
    @JsonIgnore
    public String getUniqueId() {
        // Joins the device and target ids with a colon, so device cam1 with target 7 gives cam1:7;
        // a null part appears as the text null.
        return deviceId + ":" + targetId;
    }
    
    public Long getUptime() {
        return uptime;
    }
    
    public String getDeviceState() {
        return deviceState;
    }
    
    public void setLatLon(LatLon latLon) {
        this.latLon = latLon;
    }
    
    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }
    
    public void setHeading(Double heading) {
        this.heading = heading;
    }
    
    public void setSpeed(Double speed) {
        this.speed = speed;
    }
    
    public void setRange(Double range) {
        this.range = range;
    }

    public void setAzimuth(Double azimuth) {
        this.azimuth = azimuth;
    }
    
    public void setRelativeAngle(Double relativeAngle) {
        this.relativeAngle = relativeAngle;
    }
    
    public void setUptime(Long uptime) {
        this.uptime = uptime;
    }
    
    public void setDeviceState(String deviceState) {
        this.deviceState = deviceState;
    }
    
    public String getTargetDescription() {
        return targetDescription;
    }
    
    public void setTargetDescription(String targetDescription) {
        this.targetDescription = targetDescription;
    }
    
    public String getAccuracy() {
        return accuracy;
    }
    
    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }
    
    public TargetType getTargetType() {
        return type;
    }
    
    public void setTargetType(TargetType type) {
        this.type = type;
    }
    
    /**
     * Kept out of JSON. True when either coordinate is within 0.00001 of zero, as LatLon.isNotZero
     * defines it; a null latLon throws.
     */
    @JsonIgnore
    public boolean isZeroPosition() {
        return latLon.isNotZero() ? false : true;
    }
    
    public boolean tooNew(TargetPosition tp) {
        // True when this timestamp is less than tp's plus 1000, for example 5000 against 4500
        // because 5000 < 5500. It is also true whenever this timestamp is the older one.
        return (this.timestamp < tp.timestamp + 1000) ? true : false;
    }
    
    public boolean notStaleEnough(TargetPosition tp) {
        // Same test with a window of 60000: 30000 against 0 gives true, and 60000 against 0 gives
        // false.
        return (this.timestamp < tp.timestamp + 60000) ? true : false;
    }
    
    @Override
    public int hashCode() {
        // Uses the same fields as equals and leaves out shotDelay, estimated and encodedData, so
        // equal objects always hash equally.
        int hash = 5;
        hash = 97 * hash + Objects.hashCode(this.targetId);
        hash = 97 * hash + Objects.hashCode(this.deviceId);
        hash = 97 * hash + Objects.hashCode(this.type);
        hash = 97 * hash + Objects.hashCode(this.timestamp);
        hash = 97 * hash + Objects.hashCode(this.latLon);
        hash = 97 * hash + Objects.hashCode(this.altitude);
        hash = 97 * hash + Objects.hashCode(this.heading);
        hash = 97 * hash + Objects.hashCode(this.speed);
        hash = 97 * hash + Objects.hashCode(this.range);
        hash = 97 * hash + Objects.hashCode(this.azimuth);
        hash = 97 * hash + Objects.hashCode(this.relativeAngle);
        hash = 97 * hash + Objects.hashCode(this.uptime);
        hash = 97 * hash + Objects.hashCode(this.deviceState);
        hash = 97 * hash + Objects.hashCode(this.targetDescription);
        hash = 97 * hash + Objects.hashCode(this.accuracy);
        return hash;
    }
    
    @Override
    public String toString() {
        // Leaves out shotDelay, estimated and encodedData.
        StringBuilder sb = new StringBuilder();
        sb.append(" targetId ").append(targetId);
        sb.append(" deviceId ").append(deviceId);
        sb.append(" type ").append(type);
        sb.append(" timestamp ").append(timestamp);
        sb.append(" latLon ").append(latLon);
        sb.append(" altitude ").append(altitude);
        sb.append(" heading ").append(heading);
        sb.append(" speed ").append(speed);
        sb.append(" range ").append(range);
        sb.append(" azimuth ").append(azimuth);
        sb.append(" relativeAngle ").append(relativeAngle);
        sb.append(" uptime ").append(uptime);
        sb.append(" deviceState ").append(deviceState);
        sb.append(" targetDescription ").append(targetDescription);
        sb.append(" accuracy ").append(accuracy);
        return sb.toString();
    }
    
    /**
     * Like equals but ignores timestamp and uptime, so two reports from different times match when
     * all position and status values are the same. A null other gives false.
     */
    public boolean hasNotMovedFrom(TargetPosition other) {
        if (other == null) {
            return false;
        }
        if (!Objects.equals(this.targetId, other.targetId)) {
            return false;
        }
        if (!Objects.equals(this.deviceId, other.deviceId)) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        if (!Objects.equals(this.latLon, other.latLon)) {
            return false;
        }
        if (!Objects.equals(this.altitude, other.altitude)) {
            return false;
        }
        if (!Objects.equals(this.heading, other.heading)) {
            return false;
        }
        if (!Objects.equals(this.speed, other.speed)) {
            return false;
        }
        if (!Objects.equals(this.range, other.range)) {
            return false;
        }
        if (!Objects.equals(this.azimuth, other.azimuth)) {
            return false;
        }
        if (!Objects.equals(this.relativeAngle, other.relativeAngle)) {
            return false;
        }
        if (!Objects.equals(this.deviceState, other.deviceState)) {
            return false;
        }
        if (!Objects.equals(this.targetDescription, other.targetDescription)) {
            return false;
        }
        return Objects.equals(this.accuracy, other.accuracy);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The class must match exactly, so an instance of a subclass never equals a plain
        // TargetPosition.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TargetPosition other = (TargetPosition) obj;
        if (!Objects.equals(this.targetId, other.targetId)) {
            return false;
        }
        if (!Objects.equals(this.deviceId, other.deviceId)) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        if (!Objects.equals(this.timestamp, other.timestamp)) {
            return false;
        }
        if (!Objects.equals(this.latLon, other.latLon)) {
            return false;
        }
        if (!Objects.equals(this.altitude, other.altitude)) {
            return false;
        }
        if (!Objects.equals(this.heading, other.heading)) {
            return false;
        }
        if (!Objects.equals(this.speed, other.speed)) {
            return false;
        }
        if (!Objects.equals(this.range, other.range)) {
            return false;
        }
        if (!Objects.equals(this.azimuth, other.azimuth)) {
            return false;
        }
        if (!Objects.equals(this.relativeAngle, other.relativeAngle)) {
            return false;
        }
        if (!Objects.equals(this.uptime, other.uptime)) {
            return false;
        }
        if (!Objects.equals(this.deviceState, other.deviceState)) {
            return false;
        }
        if (!Objects.equals(this.targetDescription, other.targetDescription)) {
            return false;
        }
        return Objects.equals(this.accuracy, other.accuracy);
    }
    
    public boolean isLocalPosition(String localName) {
        // Compares targetId without regard to case; this throws if targetId is null.
        return targetId.equalsIgnoreCase(localName);
    }
    
}
