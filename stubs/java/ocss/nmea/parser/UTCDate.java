// Replacement for the NMEA parser library's ZDA result (not served by any registry): a UTC date and time.
package ocss.nmea.parser;

import java.util.Date;

public class UTCDate {
    private final Date date;

    public UTCDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
