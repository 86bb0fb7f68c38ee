/*
 * Tests CoTParser through three entry points: containsEvent, description lookup by type code, and
 * parseUsingDocument field mapping and error reporting. The shared parser is built from the type
 * file name CoTtypes.xml, and the helper target requires exactly one parsed target, showing the
 * error messages when that fails. Descriptions come from the longest listed prefix of the event
 * type, a type with no listed prefix is described by itself, and a file at the given path is read
 * before the class path copy. Events that are stale or malformed give no target and an error that
 * ends with the event text.
 */
package com.ellator.cot;

import static org.junit.jupiter.api.Assertions.*;

import com.torredor.latlon.LatLon;
import com.torredor.latlon.TargetPosition;
import com.ellator.state.TargetData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;

import org.junit.jupiter.api.Test;

/**
 * The parser's rules: complete events, the type file, fields and their fallbacks, errors.
 */
class CoTParserTest {

    static final CoTParser parser = new CoTParser("CoTtypes.xml");

    /**
     * Fails with the parser's own error messages as the assertion message whenever the event does
     * not give exactly one target.
     */
    static TargetPosition target(CoTParser p, String event) {
        TargetData data = p.parseUsingDocument(event, TargetPosition.TargetType.SENSOR);
        assertEquals(1, data.getTargets().size(), data.getErrorMessages().toString());
        return data.getTargets().get(0);
    }

    /**
     * A minimal event holding only a uid, the given type and a point.
     */
    static String typed(String type) {
        return "<event uid=\"u1\" type=\"" + type + "\"><point lat=\"1.5\" lon=\"2.5\"/></event>";
    }

    @Test
    void containsEventNeedsACompleteEvent() {
        // An event counts as complete only with its closing tag after the opening one. A missing
        // close and a close before the open both count as incomplete.
        assertTrue(parser.containsEvent("<?xml version=\"1.0\"?><event uid=\"a\"><detail/></event>"));
        assertFalse(parser.containsEvent("<event uid=\"a\"><detail/>"));
        assertFalse(parser.containsEvent("</event><point/>"));
    }

    @Test
    void targetsAreDescribedByTheLongestListedTypeCode() throws Exception {
        // the shipped type file, found on the class path (the tests run in target/test-run)
        assertEquals("Friendly ground combat unit", target(parser, typed("a-f-G-U-C-I")).getTargetDescription());
        // The expected description is the one for a shorter listed prefix of the type. The code in
        // the next check matches no listed prefix and is returned as its own description.
        assertEquals("Hostile ground", target(parser, typed("a-h-G-E-V")).getTargetDescription());
        assertEquals("b-m-p-s-p-i", target(parser, typed("b-m-p-s-p-i")).getTargetDescription());
        // a file of that name is read before the class path
        Path own = Files.createTempFile(Paths.get("").toAbsolutePath(), "types", ".xml");
        Files.writeString(own, "<types><cot cot=\"a-h-G\" desc=\"Intruder\"/></types>");
        // The temporary file lists only a-h-G, so a-h-G-E-V is described as Intruder instead of
        // taking the class path description.
        assertEquals("Intruder", target(new CoTParser(own.toString()), typed("a-h-G-E-V")).getTargetDescription());
    }

    @Test
    void eventFieldsAndTheirFallbacks() {
        // Text after the closing tag does not stop parsing. The ce and le values of 9999999 still
        // give a target.
        TargetPosition full = target(parser, "<?xml version=\"1.0\"?>\n<event version=\"2.0\" uid=\"ANDROID-7\" type=\"a-f-G\""
                + " time=\"2030-01-02T03:04:05.600Z\" start=\"2030-01-02T03:04:00Z\" stale=\"2030-01-02T03:09:05Z\">"
                + "<point lat=\"38.8895\" lon=\"-77.0352\" hae=\"12.5\" ce=\"9999999\" le=\"9999999\"/>"
                + "<detail><contact callsign=\"VIPER-1\"/></detail></event> trailing");
        // The uid becomes the device id, and the callsign becomes the target id.
        assertEquals("ANDROID-7", full.getDeviceId());
        assertEquals("VIPER-1", full.getTargetId());
        // The target type comes from the argument to parseUsingDocument, not from the event.
        assertEquals(TargetPosition.TargetType.SENSOR, full.getTargetType());
        assertEquals(new LatLon(38.8895, -77.0352), full.getLatLon());
        assertEquals(12.5, full.getAltitude());
        // The time attribute is used ahead of start, at millisecond precision.
        assertEquals(Instant.parse("2030-01-02T03:04:05.600Z").toEpochMilli(), full.getTimestamp());
        // no time: start; no callsign: uid; no point: zero (the receiver fills in the sensor's position);
        TargetPosition bare = target(parser, "<event uid=\"u2\" type=\"a-u-G\" start=\"2030-01-02T03:04:00Z\"><detail/></event>");
        assertEquals("u2", bare.getTargetId());
        assertTrue(bare.isZeroPosition());
        assertEquals(Instant.parse("2030-01-02T03:04:00Z").toEpochMilli(), bare.getTimestamp());
        // CoT's 9999999 is an unknown height
        assertNull(target(parser, "<event uid=\"u3\"><point lat=\"1.5\" lon=\"2.5\" hae=\"9999999.0\"/></event>").getAltitude());
    }

    @Test
    void staleOrMalformedEventsGiveErrors() {
        // The four cases are a stale time in the past, a non-numeric latitude, an unparseable
        // time, and an unclosed point that leaves the XML malformed.
        for (String bad : new String[] {
                "<event uid=\"old\" type=\"a-h-G\" stale=\"2001-01-01T00:00:00Z\"><point lat=\"1.5\" lon=\"2.5\"/></event>",
                "<event uid=\"m1\" type=\"a-h-G\"><point lat=\"north\" lon=\"2.5\"/></event>",
                "<event uid=\"m2\" type=\"a-h-G\" time=\"yesterday\"><point lat=\"1.5\" lon=\"2.5\"/></event>",
                "<event uid=\"m3\" type=\"a-h-G\"><point lat=\"1.5\" lon=\"2.5\"></event>" }) {
            TargetData data = parser.parseUsingDocument(bad, TargetPosition.TargetType.SENSOR);
            assertFalse(data.containsTargets(), bad);
            // The first error message is expected to end with the full event text.
            assertTrue(data.getErrorMessages().get(0).endsWith(bad), data.getErrorMessages().toString());
        }
    }
}
