/*
 * Holds a fixed point as latitude and longitude angles plus an elevation length, each a typed
 * measure. getGeoAngles builds a new GeoAngles from the two angles on each call and leaves out
 * elevation. toString prints all three values separated by commas, in latitude, longitude,
 * elevation order.
 */
package com.ellator.state;

import com.ellator.measures.Angle;
import com.ellator.measures.Length;
import com.ellator.measures.Measure;
import com.ellator.shadowbox.geoutil.GeoAngles;

import java.io.Serializable;

public class GeoLocation implements Serializable {
    
    private static final long serialVersionUID = -2141855701L;

    private final Measure<Angle> latitude;
    private final Measure<Angle> longitude;
    private final Measure<Length> elevation;

    public GeoLocation(Measure<Angle> latitude, Measure<Angle> longitude, Measure<Length> elevation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
    }

    public Measure<Length> getElevation() {
        return elevation;
    }

    public Measure<Angle> getLatitude() {
        return latitude;
    }

    public Measure<Angle> getLongitude() {
        return longitude;
    }
    
    public GeoAngles getGeoAngles() {
        return new GeoAngles(latitude, longitude);
    }
    
    @Override public String toString() {
        return String.format("%s, %s, %s",
                latitude, longitude, elevation);
    }

}
