/*
 * Checks that FlatProjection, built on a reference point just west of the 180th meridian, maps a
 * point 0.01 degree east across it to a small positive x rather than a distance most of the way
 * round the globe, and that toGeoAngles inverts toEuclidean.
 */
package com.ellator.shadowbox.geoutil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ellator.measures.Angle;
import com.ellator.measures.Length;
import com.ellator.measures.Measure;

import org.junit.jupiter.api.Test;

class FlatProjectionTest {

  /**
   * Builds a GeoAngles from latitude then longitude, both in degrees.
   */
  private static GeoAngles deg(double lat, double lng) {
    return new GeoAngles(new Measure<>(lat, Angle.DEGREES), new Measure<>(lng, Angle.DEGREES));
  }

  @Test
  void projectsAcrossTheDateLineTheShortWayAndBack() {
    FlatProjection proj = new FlatProjection(deg(38.0, 179.995));
    Euclidean2 p = proj.toEuclidean(deg(38.0, -179.995));
    // 0.01 degree of longitude east at 38N
    assertEquals(0.876, p.getX().getValueIn(Length.KILOMETERS), 0.001);
    assertEquals(0.0, p.getY().getValueIn(Length.KILOMETERS), 1e-9);

    // The round trip must yield -179.995 itself, not the equivalent 180.005, within 1e-9.
    GeoAngles back = proj.toGeoAngles(p);
    assertEquals(-179.995, back.getLongitude().getValueIn(Angle.DEGREES), 1e-9);
    assertEquals(38.0, back.getLatitude().getValueIn(Angle.DEGREES), 1e-9);
  }
}
