package com.ellator.state;

import com.ellator.measures.Angle;
import com.ellator.measures.Measure;

/**
 * roll is rotation around x-axis, pitch is rotation around y-axis, and yaw is
 * rotation around z-axis
 *
 */
public class Orientation {

    /**
     * The three angles are stored exactly as given, with no range check or normalisation. The
     * references are final, but any of them may be null.
     */
    private final Measure<Angle> roll;
    private final Measure<Angle> pitch;
    private final Measure<Angle> yaw;

    /**
     * @param roll the roll
     * @param pitch the pitch
     * @param yaw the yaw
     */
    public Orientation(Measure<Angle> roll, Measure<Angle> pitch, Measure<Angle> yaw) {
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;
    }

    /**
     * @return the pitch
     */
    public Measure<Angle> getPitch() {
        return pitch;
    }

    /**
     * @return the roll
     */
    public Measure<Angle> getRoll() {
        return roll;
    }

    /**
     * @return the yaw
     */
    public Measure<Angle> getYaw() {
        return yaw;
    }

}
