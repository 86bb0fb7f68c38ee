/*
 * Checks that measures of one quantity in different units compare equal, hash alike, convert,
 * order and subtract by the value they stand for.
 */
package com.ellator.measures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MeasureTest {

    @Test
    void measuresCompareAcrossUnits() {
        Measure<Angle> degrees = new Measure<>(30, Angle.DEGREES);
        Measure<Angle> radians = new Measure<>(Math.toRadians(30), Angle.RADIANS);
        assertEquals(degrees, radians);
        assertEquals(degrees.hashCode(), radians.hashCode());
        assertEquals(Math.PI / 6, degrees.getValueIn(Angle.RADIANS), 1e-15);
        // 0.5 radians is about 28.65 degrees, so 1 degree is the smaller measure and compareTo
        // gives -1.
        assertEquals(-1, new Measure<>(1.0, Angle.DEGREES).compareTo(new Measure<>(0.5, Angle.RADIANS)));
        // 1 km minus 990 m leaves 10 m, whatever unit the result is kept in.
        assertEquals(10.0, new Measure<>(1.0, Length.KILOMETERS).subtract(new Measure<>(990.0, Length.METERS))
                .getValueIn(Length.METERS), 1e-9);
    }
}
