/*
 * Names the kinds of external video views, each tied to a short text name used by toString and
 * getFromText, so the two round-trip.
 */
package com.ellator.video;

import java.io.Serializable;

public enum ExternalVideoType implements Serializable {
    SOLO_WINDOW("solo"), QUAD_WINDOW("quad"), ZOOM_WINDOW("zoom"), SOLO_PTZ("ptz"), BIG_PTZ("bigptz"), QUAD_PTZ("quadptz"), ZOOM_PTZ("zoomptz"), DYNAMIC("dynamic"), MAP("map");
    public final String textName;

    private ExternalVideoType(String textName) {
        this.textName = textName;
    }

    /**
     * True for the four single-view kinds; BIG_PTZ, the quad kinds, DYNAMIC and MAP give false.
     */
    public static boolean isSolo(ExternalVideoType type) {
        return type == ExternalVideoType.ZOOM_PTZ || type == ExternalVideoType.ZOOM_WINDOW || type == ExternalVideoType.SOLO_WINDOW || type == ExternalVideoType.SOLO_PTZ;
    }

    @Override
    public String toString() {
        return textName;
    }

    /**
     * Unknown or null text falls back to QUAD_WINDOW instead of failing.
     */
    public static ExternalVideoType getFromText(String text) {
        for (ExternalVideoType e : values()) {
            if (e.textName.equals(text)) {
                return e;
            }
        }
        return QUAD_WINDOW;
    }
}
