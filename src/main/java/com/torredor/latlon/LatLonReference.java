/*
 * Pairs one geographic position with the pixel where it appears, giving LatLonMapper a reference
 * point. The copy constructor makes an independent copy, but the LatLon/Pixel constructor and
 * setters keep the caller's objects, so the in-place set methods then change objects the caller
 * also holds.
 */
package com.torredor.latlon;

import java.io.Serializable;
import java.util.ArrayList;

public class LatLonReference implements Serializable {
    
    private static final long serialVersionUID = 859057327;
    /**
     * The field initializers and the default constructor each make fresh copies of the shared zero
     * values, so set can change them in place without touching LatLon.ZERO or Pixel.ZERO.
     */
    private LatLon latlon = new LatLon(LatLon.ZERO);
    private Pixel pixel = new Pixel(Pixel.ZERO);
    
    public LatLonReference() {
        latlon = new LatLon(LatLon.ZERO);
        pixel = new Pixel(Pixel.ZERO);
    }
    
    @Override
    public String toString() {
        return String.format("LL: %s P: %s", latlon.toString(), pixel.toString());
    }
    
    public LatLonReference(double lat, double lon, float x, float y) {
        latlon.set(lat, lon);
        pixel.set(x, y);
    }
    
    public void set(double lat, double lon, float x, float y) {
        latlon.set(lat, lon);
        pixel.set(x, y);
    }
    
    public LatLonReference(LatLon latlon, Pixel pixel) {
        this.latlon = latlon;
        this.pixel = pixel;
    }
    
    public LatLonReference(LatLonReference llr) {
        this.latlon = new LatLon(llr.getLatlon());
        this.pixel = new Pixel(llr.getPixel());
    }
    
    public LatLon getLatlon() {
        return latlon;
    }
    
    public void setLatlon(LatLon latlon) {
        this.latlon = latlon;
    }
    
    public void setLatlon(double lat, double lon) {
        this.latlon.set(lat, lon);
    }
    
    public Pixel getPixel() {
        return pixel;
    }
    
    public void setPixel(Pixel pixel) {
        this.pixel = pixel;
    }
    
    public void setPixel(float x, float y) {
        this.pixel.set(x, y);
    }
    
    /**
     * Latitude and longitude come first, followed by the pixel's entries.
     */
    public ArrayList<String> toList() {
        ArrayList<String> l = latlon.toList();
        l.addAll(pixel.toList());
        return l;
    }
    
}
