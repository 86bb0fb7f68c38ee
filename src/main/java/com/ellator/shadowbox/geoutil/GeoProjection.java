/*
 * Converts between geographic angles and planar points in both directions.
 */
package com.ellator.shadowbox.geoutil;

public interface GeoProjection {

    Euclidean2 toEuclidean(GeoAngles angles);

    GeoAngles toGeoAngles(Euclidean2 point);
    
    
}
