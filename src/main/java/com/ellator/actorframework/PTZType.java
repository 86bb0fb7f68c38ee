package com.ellator.actorframework;

/**
 * PTZType identifies the PTZ type this specific ptz camera object supports
 *
 */
public enum PTZType {
    /**
     * First constant, so its ordinal is 0 and values() starts here.
     */
    NONE,
    SIMULATED,
    GEMINEYE,
    AXIS,
    CYCLOPE,
    FLIR,
    PANASONIC,
    PELCO,
    ONVIF, RVISION, AXIS_DUAL
}
