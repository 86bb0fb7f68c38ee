// Replacement for the NMEA parser library's RMC result (not served by any registry): the recommended minimum fix.
package ocss.nmea.parser;

import java.util.Date;

public class RMC {
    private final GeoPos gp;
    private final Double sog;
    private final Double cog;
    private final Date rmcTime;

    public RMC(GeoPos gp, Double sog, Double cog, Date rmcTime) {
        this.gp = gp;
        this.sog = sog;
        this.cog = cog;
        this.rmcTime = rmcTime;
    }

    /** @return the position */
    public GeoPos getGp() {
        return gp;
    }

    /** @return speed over ground in knots, null when the receiver left it empty */
    public Double getSog() {
        return sog;
    }

    /** @return course over ground in degrees true, null when the receiver left it empty */
    public Double getCog() {
        return cog;
    }

    /** @return the fix's UTC date and time */
    public Date getRmcTime() {
        return rmcTime;
    }
}
