/*
 * Each profile carries the lowercase string that getAxisValue returns, matching its constant name
 * in lower case.
 */
package com.torredor.config;

/**
 * H264 encoding profile
 */
public enum StreamEncodingProfile {
    BASELINE("baseline"),
    MAIN("main"),
    HIGH("high");

    private final String axisValue;

    StreamEncodingProfile(String axisValue) {
        this.axisValue = axisValue;
    }

    public String getAxisValue() {
        return axisValue;
    }
}
