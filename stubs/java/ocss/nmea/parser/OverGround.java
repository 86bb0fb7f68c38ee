// Replacement for the NMEA parser library's VTG result (not served by any registry): course and speed over ground.
package ocss.nmea.parser;

public class OverGround {
    private final Double course;
    private final Double speed;

    public OverGround(Double course, Double speed) {
        this.course = course;
        this.speed = speed;
    }

    /** @return course over ground in degrees true */
    public Double getCourse() {
        return course;
    }

    /** @return speed over ground in knots */
    public Double getSpeed() {
        return speed;
    }
}
