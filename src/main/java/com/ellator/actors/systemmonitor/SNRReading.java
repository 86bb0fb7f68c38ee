/*
 * Immutable value for one reading: the constructor sets the interface, neighbor and ratio once,
 * and equality and hashing cover all three fields, so equal readings match as set members or map
 * keys.
 */
package com.ellator.actors.systemmonitor;

import java.io.Serializable;
import java.util.Objects;

/**
 * Signal to noise ratio seen on a radio interface from one neighbor.
 */
public class SNRReading implements Serializable
{
    private static final long serialVersionUID = -1169833405L;

    private final String iface;
    private final String neighbor;
    private final double snr;

    public SNRReading(String iface, String neighbor, double snr)
    {
        this.iface = iface;
        this.neighbor = neighbor;
        this.snr = snr;
    }

    public String getIface() {
        return iface;
    }

    public String getNeighbor() {
        return neighbor;
    }

    public double getSnr() {
        return snr;
    }

    @Override
    public String toString() {
        return iface + " " + neighbor + " " + snr;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SNRReading other = (SNRReading) obj;
        // Comparing bit patterns rather than using == makes NaN equal to NaN and 0.0 differ from
        // -0.0, which agrees with hashCode, since Objects.hash boxes snr and Double.hashCode uses
        // the same bits.
        return Double.doubleToLongBits(this.snr) == Double.doubleToLongBits(other.snr)
                && Objects.equals(this.iface, other.iface)
                && Objects.equals(this.neighbor, other.neighbor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(iface, neighbor, snr);
    }
}
