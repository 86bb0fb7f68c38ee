/*
 * Maps latitude and longitude to planar kilometres around a fixed origin, and maps them back, by
 * scaling angle differences in radians with factors fixed at construction. North offsets use the
 * earth radius. East offsets use the radius times the cosine of the origin latitude, so the scale
 * is only exact near the origin.
 */
package com.ellator.shadowbox.geoutil;

import com.ellator.measures.Angle;
import com.ellator.measures.Length;
import com.ellator.measures.Measure;

public class FlatProjection implements GeoProjection {

  public static final Measure<Length> RADIUS_EARTH = new Measure<>(6371.009, Length.KILOMETERS);
  private final GeoAngles origin;
  private final double dXdLng;
  private final double dYdLat;

  public FlatProjection(GeoAngles origin) {
    this.origin = origin;
    this.dYdLat = RADIUS_EARTH.getValueIn(Length.KILOMETERS);
    // Example: an origin latitude of 38° gives cos ≈ 0.788, so dXdLng ≈ 5020.4 km per radian. Near
    // 90° this factor approaches zero, and toGeoAngles divides by it.
    this.dXdLng = RADIUS_EARTH.getValueIn(Length.KILOMETERS) * Math.cos(Math.abs(origin.getLatitude().getValueIn(Angle.RADIANS)));
  }

  @Override
  public Euclidean2 toEuclidean(GeoAngles angles) {
    GeoAngles dAngles = angles.subtract(origin);
    double x = dXdLng * dAngles.getLongitude().getValueIn(Angle.RADIANS);
    double y = dYdLat * dAngles.getLatitude().getValueIn(Angle.RADIANS);
    return new Euclidean2(new Measure<>(x, Length.KILOMETERS), new Measure<>(y, Length.KILOMETERS));
  }

  @Override
  public GeoAngles toGeoAngles(Euclidean2 point) {
    double lng = point.getX().getValueIn(Length.KILOMETERS) / dXdLng;
    double lat = point.getY().getValueIn(Length.KILOMETERS) / dYdLat;
    GeoAngles dAngles = new GeoAngles(new Measure<>(lat, Angle.RADIANS), new Measure<>(lng, Angle.RADIANS));
    return origin.add(dAngles);
  }

  /**
   * Demo: a point 0.01° west of the origin at the same latitude gives x ≈ -0.876 km (0.000175 rad
   * × 5020.4) and y = 0.
   */
  public static void main(String[] args) throws Exception {
    FlatProjection proj = new FlatProjection(new GeoAngles(new Measure<>(38.0, Angle.DEGREES), new Measure<>(-100.0, Angle.DEGREES)));
    GeoAngles point2 = new GeoAngles(new Measure<>(38.0, Angle.DEGREES), new Measure<>(-100.01, Angle.DEGREES));

    System.out.println(proj.toEuclidean(point2));
  }
}
