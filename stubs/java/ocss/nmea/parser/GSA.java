// Replacement for the NMEA parser library's GSA result (not served by any registry): fix mode, satellites, dilution.
package ocss.nmea.parser;

import java.util.List;

public class GSA {
    public enum ModeTwo {
        NoFix, TwoD, ThreeD
    }

    private final ModeTwo mode2;
    private final List<Integer> svArray;
    private final double pDOP;
    private final double hDOP;
    private final double vDOP;

    public GSA(ModeTwo mode2, List<Integer> svArray, double pDOP, double hDOP, double vDOP) {
        this.mode2 = mode2;
        this.svArray = svArray;
        this.pDOP = pDOP;
        this.hDOP = hDOP;
        this.vDOP = vDOP;
    }

    public ModeTwo getMode2() {
        return mode2;
    }

    /** @return the PRNs of the satellites used in the fix */
    public List<Integer> getSvArray() {
        return svArray;
    }

    public double getPDOP() {
        return pDOP;
    }

    public double getHDOP() {
        return hDOP;
    }

    public double getVDOP() {
        return vDOP;
    }
}
