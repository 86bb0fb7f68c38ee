/*
 * Saves a surveillance plan and a lat/lon calibration, reads them back, and checks that they still
 * behave the same; it also checks a shuffled tour after one of its elements is removed. The plan
 * goes through XMLTools and SurveillancePlan.readFromXML. The mapper goes through both XML and
 * JsonTools. assertMaps is applied to the built mapper and to each reloaded one, so all three must
 * give the same answers.
 */
package com.torredor.surveillanceplans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torredor.latlon.LatLon;
import com.torredor.latlon.LatLonMapper;
import com.torredor.latlon.LatLonReference;
import com.torredor.latlon.Pixel;
import com.torredor.util.JsonTools;
import com.torredor.util.XML.XMLTools;
import com.ellator.measures.Angle;
import com.ellator.measures.Duration;
import com.ellator.measures.Measure;
import com.ellator.measures.TimeOfDay;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlanAndMapFilesTest {

    @Test
    void planReadBackPicksItsTours(@TempDir Path dir) throws Exception {
        SurveillancePlan plan = new SurveillancePlan();
        // The non-ASCII name checks the encoding; the other numbers only need to survive the round
        // trip, which plan.equals checks.
        plan.getCameraPresetDirectory().addCameraPreset(new CameraPreset("Süd-Tor",
                new Measure<>(45.0, Angle.DEGREES), new Measure<>(-5.0, Angle.DEGREES), 2.0, 1.0, 0, 0, false, true));
        SurveillanceTour day = new SurveillanceTour("Tag", new Measure<>(6.0, Duration.HOURS));
        // The asserts expect 12:00 to fall in the 6-hour tour and 02:00 in the 22-hour one, so
        // each tour covers the time from its hour up to the next tour's hour, across midnight.
        SurveillanceTour night = new SurveillanceTour("Nacht", new Measure<>(22.0, Duration.HOURS));
        night.addTourElement(new SurveillanceTourElement(0, new Measure<>(5.0, Duration.SECONDS), new Measure<>(20.0, Duration.SECONDS)));
        plan.getSurveillanceTourDirectory().addSurveillanceTour(day);
        plan.getSurveillanceTourDirectory().addSurveillanceTour(night);
        plan.setPostAlarmHoldTime(new Measure<>(30.0, Duration.SECONDS));
        String file = dir.resolve("plan.xml").toString();

        XMLTools.saveToXML(null, plan, file, false);
        SurveillancePlan read = SurveillancePlan.readFromXML(file);

        assertTrue(plan.equals(read));
        assertEquals("Süd-Tor", read.getCameraPresetDirectory().getNthCameraPreset(0).getName());
        assertEquals("Nacht", read.getTourForTime(new TimeOfDay(LocalTime.of(2, 0))).getName());
        assertEquals("Tag", read.getTourForTime(new TimeOfDay(LocalTime.of(12, 0))).getName());
    }

    @Test
    void shuffledTourKeepsRunningAfterAnElementIsRemoved() {
        SurveillanceTour tour = new SurveillanceTour("Tag", new Measure<>(6.0, Duration.HOURS));
        SurveillanceTourElement kept = new SurveillanceTourElement(0, new Measure<>(5.0, Duration.SECONDS), new Measure<>(20.0, Duration.SECONDS));
        tour.addTourElement(kept);
        tour.addTourElement(new SurveillanceTourElement(1, new Measure<>(5.0, Duration.SECONDS), new Measure<>(20.0, Duration.SECONDS)));
        tour.setShuffle(true);
        tour.resetIndex();
        // Element 1 is removed after the shuffled order has been built over both elements; the
        // next two calls must both return the element that remains.
        tour.removeNthTourElement(1);
        assertSame(kept, tour.getNextElement());
        assertSame(kept, tour.getNextElement());
    }

    /**
     * The references put (38.0, -100.0) at pixel (0, 400) and (38.5, -99.5) at (400, 0), which
     * gives 800 pixels per degree, with y growing as latitude falls. Lat 38.25, lon -99.75 is
     * halfway on both axes, giving pixel (200, 200). Pixel (100, 300) gives lon -100 + 100/800 =
     * -99.875 and lat 38.0 + (400 - 300)/800 = 38.125.
     */
    private static void assertMaps(LatLonMapper mapper) {
        assertEquals(new Pixel(200, 200), mapper.getPixelFromLatLon(new LatLon(38.25, -99.75)));
        LatLon back = mapper.getLatLonFromPixel(new Pixel(100, 300));
        assertEquals(38.125, back.getLat(), 1e-9);
        assertEquals(-99.875, back.getLon(), 1e-9);
    }

    @Test
    void calibrationMapsAfterXmlAndJsonReload(@TempDir Path dir) throws Exception {
        LatLonMapper mapper = new LatLonMapper();
        mapper.addLatLonReference(new LatLonReference(38.0, -100.0, 0f, 400f));
        mapper.addLatLonReference(new LatLonReference(38.5, -99.5, 400f, 0f));
        assertMaps(mapper);

        String xml = dir.resolve("map.xml").toString();
        XMLTools.saveToXML(null, mapper, xml, false);
        LatLonMapper fromXml = LatLonMapper.readFromXML(xml);
        // canMap being true shows that the references were read back.
        assertTrue(fromXml.canMap());
        assertMaps(fromXml);

        File json = dir.resolve("map.json").toFile();
        JsonTools.save(json, mapper);
        assertMaps((LatLonMapper) JsonTools.load(json, LatLonMapper.class));
    }
}
