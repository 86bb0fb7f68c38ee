/*
 * Resolution presets, each with a label returned by toString and a width that the lookups compare
 * against.
 */
package com.torredor.config;

//<editor-fold defaultstate="collapsed" desc="Enums">
public enum StreamResolution {

    DEFAULT("Default", -1),
    QCIF("Quarter CIF", 160), // 160x120
    HQVGA("Half-Quarter VGA", 240), // 240x180
    /**
     * 320x240
     */
    CIF("CIF", 320),
    /**
     * 640x480
     */
    D1("Standard Definition", 640),
    /**
     * 800x600
     */
    SVGA("Super VGA", 800),
    /**
     * 1024x768
     */
    XGA("XGA", 1024),
    /**
     * 1280x720
     */
    HD720P("720p", 1280),
    /**
     * 1920x1080
     */
    HD1080P("1080p", 1920),
    /**
     * 640x480
     */
    VGA("VGA", 640);

    String desc;
    int minX;

    StreamResolution(String desc, int minX) {
        this.desc = desc;
        this.minX = minX;
    }

    @Override
    public String toString() {
        return desc;
    }

    public int getMinX() {
        return minX;
    }

    /**
     * Returns the first constant in declaration order whose width is at least x. 700 gives SVGA
     * (800), 640 gives D1 rather than VGA because D1 is declared first, and 0 gives QCIF. Anything
     * above 1920 falls back to D1.
     */
    public static StreamResolution getResolutionFromHorizontal(int x) {
        for (int i = 0; i < values().length; i++) {
            StreamResolution sr = values()[i];
            if (sr.getMinX() >= x) {
                return sr;
            }
        }
        return D1;
    }

    /**
     * Matches trimmed labels and falls back to D1 when none match.
     */
    public static StreamResolution get(String desc) {
        for (StreamResolution sr : values()) {
            if (sr.toString().trim().equals(desc.trim())) {
                return sr;
            }
        }
        return D1;
    }
}
//</editor-fold>
