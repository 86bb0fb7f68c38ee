/*
 * Immutable colour packed into one int as 0xRRGGBB. Each component is masked to its low 8 bits
 * before shifting, so out-of-range values wrap; for example, (256, 0, -1) gives 0x0000FF.
 */
package com.torredor.util;

import java.io.Serializable;

/**
 * Toolkit independent colour, kept as 0xRRGGBB.
 */
public class IColor implements Serializable {

    private static final long serialVersionUID = 1259073406L;

    public static final IColor WHITE = new IColor(255, 255, 255);
    public static final IColor BLACK = new IColor(0, 0, 0);
    public static final IColor DEFAULT_REGION_GREEN = new IColor(0, 255, 0);
    public static final IColor DEFAULT_REGION_RED = new IColor(255, 0, 0);
    public static final IColor DEFAULT_REGION_BLUE = new IColor(0, 0, 255);

    private final int rgb;

    public IColor(int red, int green, int blue) {
        this.rgb = ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
    }

    public int getRGB() {
        return rgb;
    }
}
