/*
 * Holds the tunable radar detection and tracking settings as a serializable bean. A new instance
 * starts with fixed defaults, and each setting has a plain getter and setter with no checks.
 */
package com.torredor.radar;

import java.io.Serializable;

public class RadarSettings implements Serializable {
    private static final long serialVersionUID = -1543707946L;

    /**
     * These defaults apply to every new instance and stay until a setter overwrites them.
     * Detection starts with the wind filter on, sensitivity 8 and target speed factor 2.
     */
    private boolean detectionUseWindFilter = true;
    private int detectionSensitivity = 8;
    private int detectionTargetSpeedFactor = 2;
    /**
     * Tracking starts with a range threshold of 1 and needs 5 detections at minimum. Like every
     * setter in this class, the tracking setters accept zero or negative values unchanged.
     */
    private int trackRangeThreshold = 1;
    private int trackMinDetection = 5;
    /**
     * Activation time 3 and kill time 4 are set on their own; nothing here keeps one relative to
     * the other when either is changed.
     */
    private int trackActivationTime = 3;
    private int trackKillTime = 4;
    /**
     * Smoothing of track output is off unless it is turned on with setTrackSmoothOutput(true).
     */
    private boolean trackSmoothOutput = false;

    public boolean isDetectionUseWindFilter() {
        return detectionUseWindFilter;
    }

    public void setDetectionUseWindFilter(final boolean detectionUseWindFilter) {
        this.detectionUseWindFilter = detectionUseWindFilter;
    }

    public int getDetectionSensitivity() {
        return detectionSensitivity;
    }

    /**
     * There are no bounds on sensitivity, so the value is stored exactly as passed.
     */
    public void setDetectionSensitivity(final int detectionSensitivity) {
        this.detectionSensitivity = detectionSensitivity;
    }

    public int getDetectionTargetSpeedFactor() {
        return detectionTargetSpeedFactor;
    }

    public void setDetectionTargetSpeedFactor(final int detectionTargetSpeedFactor) {
        this.detectionTargetSpeedFactor = detectionTargetSpeedFactor;
    }

    public int getTrackRangeThreshold() {
        return trackRangeThreshold;
    }

    public void setTrackRangeThreshold(final int trackRangeThreshold) {
        this.trackRangeThreshold = trackRangeThreshold;
    }

    public int getTrackMinDetection() {
        return trackMinDetection;
    }

    public void setTrackMinDetection(final int trackMinDetection) {
        this.trackMinDetection = trackMinDetection;
    }

    public int getTrackActivationTime() {
        return trackActivationTime;
    }

    public void setTrackActivationTime(final int trackActivationTime) {
        this.trackActivationTime = trackActivationTime;
    }

    public int getTrackKillTime() {
        return trackKillTime;
    }

    public void setTrackKillTime(final int trackKillTime) {
        this.trackKillTime = trackKillTime;
    }

    public boolean isTrackSmoothOutput() {
        return trackSmoothOutput;
    }

    public void setTrackSmoothOutput(final boolean trackSmoothOutput) {
        this.trackSmoothOutput = trackSmoothOutput;
    }

}
