/*
 * A 2D point with float coordinates that Jackson can build from JSON and Java can serialize.
 * Coordinates are rounded to ints only on request. equals and hashCode both go through Float's
 * bit-level comparison, so they agree, including for NaN and for 0.0 versus -0.0.
 */
package com.torredor.latlon;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class Pixel implements Serializable {
    private static final long serialVersionUID = 471526319;
    private float x;
    private float y;

    public static final Pixel ZERO = new Pixel(0f, 0f);

    /**
     * Jackson derives the names xasFloat and yasFloat from getXasFloat and getYasFloat, so JSON
     * written from the getters reads back through this constructor.
     */
    @JsonCreator
    public Pixel(@JsonProperty("xasFloat") float x, @JsonProperty("yasFloat") float y) {
        this.x = x;
        this.y = y;
    }

    public Pixel(int x, int y) {
        this((float) x, (float) y);
    }

    public Pixel(Pixel in) {
        this(in.x, in.y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static double getDistance(Pixel a, Pixel b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    public float getXasFloat() {
        return x;
    }

    public float getYasFloat() {
        return y;
    }

    public int getXasInt() {
        // Math.round rounds halves up: 2.5 gives 3, and -2.5 gives -2.
        return Math.round(x);
    }

    public int getYasInt() {
        return Math.round(y);
    }

    public ArrayList<String> toList() {
        ArrayList<String> l = new ArrayList<>();
        l.add(Float.toString(x));
        l.add(Float.toString(y));
        return l;
    }

    @Override
    public String toString() {
        return "X: " + x + " Y: " + y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(x) + Float.hashCode(y);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Pixel other = (Pixel) obj;
        return Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0;
    }
}
