/*
 * Holds a latitude/longitude pair in degrees as nullable Double fields, with flat-plane helpers
 * for distance and bearing and several text forms. Equality and hashing compare both coordinates
 * by value, so copies made through the copy constructor, the GeoPos constructor or set are
 * interchangeable as keys. The static helpers take two instances and treat the degree values as
 * plain x/y numbers.
 */
package com.torredor.latlon;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import ocss.nmea.parser.GeoPos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LatLon implements Serializable {
    private static final long serialVersionUID = 163016662;
    private static final Logger logger = LoggerFactory.getLogger(LatLon.class);
    private Double lat;
    private Double lon;

    /**
     * Shared instance; a holder that wants its own zero must copy it with the copy constructor,
     * because set on this object would change it for every holder.
     */
    public static LatLon ZERO = new LatLon(0d, 0d);

    private static DecimalFormat df = new DecimalFormat("###.######");

    public LatLon() {
    }

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public LatLon(LatLon in) {
        this.lat = in.lat;
        this.lon = in.lon;
    }

    public LatLon(GeoPos geo) {
        this.lat = geo.lat;
        this.lon = geo.lng;
    }

    public void set(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public void set(LatLon ll) {
        this.lat = ll.getLat();
        this.lon = ll.getLon();
    }

    /**
     * Returns false when either coordinate lies within 0.00001 of zero, not only when both do; for
     * example (0.000005, 45.0) counts as zero. A null coordinate throws on unboxing.
     */
    public boolean isNotZero() {
        return (lat > -0.00001 && lat < 0.00001)
                || (lon > -0.00001 && lon < 0.00001) ? false : true;
    }

    /**
     * Straight-line distance in raw degree units, with no earth curvature; (0,0) to (3,4) gives 5.
     * Any exception, such as a null argument or an unset coordinate, is logged and 0 is returned.
     */
    public static double getDistance(LatLon a, LatLon b) {
        double ret = 0;

        try {
            ret = Math.sqrt(Math.pow(Math.abs(a.lat - b.lat), 2.0) + Math.pow(Math.abs(a.lon - b.lon), 2.0));
        } catch (Exception ex) {
            logger.error("Exception LatLon::getDistance", ex);
        }
        return ret;
    }

    /**
     * Scales the longitude difference by the cosine of a's latitude, then turns the atan2 angle
     * into a bearing. Due north of a gives -180, due east -90, due south 0, and due west -270,
     * which the second check wraps to 90.
     */
    public static double getAngleBetween(LatLon a, LatLon b) {

        double dy = b.lat - a.lat;
        double dx = Math.cos(Math.PI / 180 * a.lat) * (b.lon - a.lon);
        double angle = -(90.0 + Math.atan2(dy, dx) * (180 / Math.PI));

        if (angle > 180.0) {
            angle -= 360.0;
        }

        if (angle < -180.0) {
            angle += 360.0;
        }

        return angle;
    }

    @Override
    public String toString() {
        return "Lat: " + lat + " Lon: " + lon;
    }

    /**
     * Lat exactly 0 prints S and lon exactly 0 prints E. An unset coordinate throws on unboxing;
     * the exception is logged and the text null is returned.
     */
    public String toShortString() {
        try {
            return df.format(Math.abs(lat)) + " " + (lat > 0 ? "N / " : "S / ")
                    + df.format(Math.abs(lon)) + " " + (lon < 0 ? "W" : "E");
        } catch (NullPointerException e) {
            logger.error("NPE in toShortString()", e);
            return "null";
        }
    }

    public ArrayList<String> toList() {
        ArrayList<String> l = new ArrayList<>();
        l.add(Double.toString(lat));
        l.add(Double.toString(lon));
        return l;
    }

    /**
     * Depends only on hashCode, so equal positions give equal strings but different positions can
     * share one.
     */
    public String toCompressedString() {
        return String.valueOf(hashCode());
    }

    @Override
    public int hashCode() {
        // Multiplies rather than adds, so hash becomes 17 * (12 + hash of lat) * (85 + hash of
        // lon), with int overflow wrapping.
        int hash = 17;
        hash *= 12 + Objects.hashCode(this.lat);
        hash *= 85 + Objects.hashCode(this.lon);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LatLon other = (LatLon) obj;
        if (!Objects.equals(this.lat, other.lat)) {
            return false;
        }
        return Objects.equals(this.lon, other.lon);
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
