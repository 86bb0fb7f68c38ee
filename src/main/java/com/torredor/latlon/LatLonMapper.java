/*
 * Converts between geographic positions and pixel coordinates using a list of reference points,
 * each pairing a LatLon with a Pixel. Each add or remove reselects the two references used for
 * mapping, and both conversions interpolate linearly on each axis from that pair. The pair is not
 * persisted: XStream omits it, so after reading from XML it stays null until canMap or a
 * conversion method recomputes it on demand. With fewer than two references, or with no pair far
 * enough apart, mapping is unavailable and the conversions return -1 values.
 */
package com.torredor.latlon;

import com.torredor.context.CommonContext;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.AbstractXMLObject;
import com.ellator.state.FileErrorType;
import com.ellator.state.FileState;
import com.thoughtworks.xstream.XStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LatLonMapper extends AbstractXMLObject {
    private static final Logger logger = LoggerFactory.getLogger(LatLonMapper.class);
    /**
     * Holds copies made in addLatLonReference, not the objects the callers passed in.
     */
    private ArrayList<LatLonReference> latLonRefList;
    /**
     * The selected mapping pair; null until a qualifying pair is found, and not written to XML.
     */
    private LatLonReference point1 = null;
    private LatLonReference point2 = null;
    /**
     * Pairs whose pixels are closer than this are never chosen, which keeps the spans used as
     * divisors from being small.
     */
    private final double minPixels = 200;

    public LatLonMapper() {
        latLonRefList = new ArrayList<>();
    }

    public void addLatLonReference(LatLonReference llr) {
        if (llr == null) {
            throw new IllegalArgumentException("LatLonReference is null.");

        }
        // Guards against a null list when the object was built without going through the
        // constructor.
        if (latLonRefList == null) {
            latLonRefList = new ArrayList<>();
        }
        // Stores a copy, so later changes to the caller's object do not move the reference.
        latLonRefList.add(new LatLonReference(llr));
        calculateBestPoints();
    }

    // Picks the pair of references, at least minPixels apart, whose bearing is closest to a diagonal
    private void calculateBestPoints() {
        int len = latLonRefList.size();
        if (len < 2) {
            return;
        }
        // If no pair qualifies, ic and jc stay -1 and the previously chosen pair, if any, is kept.
        int ic = -1, jc = -1;
        double minangle = Double.MAX_VALUE;
        for (int i = 0; i < len; i++) {
            for (int j = i + 1; j < len; j++) {
                double dist;
                if (i != j) {
                    if ((dist = Math.abs(Pixel.getDistance(latLonRefList.get(i).getPixel(),
                            latLonRefList.get(j).getPixel()))) < minPixels) {
                        continue;
                    }
                    // Folds the bearing into [0, 90) and measures its distance from 45. For
                    // example, -135 becomes 135, then 45, giving 0 (a perfect diagonal), while 10
                    // gives 35.
                    double angle = Math.abs(LatLon.getAngleBetween(latLonRefList.get(i).getLatlon(),
                            latLonRefList.get(j).getLatlon()));
                    if (angle >= 90) {
                        angle -= 90;
                    }
                    double angle45;
                    if (angle <= 45) {
                        angle45 = 45 - angle;
                    } else {
                        angle45 = angle - 45;
                    }
                    // Strict less-than keeps the earliest pair on ties.
                    if (angle45 < minangle) {
                        minangle = angle45;
                        ic = i;
                        jc = j;
                    }
                }
            }
        }
        if (ic >= 0 && jc >= 0) {
            point1 = latLonRefList.get(ic);
            point2 = latLonRefList.get(jc);
        }
    }

    public Pixel getPixelFromLatLon(LatLon latlon) {
        if (latlon == null) {
            // A null input yields the zero pixel, unlike the -1 values returned when mapping is
            // unavailable.
            return Pixel.ZERO;
        }
        if (latLonRefList.size() < 2) {
            return new Pixel(-1.0f, -1.0f);
        }
        if (point1 == null || point2 == null) {
            calculateBestPoints();
            if (point1 == null || point2 == null) {
                return new Pixel(-1.0f, -1.0f);
            }
        }
        // The latitude fraction drives y and the longitude fraction drives x. With point1 (10, 20)
        // at pixel (0, 0) and point2 (11, 22) at pixel (400, 300), position (10.5, 21) gives
        // fractions 0.5 and 0.5, so the result is pixel (200, 150). The int casts truncate toward
        // zero.
        float spanPixelX = point2.getPixel().getXasFloat() - point1.getPixel().getXasFloat();
        float spanPixelY = point2.getPixel().getYasFloat() - point1.getPixel().getYasFloat();
        double spanLat = point2.getLatlon().getLat() - point1.getLatlon().getLat();
        double spanLon = point2.getLatlon().getLon() - point1.getLatlon().getLon();
        double inLat = latlon.getLat() - point1.getLatlon().getLat();
        double inLon = latlon.getLon() - point1.getLatlon().getLon();
        double rateLon = inLat / spanLat;
        double rateLat = inLon / spanLon;
        double resultX = (rateLat * spanPixelX) + point1.getPixel().getXasFloat();
        double resultY = (rateLon * spanPixelY) + point1.getPixel().getYasFloat();
        logger.debug("calculated pixel: " + resultX + "x" + resultY);
        return new Pixel((int) resultX, (int) resultY);
    }

    public LatLon getLatLonFromPixel(Pixel pixel) {
        if (latLonRefList.size() < 2) {
            return new LatLon(-1.0, -1.0);
        }
        if (point1 == null || point2 == null) {
            calculateBestPoints();
            if (point1 == null || point2 == null) {
                return new LatLon(-1.0, -1.0);
            }
        }
        float spanPixelX = point2.getPixel().getXasFloat() - point1.getPixel().getXasFloat();
        float spanPixelY = point2.getPixel().getYasFloat() - point1.getPixel().getYasFloat();
        double spanLat = point2.getLatlon().getLat() - point1.getLatlon().getLat();
        double spanLon = point2.getLatlon().getLon() - point1.getLatlon().getLon();
        // Inverse of getPixelFromLatLon: the y offset fraction drives latitude and the x offset
        // fraction drives longitude. With the pair above, pixel (200, 150) maps back to (10.5,
        // 21).
        Pixel inPixel = new Pixel(pixel.getXasFloat() - point1.getPixel().getXasFloat(), pixel.getYasFloat() - point1.getPixel().getYasFloat());
        double ratePixelX = (double) inPixel.getYasFloat() / spanPixelY;
        double ratePixelY = (double) inPixel.getXasFloat() / spanPixelX;
        double resultLat = (ratePixelX * spanLat) + point1.getLatlon().getLat();
        double resultLon = (ratePixelY * spanLon) + point1.getLatlon().getLon();
        return new LatLon(resultLat, resultLon);
    }

    public boolean canMap() {
        // Recomputes lazily, which covers the case where reading from XML left the pair null.
        if ((point1 == null || point2 == null) && latLonRefList.size() >= 2) {
            calculateBestPoints();
        }
        return ((point1 != null) && (point2 != null) && (latLonRefList.size() >= 2));
    }

    public int getNumReferences() {
        return latLonRefList.size();
    }

    /**
     * Returns the stored object itself, so changing it changes a mapping input without reselecting
     * the pair.
     */
    public LatLonReference getNthReference(int index) throws IndexOutOfBoundsException {
        return latLonRefList.get(index);
    }

    public void clearReferences() {
        latLonRefList.clear();
        point1 = null;
        point2 = null;
    }

    public void removeReference(LatLonReference llr) {
        // Matches by identity, since LatLonReference does not override equals; only an object
        // obtained from this mapper, such as one from getNthReference, is removed.
        latLonRefList.remove(llr);
        calculateBestPoints();
    }

    public Iterator<LatLonReference> getReferenceListIterator() {
        return latLonRefList.iterator();
    }

    @Override
    public XStream getConfiguredXStream() {
        XStream xstream = new XStream();
        // Only types under the com.torredor packages may be deserialized, and unknown elements are
        // skipped rather than failing the read.
        xstream.allowTypesByWildcard(new String[] { "com.torredor.**" });
        xstream.ignoreUnknownElements();
        // The mapping pair is left out so that it is rebuilt from the references after loading.
        xstream.omitField(LatLonMapper.class, "point1");
        xstream.omitField(LatLonMapper.class, "point2");
        xstream.omitField(LatLon.class, "df");
        xstream.alias("LatLonMapper", LatLonMapper.class);
        xstream.alias("LatLonReference", LatLonReference.class);
        xstream.alias("LatLon", LatLon.class);
        xstream.alias("Pixel", Pixel.class);
        return xstream;
    }

    //<editor-fold defaultstate="collapsed" desc="Filestate management" >
    public static void saveToXML(CommonContext context, String partDescription, LatLonMapper mapper, String filename) throws IOException {
        // Writes the file first, then raises a FILE_UPDATED file-state alarm for the given part
        // description; an IOException from the write skips the alarm.
        XMLTools.saveToXML(context, mapper, filename, false);
        FileState.createAlarm(context, logger, new FileState(partDescription, FileErrorType.FILE_UPDATED));
    }

    public static LatLonMapper readFromXML(String filename) throws InstantiationException, IllegalAccessException, FileNotFoundException, GeneralSecurityException {
        return XMLTools.readFromXML(LatLonMapper.class, filename, false);
    }

    @Override
    public boolean isValidToSave() {
        // A mapper with fewer than two references cannot map, so it is not offered for saving.
        return latLonRefList.size() >= 2;
    }
    //</editor-fold>

}
