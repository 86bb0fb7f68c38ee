/*
 * Holds one tracked friendly's id, position and remaining lifetime in seconds. Accessors are
 * synchronized so a receiving thread and a decay thread can share one instance. The id doubles as
 * the unique id used for association. Equality and hash cover all four fields, so both change
 * whenever position or lifetime changes.
 */
package com.torredor.friendlytracking;

import com.ellator.actorframework.AssociatableObject;

import java.util.Objects;

/**
 * The bean corresponding to a single entry in the "friendlies" map.
 */
public class FriendEntry extends AssociatableObject {

    private final String id;
    private double lat;
    private double lon;
    private int secondsLeft;

    public FriendEntry(String id, double lat, double lon, int secondsLeft) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.secondsLeft = secondsLeft;
    }

    public synchronized String getId() {
        return id;
    }

    public synchronized double getLat() {
        return lat;
    }

    public synchronized double getLon() {
        return lon;
    }

    public synchronized void setLat(double lat) {
        this.lat = lat;
    }

    public synchronized void setLon(double lon) {
        this.lon = lon;
    }

    public synchronized void setSecondsLeft(int secondsLeft) {
        this.secondsLeft = secondsLeft;
    }

    /**
     * Floors at zero: from 1 one call gives 0 and isExpired turns true, and further calls leave it
     * at 0.
     */
    public synchronized void decrementSecondsLeft() {
        if (secondsLeft > 0) {
            --secondsLeft;
        }
    }

    /**
     * Zero or negative counts as expired, so an entry built with secondsLeft 0 is expired at once.
     */
    public synchronized boolean isExpired() {
        return (secondsLeft <= 0);
    }

    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FriendEntry other = (FriendEntry) obj;
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        // Comparing bit patterns rather than using == makes NaN equal to NaN and treats 0.0 and
        // -0.0 as different.
        if (Double.doubleToLongBits(this.lat) != Double.doubleToLongBits(other.lat)) {
            return false;
        }
        if (Double.doubleToLongBits(this.lon) != Double.doubleToLongBits(other.lon)) {
            return false;
        }
        return this.secondsLeft == other.secondsLeft;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 11 * hash + Objects.hashCode(this.id);
        // Each double's 64-bit pattern is folded to 32 bits by XORing its high and low halves
        // before being mixed in with multiplier 11.
        hash = 11 * hash + (int) (Double.doubleToLongBits(this.lat) ^ (Double.doubleToLongBits(this.lat) >>> 32));
        hash = 11 * hash + (int) (Double.doubleToLongBits(this.lon) ^ (Double.doubleToLongBits(this.lon) >>> 32));
        hash = 11 * hash + this.secondsLeft;
        return hash;
    }

}
