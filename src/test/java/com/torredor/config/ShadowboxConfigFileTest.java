/*
 * Builds a node configuration that fills every section, saves it both encrypted and unencrypted,
 * and checks that both files read back to the same XML. sample fills the objects. The test then
 * compares whole configurations through ShadowboxConfig.toXML and spot-checks the values that are
 * easiest to lose: a non-ASCII device name, passwords stored as XMLTools ciphertext, one password
 * kept plain, a disabled entry and a surveillance plan keyed by PTZ id.
 */
package com.torredor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torredor.CameraUUID;
import com.torredor.PtzUUID;
import com.torredor.surveillanceplans.CameraPreset;
import com.torredor.surveillanceplans.SurveillancePlan;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.PTZType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShadowboxConfigFileTest {

    /**
     * dir only supplies the alarm folder path that goes into the configuration.
     */
    private static ShadowboxConfig sample(Path dir) throws Exception {
        ShadowboxConfig config = new ShadowboxConfig();
        ServerConfig server = config.getServerConfig();
        // Non-ASCII letters check that the text encoding survives both kinds of file.
        server.setDeviceName("Nordtor Süd-Ø");
        server.setAlarmPath(dir.resolve("alarms").toString());

        StreamDeviceConfig camera = new StreamDeviceConfig();
        camera.setName("Tor Kamera");
        camera.setHostName("127.0.0.2");
        camera.setDeviceType(StreamDeviceType.AXIS_CAMERA);
        camera.setUuid(new CameraUUID(1L, 2L));
        camera.setUsername("viewer");
        // The camera, PTZ and tactical passwords are stored as XMLTools ciphertext and checked
        // after XMLTools.getDecryptedString; the iLO password is set as plain text and compared as
        // it is.
        camera.setPassword(XMLTools.getEncrypted("kamera-geheim"));
        StreamConfig feed = new StreamConfig();
        feed.setVideoCaptureURL("http://127.0.0.2/mjpg/video.mjpg");
        camera.addFeed(0, feed);
        server.setStreamConfig(new ArrayList<>(List.of(camera)));

        // Ties the PTZ to the feed and camera built above by their UUIDs.
        PTZConfig ptz = new PTZConfig(PTZType.SIMULATED, "127.0.0.3", 8080, feed.getUUID(), camera.getUuid());
        ptz.setPassword(XMLTools.getEncrypted("ptz-pass"));
        server.setPtzs(new ArrayList<>(List.of(ptz)));

        MetricsDeviceConfig gps = new MetricsDeviceConfig();
        gps.setDeviceName("gps");
        gps.setPort("/dev/ttyUSB0");
        server.setMetricsDeviceConfig(new ArrayList<>(List.of(gps)));

        RadioChannelConfig channel = new RadioChannelConfig();
        channel.setName("Kanal 1");
        channel.setGroupIP("239.1.2.4");
        channel.setPort(5004);
        RadioConfig radio = new RadioConfig();
        radio.setType(RadioType.WAVE_RELAY);
        radio.setChannels(new ArrayList<>(List.of(channel)));
        server.setRadioConfig(radio);

        TacticalServiceConfig tactical = new TacticalServiceConfig();
        tactical.setServerURL("https://127.0.0.4/taccs");
        tactical.setPassword(XMLTools.getEncrypted("taccs-pass"));
        server.setTacticalServiceConfig(tactical);

        SystemMonitorDeviceConfig ilo = new SystemMonitorDeviceConfig();
        ilo.setType(SystemMonitorType.HP_ILO);
        ilo.setIpaddress("127.0.0.5");
        ilo.setPassword("ilo-pass");
        SystemMonitorConfig monitor = new SystemMonitorConfig();
        monitor.setConfigs(new ArrayList<>(List.of(ilo)));
        server.setSystemMonitorConfig(monitor);

        AnalyticConfig on = new AnalyticConfig();
        on.setIpAddress("127.0.0.6");
        on.setEnabled(true);
        // This analytic is never enabled, so it is the one that getEnabledAnalyticConfig leaves
        // out.
        AnalyticConfig off = new AnalyticConfig();
        off.setIpAddress("127.0.0.7");
        server.setAnalyticConfig(new ArrayList<>(List.of(on, off)));

        SurveillancePlan plan = new SurveillancePlan();
        plan.getCameraPresetDirectory().addCameraPreset(new CameraPreset("Tor"));
        // The plan is stored under the PTZ's id; after reading back it is fetched with the id of
        // the PTZ that was read.
        config.setSurveillancePlan(ptz.getId(), plan);
        return config;
    }

    @Test
    void savedEncryptedAndPlainReadBackTheSame(@TempDir Path dir) throws Exception {
        ShadowboxConfig config = sample(dir);
        // asking for the enabled analytics keeps the disabled one in the configuration
        assertEquals(List.of("127.0.0.6"), config.getServerConfig().getEnabledAnalyticConfig().stream().map(AnalyticConfig::getIpAddress).toList());
        String encrypted = dir.resolve("shadowbox.xml").toString();
        // Saved through ShadowboxConfig, which writes the encrypted form, unlike the
        // XMLTools.saveToXML call with false further down.
        ShadowboxConfig.saveToXML(null, "node configuration", config, encrypted);
        // ISO-8859-1 maps every byte to a character, so any file bytes can be searched; the camera
        // address being absent shows the XML was not written as plain text.
        assertFalse(new String(Files.readAllBytes(Path.of(encrypted)), "ISO-8859-1").contains("127.0.0.2"));

        ShadowboxConfig read = ShadowboxConfig.readFromXML(encrypted);
        assertFalse(read.isBadEncryption());
        // Comparing the two toXML strings covers every section at once.
        assertEquals(ShadowboxConfig.toXML(config), ShadowboxConfig.toXML(read));
        ServerConfig server = read.getServerConfig();
        assertEquals("Nordtor Süd-Ø", server.getDeviceName());
        assertEquals("kamera-geheim", XMLTools.getDecryptedString(server.getStreamDevices().get(0).getPassword()));
        assertEquals("ptz-pass", XMLTools.getDecryptedString(server.getPtzs().get(0).getPassword()));
        assertEquals("taccs-pass", XMLTools.getDecryptedString(server.getTacticalServiceConfig().getPassword()));
        assertEquals("ilo-pass", server.getSystemMonitorConfig().getConfigs().get(0).getPassword());
        // The disabled analytic is saved and read back too.
        assertEquals(2, server.getAnalyticConfig().size());
        PtzUUID ptzId = server.getPtzs().get(0).getId();
        assertTrue(read.containsSurveillancePlans());
        assertEquals("Tor", read.getSurveillancePlan(ptzId).getCameraPresetDirectory().getNthCameraPreset(0).getName());

        // a plain (unencrypted) file with non-ASCII text is read too
        String plain = dir.resolve("plain.xml").toString();
        XMLTools.saveToXML(null, config, plain, false);
        ShadowboxConfig fromPlain = ShadowboxConfig.readFromXML(plain);
        // An unencrypted file sets isBadEncryption, yet its contents are still loaded.
        assertTrue(fromPlain.isBadEncryption());
        // Cleared before comparing, so the flag matches the one from the encrypted read, which was
        // false.
        fromPlain.setBadEncryption(false);
        assertEquals(ShadowboxConfig.toXML(config), ShadowboxConfig.toXML(fromPlain));
    }
}
