package com.ellator.shadowbox.geoutil;

import com.ellator.measures.Angle;
import com.ellator.measures.Measure;

/**
 * A latitude/longitude pair; longitude results are kept within half a turn of zero.
 */
public class GeoAngles {

  private final Measure<Angle> latitude;
  private final Measure<Angle> longitude;

  public GeoAngles(Measure<Angle> latitude, Measure<Angle> longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public Measure<Angle> getLatitude() {
    return latitude;
  }

  public Measure<Angle> getLongitude() {
    return longitude;
  }

  public GeoAngles add(GeoAngles other) {
    return new GeoAngles(latitude.add(other.latitude), wrap(longitude.add(other.longitude)));
  }

  public GeoAngles subtract(GeoAngles other) {
    return new GeoAngles(latitude.subtract(other.latitude), wrap(longitude.subtract(other.longitude)));
  }

  // brings a longitude into [-half turn, +half turn) in its own unit, so that the date line is crossed the short way
  private static Measure<Angle> wrap(Measure<Angle> lng) {
    double turn = 2 * Math.PI / lng.getUnit().getScale();
    double value = lng.getValueIn(lng.getUnit());
    double wrapped = value - turn * Math.floor((value + turn / 2) / turn);
    return wrapped == value ? lng : new Measure<>(wrapped, lng.getUnit());
  }
}
