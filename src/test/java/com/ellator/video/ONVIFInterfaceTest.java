/*
 * Runs ONVIFInterface against one OnvifCamera shared by both tests. The default stream config is
 * derived from the camera's profiles, an absolute move and a continuous focus are sent and
 * observed on the camera, and construction with a wrong password leaves the interface not created.
 */
package com.ellator.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import standin.cameras.OnvifCamera;
import com.torredor.camera.CameraViewState;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDriver;
import com.torredor.config.StreamResolution;
import com.torredor.util.XML.XMLTools;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ONVIFInterfaceTest {

    /**
     * Shared by both tests, so any state one test sets is still there for the other.
     */
    private static OnvifCamera camera;

    @BeforeAll
    static void startCamera() throws Exception {
        camera = new OnvifCamera("127.0.0.10", 8080, "admin", "secret");
        camera.start();
    }

    @AfterAll
    static void stopCamera() {
        camera.stop();
    }

    @Test
    void streamConfigComesFromTheProfilesAndMovesReachTheCamera() throws Exception {
        // Host and port are given as one host:port string.
        ONVIFInterface onvif = new ONVIFInterface("127.0.0.10:8080", "admin", XMLTools.getEncrypted("secret"));
        StreamConfig sc = onvif.getDefaultStreamConfig();
        // Streaming uses Profile_1 over RTSP on port 554, while capture is a snapshot of Profile_2
        // over HTTP on the camera's own 8080 port, polled as JPEG.
        assertEquals("rtsp://127.0.0.10:554/Profile_1", sc.getVideoStreamUnicastURL());
        assertEquals("http://127.0.0.10:8080/snapshot/Profile_2", sc.getVideoCaptureURL());
        assertEquals(StreamDriver.JPEG_POLL, sc.getCaptureDriver());
        assertEquals(30, sc.getVideoStreamFps());
        assertEquals(15, sc.getVideoCaptureFps());
        assertEquals(70, sc.getVideoStreamQuality());
        assertEquals(StreamResolution.HD1080P, sc.getVideoStreamResolution());
        assertEquals(StreamResolution.D1, sc.getVideoCaptureResolution());

        // moveAbsolute returns true, and the camera state then reads back the same three floats.
        assertTrue(onvif.moveAbsolute(0.5f, -0.25f, 0.3f));
        CameraViewState state = onvif.getCameraState();
        assertEquals(0.5, state.getPan(), 1e-6);
        assertEquals(-0.25, state.getTilt(), 1e-6);
        assertEquals(0.3, state.getZoom(), 1e-6);

        assertTrue(onvif.continuousFocus(0.4f));
        // The camera records exactly the 0.4f focus speed that was sent.
        assertEquals(0.4f, camera.getFocusSpeed());
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        ONVIFInterface onvif = new ONVIFInterface("127.0.0.10:8080", "admin", XMLTools.getEncrypted("wrong"));
        // With the wrong password, isCreated() is false right after construction; no separate
        // connect call is made.
        assertFalse(onvif.isCreated());
    }
}
