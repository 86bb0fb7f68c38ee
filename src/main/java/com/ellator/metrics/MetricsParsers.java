/*
 * Turns position reports from three sources into fields of a caller-supplied TargetPosition:
 * Windows location records, binary node status records from a mesh radio network, and NMEA 0183
 * text sentences. Each public parse method writes into the tp it is given and returns that same
 * object, so repeated calls build up fields from successive messages, and fields a message does
 * not carry keep their earlier values. The three parse methods are static synchronized, so they
 * share one class-wide lock and no two of them run at once. The getUniqueTargetName overloads
 * supply a description when a source gives no better one, and parseNMEAString hands GGA sentences
 * to parseGGA.
 */
package com.ellator.metrics;

import com.persistent.NodeStatus;
import com.torredor.latlon.LatLon;
import com.torredor.latlon.TargetPosition;
import com.ellator.metrics.WindowsLocation.WINLOC_Data;

import java.text.NumberFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ocss.nmea.parser.GSA;
import ocss.nmea.parser.GeoPos;
import ocss.nmea.parser.OverGround;
import ocss.nmea.parser.RMC;
import ocss.nmea.parser.StringParsers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convert remote inputs to local metrics
 *
 */
@SuppressWarnings("unused")
public class MetricsParsers {
    private static final Logger logger = LoggerFactory.getLogger(MetricsParsers.class);

    /**
     * Parses the hhmmss UTC field of GGA, with an optional decimal point and up to nine fraction
     * digits, so both 123519 and 123519.25 are accepted.
     */
    private static final DateTimeFormatter fromUTC = new DateTimeFormatterBuilder().appendPattern("HHmmss")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).toFormatter();


    /**
     * Converts a fixed-point value scaled by one million to a double, e.g. 38788948 becomes
     * 38.788948; used for the node's latitude, longitude and speed.
     */
    private static Double sixDecimals(int in) {
        return in / 1000000.0;
    }

    /**
     * Builds a GUID-style hex string: guid1-guid2-guid3-, then each int of guid4 with a dash after
     * the second one. Long.toHexString and Integer.toHexString emit no leading zeros, so field
     * widths vary; with a null guid4 or null ints the string ends at the third dash.
     */
    public static String getUniqueTargetName(WINLOC_Data data) {
        StringBuilder sb = new StringBuilder();
        sb.append(Long.toHexString(data.guid1())).append('-').append(Integer.toHexString(data.guid2())).append('-').
                append(Integer.toHexString(data.guid3())).append('-');
        if (data.guid4() != null) {
            int[] ints = data.guid4().getInts();
            if (ints != null) {
                for (int i = 0; i < ints.length; i++) {
                    int c = ints[i];
                    sb.append(Integer.toHexString(c));
                    if (i == 1) {
                        sb.append('-');
                    }
                }
            }
        }
        return sb.toString();
    }


    public static synchronized TargetPosition parseWindowsLocationAPIData(WINLOC_Data data,
                                                                          TargetPosition tp) {

        // The fields are taken as local time in the JVM default zone; wMonth is reduced by one
        // because Calendar months start at zero (January is 0).
        Calendar cal = Calendar.getInstance();
        cal.set(data.wYear(),
                data.wMonth() - 1,
                data.wDay(),
                data.wHour(),
                data.wMinute(),
                data.wSecond());
        // The six-field set() leaves MILLISECOND at the value from the current instant, so it must
        // be set here for the timestamp to match the record.
        cal.set(Calendar.MILLISECOND, data.wMilliseconds());

        // A street address is used only when statusCivic is 4 and address1 is present; its parts
        // are joined with commas in address-to-postal-code order. Otherwise the GUID name
        // identifies the target.
        if (data.statusCivic() == (4) && data.address1() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(data.address1().getCString());
            sb.append(", ");
            sb.append(data.address2().getCString());
            sb.append(", ");
            sb.append(data.city().getCString());
            sb.append(", ");
            sb.append(data.state().getCString());
            sb.append(", ");
            sb.append(data.region().getCString());
            sb.append(", ");
            sb.append(data.postalCode().getCString());
            tp.setTargetDescription(sb.toString());
        } else {
            tp.setTargetDescription(getUniqueTargetName(data));
        }

        tp.setTimestamp(cal.getTimeInMillis());
        tp.setLatLon(new LatLon(data.latitude(),
                data.longitude()));
        tp.setAltitude(data.altitudeMeters());
        tp.setHeading(data.heading());
        tp.setSpeed(data.speedKnots());
        // The error radius is stored as its string form in the accuracy field.
        tp.setAccuracy(String.valueOf(data.errorRadius()));

        return tp;
    }


    /**
     * Prefers the node's radio name followed by its IP in parentheses, e.g. name(address); a null
     * part is left out, so both null gives an empty string. Without wrtlv or nodeInfo the fallback
     * is WRID: plus the numeric id.
     */
    public static String getUniqueTargetName(NodeStatus node) {
        StringBuilder name = new StringBuilder();
        if (node.wrtlv != null && node.wrtlv.nodeInfo != null) {
            if (node.wrtlv.nodeInfo.waverelay_name != null) {
                name.append(node.wrtlv.nodeInfo.waverelay_name);
            }
            if (node.wrtlv.nodeInfo.ip_addr != null)
                name.append("(").append(node.wrtlv.nodeInfo.ip_addr.getHostAddress()).append(")");
        } else {
            name.append("WRID:").append(node.wr_id);
        }
        return name.toString();
    }

    public static synchronized TargetPosition parsePersistentData(NodeStatus node,
                                                                  TargetPosition tp) {

        // Latitude, longitude and speed arrive as integers scaled by one million; altitude is used
        // unscaled.
        tp.setLatLon(new LatLon(sixDecimals(node.latitude).doubleValue(), sixDecimals(node.longitude).doubleValue()));
        tp.setSpeed(sixDecimals(node.speed));
        // The record carries no time here, so the receipt time is used.
        tp.setTimestamp(System.currentTimeMillis());
        tp.setAltitude(new Double(node.altitude));
        tp.setTargetDescription(getUniqueTargetName(node));
        // Battery state is set only when battery info is present, e.g. level 80 gives 80% battery;
        // otherwise the previous device state is kept.
        if (node.wrtlv != null && node.wrtlv.batteryInfo != null) {
            tp.setDeviceState(Integer.toString(node.wrtlv.batteryInfo.level) + "% battery");
        }
        logger.debug("TP: " + tp.getLatLon().toString());
        return tp;
    }


    /**
     * Returns null, not tp, when the checksum fails, so callers must check for null. The sentence
     * type is the three characters after '$' and the two-letter talker id, e.g. $GPRMC gives RMC.
     * Any exception while parsing is logged at debug level and tp is still returned with whatever
     * fields were set before the failure.
     */
    public static synchronized TargetPosition parseNMEAString(String data, TargetPosition tp) {
        if (!StringParsers.validCheckSum(data)) {
            logger.warn("Invalid Checksum:" + data);
            return null;
        }

        try {

            String key = data.substring(3, 6);
            switch (key) {
                // Depth is stored in the altitude field and stamped with the current time.
                case "DBT":
                    tp.setAltitude(new Double(StringParsers.parseDBT(data, (short) 1)));
                    tp.setTimestamp(new Date().getTime());
                    break;
                case "DPT":
                    tp.setAltitude(new Double(StringParsers.parseDPT(data, (short) 1)));
                    break;
                case "BAT":
                    tp.setDeviceState("Battery: " + StringParsers.parseBAT(data));
                    break;
                case "ZDA":
                    tp.setTimestamp(StringParsers.parseZDA(data).getDate().getTime());
                    break;
                // parseGLL returns the position at index 0 and its time at index 1; a missing time
                // falls back to now, and nothing is set when the position is null.
                case "GLL":
                    Object gllresult[] = StringParsers.parseGLL(data);
                    GeoPos gp = (GeoPos) gllresult[0];
                    Date d = (Date) gllresult[1];
                    if (d == null) d = new Date();
                    if (gp != null) {
                        tp.setLatLon(new LatLon(gp));
                        tp.setTimestamp(d.getTime());
                    }
                    break;
                case "GGA":
                    parseGGA(data, tp);
                    break;
                case "GSA":
                    // Summarises fix quality as text, e.g. 7 SVs, 3D FIX, 1.8 PDOP, 1.0 HDOP, 1.5
                    // VDOP; a mode other than the three listed adds no fix text.
                    GSA gsa = StringParsers.parseGSA(data);
                    StringBuilder sb = new StringBuilder();
                    sb.append(gsa.getSvArray().size()).append(" SVs, ");
                    switch (gsa.getMode2()) {
                        case NoFix:
                            sb.append("No FIX, ");
                            break;
                        case TwoD:
                            sb.append("2D FIX, ");
                            break;
                        case ThreeD:
                            sb.append("3D FIX, ");
                            break;
                    }
                    sb.append(gsa.getPDOP()).append(" PDOP, ");
                    sb.append(gsa.getHDOP()).append(" HDOP, ");
                    sb.append(gsa.getVDOP()).append(" VDOP");
                    tp.setAccuracy(sb.toString());
                    break;

                case "GSV":
                    logger.debug("Ignoring Sattelite location information");
                    break;
                case "HDG":
                    logger.info("Magnetic Variation not parsed");
                    break;
                case "HDM":
                    tp.setHeading(new Double(StringParsers.parseHDM(data)));
                    tp.setTimestamp(new Date().getTime());
                    break;

                case "HDT":
                    tp.setHeading(new Double(StringParsers.parseHDT(data)));
                    break;

                case "MMB":
                    tp.setTargetDescription("Pressure: " + StringParsers.parseMMB(data));
                    break;
                case "MTA":
                    tp.setTargetDescription("Temperature: " + StringParsers.parseMTA(data));
                    break;
                case "MTW":
                    tp.setTargetDescription("Water Temperature: " + StringParsers.parseMTW(data));
                    break;
                case "MWV":
                    tp.setTargetDescription("Wind: " + StringParsers.parseMWV(data));
                    break;
                case "RMB":
                    logger.info("Navigation Information not parsed");
                    break;
                case "RMC":
                    RMC rmc = StringParsers.parseRMC(data);
                    tp.setHeading(rmc.getCog());
                    tp.setSpeed(rmc.getSog());
                    tp.setTimestamp(rmc.getRmcTime().getTime());
                    tp.setLatLon(new LatLon(rmc.getGp()));
                    break;
                case "VHW":
                    // Index 2 of the parsed VHW array is taken as heading and index 0 as speed;
                    // the timestamp is the current time.
                    double vhwresult[] = StringParsers.parseVHW(data);
                    tp.setHeading(vhwresult[2]);
                    tp.setSpeed(vhwresult[0]);
                    tp.setTimestamp(new Date().getTime());
                    break;
                case "VLW":
                    // Only the first element of the VLW result is shown.
                    tp.setTargetDescription("Total Distance: " + StringParsers.parseVLW(data)[0]);
                    break;
                case "VTG":
                    OverGround og = StringParsers.parseVTG(data);
                    tp.setHeading(new Double(og.getCourse()));
                    tp.setSpeed(og.getSpeed());
                    break;
                case "VWR":
                    tp.setTargetDescription("Wind: " + StringParsers.parseVWR(data));
                    break;
                case "XDR":
                    logger.info("Cross Track Data not parsed");
                    break;

                default:
                    logger.warn(key + " not parsed here.");
                    break;
            }
        } catch (Exception ex) {
            logger.debug("Error Parsing NMEA message: " + data);
        }

        return tp;
    }

    /**
     * Locale.ENGLISH fixes '.' as the decimal separator whatever the default locale;
     * NumberFormat.parse throws ParseException when no number can be read at the start of the
     * string.
     */
    private static double parseNMEADouble(String str) throws ParseException {
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        return nf.parse(str).doubleValue();
    }

    /**
     * Cuts off the '*' checksum, splits at commas, then fills time, position, satellite count and
     * altitude in separate try blocks so one bad field leaves the others set. If there is no '*',
     * indexOf gives -1 and substring throws, which parseNMEAString's catch logs. Only the accuracy
     * block catches every exception; an index error from a short sentence in the others propagates
     * to that catch and skips the remaining fields.
     */
    private static void parseGGA(String data, TargetPosition tp) {

        String s = data.trim();
        if (s.length() < 6) return;
        String[] sa = s.substring(0, s.indexOf("*")).split(",");

        try {
            LocalTime dutc = LocalTime.parse(sa[1], fromUTC);
            // GGA carries only a time of day, so it is combined with the current UTC date to form
            // epoch milliseconds.
            tp.setTimestamp(dutc.atDate(LocalDate.now(ZoneOffset.UTC)).toInstant(ZoneOffset.UTC).toEpochMilli());
        } catch (DateTimeParseException p) {
            logger.error("Error parsing UTC from: " + sa[1], p);
        }


        try {
            // Converts ddmm.mmmm to decimal degrees: for 3847.336896, (int) l / 100 casts first
            // and gives 38, m is 47.336896 minutes, dividing by 0.6 gives 78.894827, and 38 +
            // 0.78894827 yields 38.7889483. S negates it.
            double l = parseNMEADouble(sa[2]);
            int intL = (int) l / 100;
            double m = ((l / 100d) - intL) * 100d;
            m *= (1d / 0.6d);
            double lat = (intL + (m / 100d));
            if ("S".equals(sa[3])) lat = -lat;

            // Longitude uses the same steps on dddmm.mmmm: 09538.207814 gives 95 + 38.207814 / 60
            // = 95.6367969, negated for W to -95.6367969.
            double g = parseNMEADouble(sa[4]);
            int intG = (int) g / 100;
            double m2 = ((g / 100d) - intG) * 100d;
            m2 *= (1d / 0.6d);
            double lng = (intG + (m2 / 100d));
            if ("W".equals(sa[5])) lng = -lng;

            tp.setLatLon(new LatLon(lat, lng));

        } catch (ParseException ex) {
            logger.debug("Error Parsing L/L from: " + sa[2] + " and " + sa[4], ex);
        }

        try {
            // Field 7 is the number of satellites in use, so the example below gives 3 SVs.
            tp.setAccuracy(sa[7] + " SVs");
        } catch (Exception ex) {
            logger.debug("Error Parsing accuracy from: " + sa[7], ex);
        }
        try {
            // Field 9 is the antenna altitude, 4.6 in the example below; the unit in field 10 is
            // not checked.
            tp.setAltitude(parseNMEADouble(sa[9]));
        } catch (ParseException ex) {
            logger.debug("Error Parsing Altitude from: " + sa[9], ex);
        }

        // "$GPGGA,240000,3847.336896,N,09538.207814,W,1,3,3.708436,4.600000,M,-29.000000,M,,0000*7E";
        //  0     1       2         3 4        5 6 7 8        9      10 11   12 13
        //  0 GGA UTC Hr/min/sec 3847.3368960,N,09538.2078140,W,1,3, dunno,4.60,M,-29.0,M,,0000 Checksum
    }

}
