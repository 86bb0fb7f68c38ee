/*
 * Holds a scale and an offset for distance and for angle. The no-argument and null-copy paths both
 * start from the identity values of 1.0 scale and 0.0 offset.
 */
package com.torredor.config;

import java.io.Serializable;

public final class DetectorCalibration implements Serializable {

    private static final long serialVersionUID = 3710325236333666095L;

    private double distanceScale;
    private double angleScale;
    private double distanceOffset;
    private double angleOffset;

    /**
     * Identity values: a scale of 1.0 and an offset of 0.0 leave a reading unchanged. Leaving the
     * doubles at Java's default 0.0 would set both scales to zero.
     */
    public void reset() {
        distanceScale = 1.0;
        angleScale = 1.0;
        distanceOffset = 0.0;
        angleOffset = 0.0;
    }

    /**
     * Calls reset because the fields have no initializers and would otherwise start at 0.0.
     */
    public DetectorCalibration() {
        this.reset();
    }

    public DetectorCalibration(double distanceScale, double angleScale, double distanceOffset, double angleOffset) {
        this.distanceScale = distanceScale;
        this.angleScale = angleScale;
        this.distanceOffset = distanceOffset;
        this.angleOffset = angleOffset;
    }

    /**
     * A null source gives the identity calibration instead of throwing.
     */
    public DetectorCalibration(DetectorCalibration in) {
        if (in == null) {
            this.reset();
        } else {
            this.set(in);
        }
    }

    /**
     * Copies all four values through the getters; in must be non-null.
     */
    public void set(DetectorCalibration in) {
        distanceScale = in.getDistanceScale();
        distanceOffset = in.getDistanceOffset();
        angleScale = in.getAngleScale();
        angleOffset = in.getAngleOffset();
    }

    public double getDistanceScale() {
        return distanceScale;
    }

    public void setDistanceScale(double distanceScale) {
        this.distanceScale = distanceScale;
    }

    public double getAngleScale() {
        return angleScale;
    }

    public void setAngleScale(double angleScale) {
        this.angleScale = angleScale;
    }

    public double getDistanceOffset() {
        return distanceOffset;
    }

    public void setDistanceOffset(double distanceOffset) {
        this.distanceOffset = distanceOffset;
    }

    public double getAngleOffset() {
        return angleOffset;
    }

    public void setAngleOffset(double angleOffset) {
        this.angleOffset = angleOffset;
    }
}
