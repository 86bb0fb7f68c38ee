package com.torredor.config;

/**
 * Priority of encoder settings in VAPIX API.
 */
public enum StreamEncodingPriority {
    NONE("none"),
    QUALITY("quality"),
    FRAMERATE("framerate");

    /**
     * Lowercase token sent as the VAPIX value, not name().
     */
    private final String axisValue;

    StreamEncodingPriority(String axisValue) {
        this.axisValue = axisValue;
    }

    public String getAxisValue() {
        return axisValue;
    }
}
