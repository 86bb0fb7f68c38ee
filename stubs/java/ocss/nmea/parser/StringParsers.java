// Replacement for the NMEA parser library (not served by any registry): NMEA 0183 sentence parsing, written from MetricsParsers' calls.
package ocss.nmea.parser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Parses NMEA 0183 sentences ("$ttsss,field,...*hh"). Every parse method takes the whole sentence;
 * empty fields give null (NaN in arrays). Speeds are in knots, angles in degrees, temperatures in
 * degrees Celsius, times in UTC.
 */
public class StringParsers {
    private static final double METERS_PER_FOOT = 0.3048;
    private static final double METERS_PER_FATHOM = 1.8288;
    private static final double METERS_PER_NM = 1852.0;
    private static final double HPA_PER_INHG = 33.8639;

    /**
     * @return true when the sentence starts with '$' or '!' and its two hex digits after '*' equal
     * the XOR of every character between the start and the '*'
     */
    public static boolean validCheckSum(String sentence) {
        if (sentence == null) {
            return false;
        }
        String s = sentence.trim();
        int star = s.lastIndexOf('*');
        if (s.isEmpty() || (s.charAt(0) != '$' && s.charAt(0) != '!') || star < 0 || s.length() != star + 3) {
            return false;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= s.charAt(i);
        }
        try {
            return Integer.parseInt(s.substring(star + 1), 16) == sum;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /** The fields of a sentence: [0] is the talker and sentence id, the checksum is left out. */
    private static String[] fields(String sentence) {
        String s = sentence.trim();
        int star = s.lastIndexOf('*');
        return s.substring(1, star < 0 ? s.length() : star).split(",", -1);
    }

    private static Double number(String[] f, int i) {
        return i < f.length && !f[i].isEmpty() ? Double.valueOf(f[i]) : null;
    }

    private static double numberOrNaN(String[] f, int i) {
        Double d = number(f, i);
        return d == null ? Double.NaN : d;
    }

    /**
     * "ddmm.mmmm" (or "dddmm.mmmm") and its hemisphere to signed decimal degrees, with the same arithmetic as
     * MetricsParsers' own GGA conversion, so that the GGA and RMC of one fix give the very same position.
     */
    private static double degrees(String value, String hemisphere) {
        double v = Double.parseDouble(value);
        int deg = (int) v / 100;
        double d = deg + (((v / 100d) - deg) * 100d * (1d / 0.6d)) / 100d;
        return "S".equals(hemisphere) || "W".equals(hemisphere) ? -d : d;
    }

    private static GeoPos position(String[] f, int i) {
        if (f[i].isEmpty() || f[i + 2].isEmpty()) {
            return null;
        }
        return new GeoPos(degrees(f[i], f[i + 1]), degrees(f[i + 2], f[i + 3]));
    }

    /** "hhmmss[.sss]" to the time of day. */
    private static LocalTime time(String hhmmss) {
        return LocalTime.of(Integer.parseInt(hhmmss.substring(0, 2)), Integer.parseInt(hhmmss.substring(2, 4)))
                .plusNanos(Math.round(Double.parseDouble(hhmmss.substring(4)) * 1e9));
    }

    private static Date utc(LocalDate day, LocalTime time) {
        return Date.from(day.atTime(time).toInstant(ZoneOffset.UTC));
    }

    /** Unit 0 feet, 1 metres, 2 fathoms (the order of DBT's fields). */
    private static double fromMeters(double meters, short unit) {
        return unit == 0 ? meters / METERS_PER_FOOT : unit == 2 ? meters / METERS_PER_FATHOM : meters;
    }

    /**
     * DBT, depth below transducer: "x.x,f,x.x,M,x.x,F".
     * @param unit 0 feet, 1 metres, 2 fathoms
     */
    public static double parseDBT(String sentence, short unit) {
        String[] f = fields(sentence);
        Double asked = number(f, 1 + 2 * unit);
        if (asked != null) {
            return asked;
        }
        Double m = number(f, 3);
        if (m == null) {
            m = number(f, 1) != null ? number(f, 1) * METERS_PER_FOOT : number(f, 5) * METERS_PER_FATHOM;
        }
        return fromMeters(m, unit);
    }

    /**
     * DPT, depth: "depth metres,offset metres[,range]"; the result is depth plus offset (below the water
     * line for a positive offset, below the keel for a negative one).
     * @param unit 0 feet, 1 metres, 2 fathoms
     */
    public static double parseDPT(String sentence, short unit) {
        String[] f = fields(sentence);
        Double offset = number(f, 2);
        return fromMeters(number(f, 1) + (offset == null ? 0 : offset), unit);
    }

    /** BAT, the battery sentence some receivers add: its first field, the battery level as the device reports it. */
    public static double parseBAT(String sentence) {
        return number(fields(sentence), 1);
    }

    /** ZDA, date and time: "hhmmss.ss,dd,mm,yyyy,zh,zm". */
    public static UTCDate parseZDA(String sentence) {
        String[] f = fields(sentence);
        LocalDate day = LocalDate.of(Integer.parseInt(f[4]), Integer.parseInt(f[3]), Integer.parseInt(f[2]));
        return new UTCDate(utc(day, time(f[1])));
    }

    /**
     * GLL, geographic position: "llll.ll,a,yyyyy.yy,a,hhmmss.ss,A".
     * @return {GeoPos (null unless the status is A), Date of today's UTC fix time (null when absent)}
     */
    public static Object[] parseGLL(String sentence) {
        String[] f = fields(sentence);
        GeoPos gp = f.length > 6 && !"A".equals(f[6]) ? null : position(f, 1);
        Date d = f.length > 5 && !f[5].isEmpty() ? utc(LocalDate.now(ZoneOffset.UTC), time(f[5])) : null;
        return new Object[] {gp, d};
    }

    /** GSA, DOP and active satellites: "M/A,mode,sv1..sv12,PDOP,HDOP,VDOP". */
    public static GSA parseGSA(String sentence) {
        String[] f = fields(sentence);
        List<Integer> svs = new ArrayList<>();
        for (int i = 3; i <= 14; i++) {
            if (!f[i].isEmpty()) {
                svs.add(Integer.valueOf(f[i]));
            }
        }
        GSA.ModeTwo mode = "3".equals(f[2]) ? GSA.ModeTwo.ThreeD : "2".equals(f[2]) ? GSA.ModeTwo.TwoD : GSA.ModeTwo.NoFix;
        return new GSA(mode, svs, numberOrNaN(f, 15), numberOrNaN(f, 16), numberOrNaN(f, 17));
    }

    /** HDM, magnetic heading: "x.x,M". */
    public static double parseHDM(String sentence) {
        return number(fields(sentence), 1);
    }

    /** HDT, true heading: "x.x,T". */
    public static double parseHDT(String sentence) {
        return number(fields(sentence), 1);
    }

    /** MMB, barometric pressure: "x.x,I,x.x,B" (inches of mercury, bars); the result in hectopascals (millibars). */
    public static double parseMMB(String sentence) {
        String[] f = fields(sentence);
        Double bars = number(f, 3);
        return bars != null ? bars * 1000.0 : number(f, 1) * HPA_PER_INHG;
    }

    /** MTA, air temperature: "x.x,C". */
    public static double parseMTA(String sentence) {
        return number(fields(sentence), 1);
    }

    /** MTW, water temperature: "x.x,C". */
    public static double parseMTW(String sentence) {
        return number(fields(sentence), 1);
    }

    /** Speed in the unit letter's unit (K km/h, M m/s, N knots, S statute mph) to knots. */
    private static double knots(double speed, String unit) {
        switch (unit) {
            case "K":
                return speed * 1000.0 / METERS_PER_NM;
            case "M":
                return speed * 3600.0 / METERS_PER_NM;
            case "S":
                return speed * 1609.344 / METERS_PER_NM;
            default:
                return speed;
        }
    }

    /** MWV, wind speed and angle: "angle,R/T,speed,unit,A"; null when the status is not A. */
    public static Wind parseMWV(String sentence) {
        String[] f = fields(sentence);
        if (f.length > 5 && !"A".equals(f[5])) {
            return null;
        }
        return new Wind(number(f, 1), knots(number(f, 3), f[4]));
    }

    /** VWR, relative wind: "angle,L/R,knots,N,m/s,M,km/h,K"; the angle is negative to port (L). */
    public static Wind parseVWR(String sentence) {
        String[] f = fields(sentence);
        double angle = "L".equals(f[2]) ? -number(f, 1) : number(f, 1);
        for (int i = 3; i <= 7; i += 2) {
            if (number(f, i) != null) {
                return new Wind(angle, knots(number(f, i), f[i + 1]));
            }
        }
        return null;
    }

    /** RMC, recommended minimum: "hhmmss.ss,A,llll.ll,a,yyyyy.yy,a,sog,cog,ddmmyy,..."; null when the status is not A. */
    public static RMC parseRMC(String sentence) {
        String[] f = fields(sentence);
        if (!"A".equals(f[2])) {
            return null;
        }
        int yy = Integer.parseInt(f[9].substring(4, 6));
        LocalDate day = LocalDate.of(yy < 80 ? 2000 + yy : 1900 + yy, Integer.parseInt(f[9].substring(2, 4)),
                Integer.parseInt(f[9].substring(0, 2)));
        return new RMC(position(f, 3), number(f, 7), number(f, 8), utc(day, time(f[1])));
    }

    /**
     * VHW, water speed and heading: "hdg,T,hdg,M,knots,N,km/h,K".
     * @return {speed through water in knots, the same in km/h, heading true}
     */
    public static double[] parseVHW(String sentence) {
        String[] f = fields(sentence);
        double kn = numberOrNaN(f, 5);
        double kmh = numberOrNaN(f, 7);
        if (Double.isNaN(kn)) {
            kn = knots(kmh, "K");
        } else if (Double.isNaN(kmh)) {
            kmh = kn * METERS_PER_NM / 1000.0;
        }
        return new double[] {kn, kmh, numberOrNaN(f, 1)};
    }

    /**
     * VLW, distance through water: "total,N,since reset,N".
     * @return {total nautical miles, nautical miles since reset}
     */
    public static double[] parseVLW(String sentence) {
        String[] f = fields(sentence);
        return new double[] {numberOrNaN(f, 1), numberOrNaN(f, 3)};
    }

    /** VTG, track and ground speed: "cog,T,cog,M,knots,N,km/h,K". */
    public static OverGround parseVTG(String sentence) {
        String[] f = fields(sentence);
        Double kn = number(f, 5);
        if (kn == null && number(f, 7) != null) {
            kn = knots(number(f, 7), "K");
        }
        return new OverGround(number(f, 1), kn);
    }
}
