// Replacement for the NMEA parser library's MWV/VWR result (not served by any registry): wind angle and speed.
package ocss.nmea.parser;

public class Wind {
    private final double angle;
    private final double speed;

    /**
     * @param angle degrees (relative to the bow for apparent wind; negative to port)
     * @param speed knots
     */
    public Wind(double angle, double speed) {
        this.angle = angle;
        this.speed = speed;
    }

    @Override
    public String toString() {
        return speed + " kts at " + angle + " deg";
    }
}
