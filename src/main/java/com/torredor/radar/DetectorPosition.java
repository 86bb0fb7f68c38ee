/*
 * Holds where one detector sits: a LatLon, an altitude, a bearing and an optional declination,
 * plus a growing list of error messages. The no-argument and five-argument constructors set
 * declination to 0.0. The four-argument and LatLon constructors leave it null to mark that no
 * declination is known. The copy constructor builds fresh values from another position, and the
 * setters replace fields in place with no checks.
 */
package com.torredor.radar;

import com.torredor.latlon.LatLon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/*
 * POJO that represents where a detector is located on
 * the earth's surface
 */
public class DetectorPosition implements Serializable {
    private static final long serialVersionUID = -390054718L;
    private LatLon latLon = LatLon.ZERO;
    private Double altitude = 0.0;
    private Double bearing = 0.0;

    /**
     * A null here means no declination is known. Because equals compares this field
     * null-tolerantly, a null declination and a 0.0 declination make two positions unequal.
     */
    private Double declination = 0.0;

    /**
     * This list is not copied by the copy constructor and takes no part in equals or toString.
     * getErrorMessages hands out this same list, so a caller's changes to it show up here.
     */
    private final List<String> errorMessages = new ArrayList<>();

    public DetectorPosition() {
        latLon = LatLon.ZERO;
        altitude = 0.0;
        bearing = 0.0;
        declination = 0.0;
    }

    public DetectorPosition(final double lat, final double lon, final double altitude, final double bearing,
            final double declination) {
        this.latLon = new LatLon(lat, lon);
        this.altitude = altitude;
        this.bearing = bearing;
        this.declination = declination;
    }

    /**
     * This constructor will set the declination to null to indicate no
     * declination info
     */
    public DetectorPosition(final double lat, final double lon, final double altitude, final double bearing) {
        this.latLon = new LatLon(lat, lon);
        this.altitude = altitude;
        this.bearing = bearing;
        this.declination = null;
    }

    /**
     * This constructor will set the declination to null to indicate no
     * declination info
     */
    public DetectorPosition(final LatLon latlon, final double altitude, final double bearing) {
        this.latLon = latlon;
        this.altitude = altitude;
        this.bearing = bearing;
        this.declination = null;
    }

    /* Copy constructor */
    public DetectorPosition(final DetectorPosition in) {
        // altitude and bearing are unboxed for new Double, so a null set through the setters
        // throws NullPointerException here. A null declination becomes 0.0, so the copy no longer
        // reports missing declination info.
        latLon = new LatLon(in.latLon);
        altitude = new Double(in.altitude);
        bearing = new Double(in.bearing);
        if (in.declination == null)
            declination = 0.0;
        else
            declination = new Double(in.declination);
    }

    public LatLon getLatLon() {
        return latLon;
    }

    public Double getAltitude() {
        return altitude;
    }

    public Double getBearing() {
        return bearing;
    }

    /**
     * latLon is compared with its own equals, so a null latLon on this side throws. The boxed
     * fields go through Objects.equals, where two nulls match.
     */
    public boolean equals(final DetectorPosition other) {
        return this.latLon.equals(other.latLon) && Objects.equals(this.altitude, other.altitude)
                && Objects.equals(this.bearing, other.bearing) && Objects.equals(this.declination, other.declination);
    }

    public Double getDeclination() {
        return declination;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void addErrorMessage(final String message) {
        errorMessages.add(message);
    }

    public void setLatLon(final LatLon latLon) {
        this.latLon = latLon;
    }

    public void setAltitude(final Double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(final Double bearing) {
        this.bearing = bearing;
    }

    public void setDeclination(final Double declination) {
        this.declination = declination;
    }

    @Override
    public String toString() {
        // Each value is followed by a comma, so the result ends with one, as in
        // "<latlon>,10.0,90.0,". Declination is left out, and a null altitude or bearing throws
        // NullPointerException.
        final StringBuilder sb = new StringBuilder();
        sb.append(latLon.toString());
        sb.append(',');
        sb.append(altitude.toString());
        sb.append(',');
        sb.append(bearing.toString());
        sb.append(',');

        return sb.toString();
    }
}
