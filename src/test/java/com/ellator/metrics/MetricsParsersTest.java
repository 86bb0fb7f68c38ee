/*
 * Feeds single NMEA sentences to MetricsParsers.parseNMEAString and checks the position, depth,
 * speed, pressure and time it fills in, and that a wrong or missing checksum gives null. The
 * expected values are the sentences' fields converted by hand.
 */
package com.ellator.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torredor.latlon.LatLon;
import com.torredor.latlon.TargetPosition;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

class MetricsParsersTest {

  /**
   * A GGA fix at 12:35:19 UTC, 48 degrees 7.038 minutes north and 11 degrees 31 minutes east.
   */
  private static final String GGA = "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47";

  private static TargetPosition parse(String sentence) {
    // Each sentence gets the CRLF ending, and is parsed into a fresh tracker template at
    // LatLon.ZERO.
    return MetricsParsers.parseNMEAString(sentence + "\r\n",
        new TargetPosition("gps", "gps", TargetPosition.TargetType.TRACKER, 0L, LatLon.ZERO));
  }

  @Test
  void sentencesWithAWrongOrMissingChecksumGiveNoPosition() {
    // 4807.038 is 48 degrees plus 7.038 / 60 minutes, 48.1173.
    assertEquals(48.1173, parse(GGA).getLatLon().getLat(), 1e-6);
    // Only the checksum changes, so the null comes from the checksum check.
    assertNull(parse(GGA.replace("*47", "*48")));
    assertNull(parse(GGA.replace("*47", "")));
  }

  @Test
  void southAndWestAreNegative() {
    LatLon ne = parse(GGA).getLatLon();
    // 01131.000 is 11 + 31 / 60, 11.516667.
    assertEquals(11.516667, ne.getLon(), 1e-6);
    // 3351.000 S gives -(33 + 51 / 60) = -33.85, and 15112.000 W gives -(151 + 12 / 60) = -151.2.
    LatLon sw = parse("$GPGGA,123519.5,3351.000,S,15112.000,W,1,08,0.9,10.0,M,46.9,M,,*62").getLatLon();
    assertEquals(-33.85, sw.getLat(), 1e-9);
    assertEquals(-151.2, sw.getLon(), 1e-9);
    // An RMC sentence follows the same rule: 3751.65 S is -(37 + 51.65 / 60) = -37.860833, and
    // 14507.36 W is -(145 + 7.36 / 60) = -145.122667.
    LatLon rmc = parse("$GPRMC,081836,A,3751.65,S,14507.36,W,000.0,360.0,130998,011.3,E*70").getLatLon();
    assertEquals(-37.860833, rmc.getLat(), 1e-6);
    assertEquals(-145.122667, rmc.getLon(), 1e-6);
  }

  @Test
  void depthSpeedAndPressureComeInMetresKnotsAndHectopascals() {
    // 32.8 feet at 0.3048 m a foot is 9.99744 m.
    assertEquals(9.99744, parse("$SDDBT,32.8,f,,M,,F*3F").getAltitude(), 1e-9);
    // 10.2 km/h is 10.2 / 1.852 knots.
    assertEquals(10.2 / 1.852, parse("$GPVTG,054.7,T,034.4,M,,N,10.2,K*56").getSpeed(), 1e-9);
    // 29.9213 inches of mercury is about 1013.25 hPa.
    assertTrue(parse("$WIMMB,29.9213,I,,B*7B").getTargetDescription().startsWith("Pressure: 1013.2"));
  }

  @Test
  void ggaTimeIsTodayInUtcWithOrWithoutAFraction() {
    // A GGA time has no date, so it is expected on today's UTC date; 123519 is 12:35:19.
    long today = LocalDate.now(ZoneOffset.UTC).atTime(LocalTime.of(12, 35, 19)).toInstant(ZoneOffset.UTC).toEpochMilli();
    assertEquals(today, parse(GGA).getTimestamp());
    // A fraction of .5 adds 500 ms.
    assertEquals(today + 500,
        parse("$GPGGA,123519.5,3351.000,S,15112.000,W,1,08,0.9,10.0,M,46.9,M,,*62").getTimestamp());
  }
}
