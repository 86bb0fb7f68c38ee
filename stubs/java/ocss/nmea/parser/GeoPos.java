// Replacement for the OCSS NMEA parser's GeoPos, written from this project's callers: a position in decimal degrees.
package ocss.nmea.parser;

public class GeoPos {
    public double lat;
    public double lng;

    public GeoPos(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
