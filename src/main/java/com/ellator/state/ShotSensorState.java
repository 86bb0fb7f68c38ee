/*
 * An immutable, serializable snapshot of one shot reading: int range, azimuth and elevation, a
 * double delay, and latitude and longitude, all set once in the constructor. Its toString formats
 * these values on one line.
 */
package com.ellator.state;

import java.io.Serializable;

public class ShotSensorState implements Serializable {

    /**
     * Serialized data written with a different value will not deserialize into this class.
     */
    private static final long serialVersionUID = 1730762135L;

    private final int range;
    private final int azimuth;
    private final int elevation;
    private final double shotDelay;
    private final double latitude;
    private final double longitude;

    /**
     * Arguments are stored in the order given, with no range or unit checks.
     */
    public ShotSensorState(int range, int azimuth, int elevation, double shotDelay, double latitude, double longitude) {
        this.range = range;
        this.azimuth = azimuth;
        this.elevation = elevation;
        this.shotDelay = shotDelay;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * @return the range
     */
    public int getRange() {
        return range;
    }

    /**
     * @return the azimuth
     */
    public int getAzimuth() {
        return azimuth;
    }

    /**
     * @return the elevation
     */
    public int getElevation() {
        return elevation;
    }

    /**
     * @return the shotDelay
     */
    public double getShotDelay() {
        return shotDelay;
    }

    /**
     * @return the latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude
     */
    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // For range 120, azimuth 45, elevation 3, delay 0.5, latitude 1.5 and longitude 2.25, this
        // yields "Shot: Range:120 Azimuth:45 Elevation:3 Delay:0.5 Lat:1.5 Lon:2.25".
        StringBuilder sb = new StringBuilder();
        sb.append("Shot: Range:");
        sb.append(range);
        sb.append(" Azimuth:");
        sb.append(azimuth);
        sb.append(" Elevation:");
        sb.append(elevation);
        sb.append(" Delay:");
        sb.append(shotDelay);
        sb.append(" Lat:");
        sb.append(latitude);
        sb.append(" Lon:");
        sb.append(longitude);
        return sb.toString();
    }

}
