/*
 * Controls one ONVIF camera over SOAP. The constructor opens the device connection. Most getters
 * and setters first make sure a stream profile and a capture profile have been chosen, then read
 * or write encoder settings by profile token. URL discovery probes candidate capture URLs to
 * choose a StreamDriver (MJPEG stream, JPEG polling or software decode). getDefaultStreamConfig
 * reads all settings into a StreamConfig, and processNewConfig writes one back, reconnects and
 * refreshes the profiles and URLs. Profiles, URLs, driver and PTZ ranges are cached in fields on
 * first use and shared by all methods, so later calls reuse them until they are rebuilt.
 */
package com.ellator.video;

import com.torredor.camera.CameraViewState;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDriver;
import com.torredor.config.StreamQuality;
import com.torredor.config.StreamResolution;
import com.torredor.util.XML.XMLTools;

import de.onvif.soap.OnvifDevice;

import java.awt.GraphicsEnvironment;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.xml.soap.SOAPException;

import org.apache.commons.lang3.StringUtils;
import org.onvif.ver10.schema.AutoFocusMode;
import org.onvif.ver10.schema.ContinuousFocus;
import org.onvif.ver10.schema.FloatRange;
import org.onvif.ver10.schema.FocusConfiguration20;
import org.onvif.ver10.schema.FocusMove;
import org.onvif.ver10.schema.ImagingSettings20;
import org.onvif.ver10.schema.MoveStatus;
import org.onvif.ver10.schema.PTZConfiguration;
import org.onvif.ver10.schema.PTZMoveStatus;
import org.onvif.ver10.schema.PTZNode;
import org.onvif.ver10.schema.PTZStatus;
import org.onvif.ver10.schema.PTZVector;
import org.onvif.ver10.schema.Profile;
import org.onvif.ver10.schema.Space1DDescription;
import org.onvif.ver10.schema.Space2DDescription;
import org.onvif.ver10.schema.StreamSetup;
import org.onvif.ver10.schema.StreamType;
import org.onvif.ver10.schema.Transport;
import org.onvif.ver10.schema.TransportProtocol;
import org.onvif.ver10.schema.Vector1D;
import org.onvif.ver10.schema.Vector2D;
import org.onvif.ver10.schema.VideoEncoderConfiguration;
import org.onvif.ver10.schema.VideoEncoding;
import org.onvif.ver10.schema.VideoRateControl;
import org.onvif.ver10.schema.VideoResolution;
import org.onvif.ver20.imaging.wsdl.Move;
import org.onvif.ver20.imaging.wsdl.MoveResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("WeakerAccess")
public class ONVIFInterface {

    private static final Logger logger = LoggerFactory.getLogger(ONVIFInterface.class);
    // Parameter that Bosch devices append to snapshot URLs
    private static final String BOSCH_JPEG_FILTER = "&JpegSize=";

    /**
     * Stays null when setupConnection fails; isCreated reports this, and getDefaultStreamConfig
     * returns an empty config in that case.
     */
    protected OnvifDevice nvt;
    /**
     * Chosen by getProfiles and may be the same object as captureProfile when the device offers
     * only one profile or only one suitable encoding.
     */
    private Profile streamProfile;
    private Profile captureProfile;
    /**
     * Set only by setupPTZVariables; the move and stop methods run that setup first whenever
     * zoomRange is still null, then return false while this stays false.
     */
    private boolean isPTZ;
    /**
     * Ranges stay null until setupPTZVariables finds a PTZ node; getValidPosition maps a null
     * range to position 0.
     */
    private FloatRange panRange = null;
    private FloatRange tiltRange = null;
    private FloatRange zoomRange = null;
    /**
     * After extractURLs this holds the URI that matches streamDriver: an HTTP stream URI, a
     * snapshot URI, or a fallback to an earlier reachable capture URI or the unicast stream URI.
     */
    String captureURL = null;
    String streamUnicastURL = null;
    String streamMulticastURL = null;
    /**
     * Null means extractURLs has not run yet; getCaptureDriver uses that as its trigger to run it.
     */
    StreamDriver  streamDriver = null;

    private final String ipAddress;
    private final String username;
    /**
     * Kept in its stored form and decrypted through XMLTools each time setupConnection runs.
     */
    private final byte[] password;

    /**
     * Connects at once; a failure is logged, not thrown, so callers should check isCreated before
     * relying on the device.
     */
    public ONVIFInterface(String ipAddress, String username, byte[] password) {
        this.ipAddress = ipAddress;
        this.username = username;
        this.password = password;
        setupConnection();
    }

    /**
     * Setup the connection to the NVT device.
     */
    private void setupConnection() {
        // nvt is reassigned only if the OnvifDevice constructor returns, so a failed reconnect
        // from processNewConfig keeps the previous device object.
        try {
            nvt = new OnvifDevice(ipAddress, username, XMLTools.getDecryptedString(password));
            nvt.getSoap().setLogging(false);
        } catch (ConnectException | SOAPException | GeneralSecurityException e) {
            logger.error("Unable To Establish Interface e: "+e.toString());
        }
    }

    public boolean isCreated() {
        return (nvt != null);
    }

    private synchronized OnvifDevice getDevice() {
        return nvt;
    }

    /**
     * Asks for RTP unicast over HTTP; extractURLs treats an answer that starts with "http" and is
     * reachable as an MJPEG stream.
     */
    protected StreamSetup getCaptureStreamSetup() {
        StreamSetup setup =  new StreamSetup();
        setup.setStream(StreamType.RTP_UNICAST);
        Transport transport = new Transport();
        transport.setProtocol(TransportProtocol.HTTP);
        setup.setTransport(transport);
        return setup;
    }
    protected StreamSetup getUnicastStreamSetup() {
        StreamSetup setup =  new StreamSetup();
        setup.setStream(StreamType.RTP_UNICAST);
        Transport transport = new Transport();
        transport.setProtocol(TransportProtocol.RTSP);
        setup.setTransport(transport);
        return setup;
    }
    /**
     * Multicast RTP over UDP; only used to fill streamMulticastURL.
     */
    protected StreamSetup getMulticastStreamSetup() {
        StreamSetup setup =  new StreamSetup();
        setup.setStream(StreamType.RTP_MULTICAST);
        Transport transport = new Transport();
        transport.setProtocol(TransportProtocol.UDP);
        setup.setTransport(transport);
        return setup;
    }

    /**
     * Fills a StreamConfig with the device's live values. The URL getters run first so that
     * extractURLs (and, through it, getProfiles) runs before getCaptureDriver. That call then
     * finds streamDriver already set, and the multicast URL, which its getter never fetches, is
     * already filled. The progress bar counts 0 to 11, and reaching the maximum closes the Swing
     * ProgressMonitor.
     */
    public StreamConfig getDefaultStreamConfig() {
        StreamConfig sc = new StreamConfig();
        if (nvt == null) {
            logger.warn("Can not get default config, device not setup");
            return sc;
        }
        boolean useProgress = false;
        // The class lookups detect runtimes without AWT/Swing, and isHeadless below prevents a
        // popup when no display is present.
        try {
            Class.forName("javax.swing.ProgressMonitor");
            Class.forName("java.awt.GraphicsEnvironment");
            useProgress = true;
        } catch (Exception e) {
            logger.warn("Platform does not support AWT");
        }
        ProgressMonitor monitor = null;
        if (useProgress && !GraphicsEnvironment.isHeadless()) {
            monitor = new ProgressMonitor(null,"Loading from Device","Getting URLs", 0,11);
            monitor.setMillisToDecideToPopup(0);
            monitor.setMillisToPopup(0);
            monitor.setProgress(0);
        }
        sc.setVideoStreamUnicastURL(getUnicastStreamURL());
        if (monitor != null) monitor.setProgress(1);
        sc.setVideoStreamMulticastURL(getMulticastStreamURL());
        if (monitor != null) monitor.setProgress(2);
        sc.setVideoCaptureURL(getCaptureURL());
        if (monitor != null) monitor.setProgress(3);
        sc.setCaptureDriver(getCaptureDriver());
        if (monitor != null) monitor.setProgress(4);
        if (monitor != null) monitor.setNote("Extracting Capture Parameters");
        sc.setVideoCaptureFps(getCaptureFPS());
        if (monitor != null) monitor.setProgress(5);
        sc.setVideoCaptureQuality(getVideoCaptureQuality());
        if (monitor != null) monitor.setProgress(6);
        sc.setVideoCaptureResolution(getVideoCaptureResolution());
        if (monitor != null) monitor.setProgress(7);
        if (monitor != null) monitor.setNote("Extracting Stream Parameters");
        sc.setVideoStreamFps(getStreamFPS());
        if (monitor != null) monitor.setProgress(8);
        sc.setVideoStreamQuality(getVideoStreamQuality());
        if (monitor != null) monitor.setProgress(9);
        sc.setVideoStreamResolution(getVideoStreamResolution());
        if (monitor != null) monitor.setProgress(10);
        if (monitor != null) monitor.setNote("Done");
        sc.setEnabled(true);
        if (monitor != null) monitor.setProgress(11);
        return sc;
    }

    /**
     * Writes stream settings, then capture settings, each as its own encoder update on the device.
     * If both profiles are the same object, the capture values written later overwrite the stream
     * values. After that it reconnects and calls getProfiles to replace the cached Profile
     * objects. extractURLs then refreshes the URLs and the driver. The progress bar reaches its
     * maximum of 10 at the end, which closes it.
     */
    public void processNewConfig(StreamConfig sc) {
        boolean useProgress = false;
        try {
            Class.forName("javax.swing.ProgressMonitor");
            Class.forName("java.awt.GraphicsEnvironment");
            useProgress = true;
        } catch (Exception e) {
            logger.warn("Platform does not support AWT");
        }
        ProgressMonitor monitor = null;
        if (useProgress && !GraphicsEnvironment.isHeadless()) {
            monitor = new ProgressMonitor(null,"Saving To Device","Saving Live Configuration", 0,10);
            monitor.setMillisToDecideToPopup(0);
            monitor.setMillisToPopup(0);
            monitor.setProgress(1);
        }
        setStreamFPS(sc.getVideoStreamFps());
        if (monitor != null) monitor.setProgress(2);
        setVideoStreamQuality(sc.getVideoStreamQuality());
        if (monitor != null) monitor.setProgress(3);
        setVideoStreamResolution(sc.getVideoStreamResolution());
        if (monitor != null) monitor.setProgress(4);

        if (monitor != null) monitor.setNote("Saving Capture Parameters");
        setCaptureFPS(sc.getVideoCaptureFps());
        if (monitor != null) monitor.setProgress(5);

        setVideoCaptureQuality(sc.getVideoCaptureQuality());
        if (monitor != null) monitor.setProgress(6);

        setVideoCaptureResolution(sc.getVideoCaptureResolution());
        if (monitor != null) monitor.setProgress(7);


        if (monitor != null) monitor.setNote("Resetting connection");
        setupConnection();
        if (monitor != null) monitor.setProgress(8);

        if (monitor != null) monitor.setNote("Rebuilding Profile");
        getProfiles();
        if (monitor != null) monitor.setProgress(9);

        if (monitor != null) monitor.setNote("Extracting Updated URLs");
        extractURLs();
        if (monitor != null) monitor.setProgress(10);
    }

    /**
     * Probes a URL by opening a connection and its input stream. Any failure before that point,
     * including a null or malformed URL, yields false. A failure only when closing the stream is
     * logged and still counts as reachable.
     */
    private boolean verifyConnection(String url) {
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            urlConnection.connect();
            try {
                urlConnection.getInputStream().close();
            } catch (Exception e) {
                logger.error("Failed to close stream.", e);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Chooses profiles. With one profile, it is used for both roles. Otherwise the first JPEG
     * profile becomes the capture profile and the first H.264 or MPEG-4 profile becomes the stream
     * profile; if only one role is found, it is copied to the other. Example: for [H.264 A, JPEG
     * B, H.264 C] the result is stream A and capture B, and the loop stops at B. Returns before
     * the reset on a null device or empty list, so the old choices are kept then.
     */
    private void getProfiles() {
        if (nvt == null) {
            logger.error("NVT not initialized.");
            return;
        }
        List<Profile> profiles = getDevice().getDevices().getProfiles();
        if (profiles == null || profiles.isEmpty()) {
            logger.error("Profiles not initialized.");
            return;
        }
        streamProfile = null;
        captureProfile = null;
        if (profiles.size() == 1) {
            streamProfile = profiles.get(0);
            captureProfile = profiles.get(0);
            return;
        }
        // Because of the else-if, a profile can fill at most one role per pass, and a JPEG profile
        // is never taken as the stream profile here.
        for (Profile p : profiles) {
            VideoEncoding e = p.getVideoEncoderConfiguration().getEncoding();
            if (e == null) continue;
            if (captureProfile == null && e == VideoEncoding.JPEG) {
                captureProfile = p;
            } else if (streamProfile == null && (e == VideoEncoding.H_264 || e == VideoEncoding.MPEG_4)){
                streamProfile = p;
            }
            if (captureProfile != null && streamProfile != null) break;
        }
        if (captureProfile == null && streamProfile == null) {
            logger.error("No Acceptable Profile found, aborting.");
            return;
        }
        if (captureProfile == null) {
            captureProfile = streamProfile;
            return;
        }
        if (streamProfile == null) {
            streamProfile = captureProfile;
        }
    }

    /**
     * PTZ support is judged from the capture profile's configuration alone. If a configuration
     * exists but no node is returned, isPTZ becomes true while the ranges keep their previous
     * values. Only the first absolute pan/tilt space and the first absolute zoom space are read.
     */
    public void setupPTZVariables() {
        if (captureProfile == null) {
            getProfiles();
        }
        PTZConfiguration ptzc = getDevice().getPtz().getPTZConfiguration(captureProfile.getToken());
        if (ptzc == null) {
            isPTZ = false;
            return;
        }
        isPTZ = true;
        PTZNode node = getDevice().getPtz().getNode(ptzc);
        if (node != null) {
            List<Space2DDescription> ptSpace = node.getSupportedPTZSpaces().getAbsolutePanTiltPositionSpace();
            if (ptSpace != null && ptSpace.size() > 0) {
                panRange = ptSpace.get(0).getXRange();
                tiltRange = ptSpace.get(0).getYRange();
            } else {
                panRange = new FloatRange();
                tiltRange = new FloatRange();
            }
            List<Space1DDescription> zoomSpace  = node.getSupportedPTZSpaces().getAbsoluteZoomPositionSpace();
            if (zoomSpace != null && zoomSpace.size() > 0) {
                zoomRange = zoomSpace.get(0).getXRange();
            } else {
                zoomRange = new FloatRange();
            }
        }
    }

    /**
     * Wraps a value into [min, max] by adding or subtracting the full span until it fits. Example
     * with range -1..1 (span 2): 2.5 becomes 0.5, and -3.2 becomes -1.2 and then 0.8. A null
     * range, or one whose span is under 0.1, gives 0.
     */
    private float getValidPosition(FloatRange range, float value) {
        if (range == null) {
            return 0.0f;
        }
        final float fullRange = range.getMax() - range.getMin();
        if (fullRange < 0.1) {
            return 0.0f;
        }
        while (value < range.getMin()) {
            value += fullRange;
        }
        while (value > range.getMax()) {
            value -= fullRange;
        }
        return value;
    }

    /**
     * Each URI request has its own try, so one failed request does not stop the others; a failed
     * request leaves that field at its previous value.
     */
    private  void extractURLs() {
        if (captureProfile == null || streamProfile == null) {
            getProfiles();
        }
        try {
            streamUnicastURL = getDevice().getMedia().getStreamUri(streamProfile.getToken(), getUnicastStreamSetup());
        } catch (ConnectException | SOAPException e) {
            logger.error("Unable to get Stream URL for " + ipAddress + " e: "+e.toString());
        }
        try {
            streamMulticastURL = getDevice().getMedia().getStreamUri(streamProfile.getToken(), getMulticastStreamSetup());
        } catch (ConnectException | SOAPException e) {
            logger.error("Unable to get Multicast URL for " + ipAddress + " e: "+e.toString());
        }
        try {
            captureURL = getDevice().getMedia().getStreamUri(captureProfile.getToken(), getCaptureStreamSetup());
        } catch (ConnectException | SOAPException e) {
            logger.error("Unable to get Capture URL for " + ipAddress + " e: "+e.toString());
        }
        // The driver decision works as follows. A reachable HTTP capture URI means MJPEG_STREAM.
        // Otherwise a reachable non-HTTP capture URI is kept in tmp, and the snapshot URI is
        // fetched, trimmed and probed; if it is reachable, the driver is JPEG_POLL. If not, the
        // driver is SOFTWARE_DECODE and captureURL falls back to tmp or, failing that, the unicast
        // stream URI.
        boolean valid = verifyConnection(captureURL);
        final String tmp;
        if (valid && captureURL.toLowerCase().startsWith("http")) {
            streamDriver =  StreamDriver.MJPEG_STREAM;
            tmp = null;
        } else {
            if (valid) tmp = captureURL; else tmp = null;
            try {
                captureURL = getDevice().getMedia().getSnapshotUri(captureProfile.getToken());
            } catch (ConnectException | SOAPException e) {
                logger.error("Unable to get Snapshop URL for " + ipAddress + " e: "+e.toString());
            }
            if (captureURL != null && captureURL.contains(BOSCH_JPEG_FILTER)) {
                captureURL = captureURL.substring(0, captureURL.indexOf(BOSCH_JPEG_FILTER));
            }
            valid = verifyConnection(captureURL);
            if (valid) {
                streamDriver = StreamDriver.JPEG_POLL;
            } else {
                streamDriver = StreamDriver.SOFTWARE_DECODE;
                if (tmp != null) captureURL = tmp; else captureURL = streamUnicastURL;
            }
        }
    }

    /**
     * Runs URL discovery on first use, which also sets both URL fields and may select profiles.
     */
    public StreamDriver getCaptureDriver() {
        if (streamDriver == null) {
            extractURLs();
        }
        return streamDriver;
    }

    /**
     * A blank value triggers a full re-extraction, which re-probes the device and may change
     * streamDriver as well.
     */
    public String getCaptureURL() {
        if (StringUtils.isBlank(captureURL))
            extractURLs();
        return captureURL;
    }
    public String getUnicastStreamURL() {
        if (StringUtils.isBlank(streamUnicastURL))
            extractURLs();
        return streamUnicastURL;
    }
    /**
     * Does not trigger extraction; it returns null until another getter or processNewConfig has
     * run extractURLs.
     */
    public String getMulticastStreamURL() {
        return streamMulticastURL;
    }


    /**
     * Checks if the device is connected.
     * @return true if the device is connected
     */
    public boolean isDeviceConnected() {
        // Any exception counts as disconnected, including the NullPointerException raised when no
        // device was created.
        try {
            Date d = getDevice().getDate();
            return (d != null);
        } catch (Exception e) {
            return false;
        }
    }

    public void restartDevice() {
        try {
            getDevice().reboot();
        } catch (ConnectException | SOAPException e) {
            logger.error("Unable to reboot " + ipAddress, e);
        }
    }

    /**
     * Clamps the rate to 1..30 and converts it to an encoder interval with integer division by 30:
     * 12 fps gives interval 2, and 7 fps gives 4. The profile's encoder configuration is fetched
     * fresh from the device, changed, and written back whole.
     */
    private void setFrameRate(String token, int framerate) {
        try {
        if ( framerate > 30) {
            framerate = 30;
            logger.warn("Can't set frame rate greater than 30; defaulting to 30");
        }
        if (framerate < 1) {
            framerate = 1;
            logger.warn("Can't set frame rate less than 1 fps; defaulting to 1");
        }
        int encodingrate = 30 / framerate;
        VideoEncoderConfiguration vec = getDevice().getDevices().getProfile(token).getVideoEncoderConfiguration();
        VideoRateControl vr = vec.getRateControl();
        vr.setEncodingInterval(encodingrate);
        vec.setRateControl(vr);
        getDevice().getMedia().setVideoEncoderConfiguration(vec);
        }  catch (ConnectException | SOAPException e) {
                logger.error("Unable to set framerate " + ipAddress + " e: "+e.toString());
        }
    }

    public void setCaptureFPS(int fps) {
        if (captureProfile == null) {
            getProfiles();
        }
        setFrameRate(captureProfile.getToken(), fps);
    }
    public void setStreamFPS(int fps) {
        if (streamProfile == null) {
            getProfiles();
        }
        setFrameRate(streamProfile.getToken(), fps);
    }

    /**
     * Inverse of setFrameRate, also with integer division: interval 2 reads as 15 fps, so a stored
     * 12 fps reads back as 15.
     */
    private int getFrameRate(String token) {
        int encodingInt = getDevice().getDevices().getProfile(token).getVideoEncoderConfiguration().getRateControl().getEncodingInterval();
        return 30 / encodingInt;
    }

    public int getCaptureFPS() {
        if (captureProfile == null) {
            getProfiles();
        }
        return getFrameRate(captureProfile.getToken());
    }
    public int getStreamFPS() {
        if (streamProfile == null) {
            getProfiles();
        }
        return getFrameRate(streamProfile.getToken());
    }

    /**
     * Buckets a frame width by lower bounds, checked from largest down: 1280 gives HD720P, 704
     * gives D1 and 300 gives HQVGA; widths under 160 give DEFAULT.
     */
    private StreamResolution getResolution(int res) {
        StreamResolution resolution = StreamResolution.DEFAULT;
        if (res >= 1920) {
            resolution = StreamResolution.HD1080P;
        } else if (res >= 1280) {
            resolution = StreamResolution.HD720P;
        } else if (res >= 1024) {
            resolution = StreamResolution.XGA;
        } else if (res >= 800) {
            resolution = StreamResolution.SVGA;
        } else if (res >= 640) {
            resolution = StreamResolution.D1;
        } else if (res >= 320) {
            resolution = StreamResolution.CIF;
        } else if (res >= 240) {
            resolution = StreamResolution.HQVGA;
        } else if (res >= 160) {
            resolution = StreamResolution.QCIF;
        }
        return resolution;
    }

    /**
     * Returns the width and height written to the device for each resolution; null or any unlisted
     * value gives -1 x -1, which setVideoResolution treats as no change.
     */
    public VideoDimensions getVideoResolutionValue(StreamResolution streamRes) {
        int resWidth = -1;
        int resHeight = -1;
        if (null != streamRes)
            switch (streamRes) {
                case HD1080P:
                    resWidth = 1920;
                    resHeight = 1080;
                    break;
                case HD720P:
                case XGA:
                    resWidth = 1280;
                    resHeight = 720;
                    break;
                case SVGA:
                    resWidth = 768;
                    resHeight = 432;
                    break;
                case D1:
                    resWidth = 704;
                    resHeight = 480;
                    break;
                case CIF:
                    resWidth = 352;
                    resHeight = 240;
                    break;
                case HQVGA:
                case QCIF:
                    resWidth = 256;
                    resHeight = 144;
                    break;
                default:
                    break;
            }
        return new VideoDimensions(resWidth, resHeight);
    }

    /**
     * Writes only when the width is positive. The current encoder configuration is read from the
     * device, so every other encoder setting is sent back unchanged.
     */
    public void setVideoResolution(String token, VideoDimensions res) {
        try {
            int resWidth = res.getWidth();
            int resHeight = res.getHeight();
            if (resWidth > 0) {
                VideoEncoderConfiguration vec = getDevice().getDevices().getProfile(token).getVideoEncoderConfiguration();
                VideoResolution vr = vec.getResolution();
                vr.setHeight(resHeight);
                vr.setWidth(resWidth);
                vec.setResolution(vr);
                getDevice().getMedia().setVideoEncoderConfiguration(vec);
            }
        }  catch (ConnectException | SOAPException e) {
            logger.error("Unable to set resolution " + ipAddress + " e: "+e.toString());
        }
    }
    public void setVideoStreamResolution (StreamResolution streamRes) {
        if (streamProfile == null) {
            getProfiles();
        }
        setVideoResolution(streamProfile.getToken(), getVideoResolutionValue(streamRes));
    }
    public void setVideoCaptureResolution (StreamResolution streamRes) {
        if (captureProfile == null) {
            getProfiles();
        }
        setVideoResolution(captureProfile.getToken(),getVideoResolutionValue(streamRes));
    }

    /**
     * Looks the profile up again by token, so the device's current width is used rather than the
     * one cached in the Profile object.
     */
    private StreamResolution getVideoResolution(Profile profile) {
        VideoEncoderConfiguration vec = getDevice().getDevices().getProfile(profile.getToken()).getVideoEncoderConfiguration();
        return getResolution(vec.getResolution().getWidth());
    }
    public StreamResolution getVideoStreamResolution() {
        if (streamProfile == null) {
            getProfiles();
        }
        return getVideoResolution(streamProfile);
    }
    public StreamResolution getVideoCaptureResolution() {
        if (captureProfile == null) {
            getProfiles();
        }
        return getVideoResolution(captureProfile);
    }

    /**
     * Maps a quality level to the device's 0-100 quality scale. DEFAULT gives -1, which
     * setVideoQuality rejects, so nothing is written for it.
     */
    public int getQualityValue(StreamQuality quality){
        if (quality == StreamQuality.DEFAULT) return -1;
        int mQuality;
        switch (quality){
            case MINIMUM:
                mQuality = 0;
                break;
            case LOW:
                mQuality = 20;
                break;
            case MEDIUM:
                mQuality = 40;
                break;
            case STANDARD:
                mQuality = 55;
                break;
            case GOOD:
                mQuality = 70;
                break;
            case DETAILED:
                mQuality = 85;
                break;
            case EXCELLENT:
                mQuality = 100;
                break;
            default:
                mQuality = 70;
                break;
        }
        return mQuality;
    }

    /**
     * Buckets a 0-100 quality into levels with inclusive upper bounds: 62.5 gives GOOD and 85
     * gives DETAILED. Values at or below 0 give MEDIUM, and values above 100 give DEFAULT.
     */
    private StreamQuality getQuality(float mQuality) {
        StreamQuality quality;
        if(mQuality <= 0) {
            quality = StreamQuality.MEDIUM;
        } else if (0 < mQuality && mQuality <= 20) {
            quality = StreamQuality.LOW;
        } else if (20 < mQuality && mQuality <= 40) {
            quality = StreamQuality.MEDIUM;
        } else if (40 < mQuality && mQuality <= 55) {
            quality = StreamQuality.STANDARD;
        } else if (55 < mQuality && mQuality <= 70) {
            quality = StreamQuality.GOOD;
        } else if (70 < mQuality && mQuality <= 85) {
            quality = StreamQuality.DETAILED;
        } else if (85 < mQuality && mQuality <= 100) {
            quality = StreamQuality.EXCELLENT;
        } else {
            quality = StreamQuality.DEFAULT;
        }
        return quality;
    }

    /**
     * The device's float quality is truncated by the cast, so 62.9 reads as 62.
     */
    private int getVideoQuality(String token) {
        return (int)getDevice().getDevices().getProfile(token).getVideoEncoderConfiguration().getQuality();
    }

    public int getVideoStreamQuality() {
        if (streamProfile == null) {
            getProfiles();
        }
        return getVideoQuality(streamProfile.getToken());
    }
    public int getVideoCaptureQuality() {
        if (captureProfile == null) {
            getProfiles();
        }
        return getVideoQuality(captureProfile.getToken());
    }

    /**
     * Values outside 0..100 return without any device call and without logging.
     */
    private void setVideoQuality(String token, int quality) {
        try {
            final float q = quality;
            if (q > 100.0f || q < 0.0f) return;
            VideoEncoderConfiguration vec = getDevice().getDevices().getProfile(token).getVideoEncoderConfiguration();
            vec.setQuality(q);
            getDevice().getMedia().setVideoEncoderConfiguration(vec);
        } catch (ConnectException | SOAPException e){
            logger.error("Unable to set quality " + ipAddress + " e: " + e.toString());
        }
    }

    public void setVideoStreamQuality(int quality) {
        if (streamProfile == null) {
            getProfiles();
        }
        setVideoQuality(streamProfile.getToken(), quality);
    }
    public void setVideoCaptureQuality(int quality) {
        if (captureProfile == null) {
            getProfiles();
        }
        setVideoQuality(captureProfile.getToken(), quality);
    }

    /**
     * Loads PTZ data on demand; returns 0 when no PTZ node supplied a zoom range.
     */
    public float getMaxZoom() {
        if (zoomRange == null) {
            setupPTZVariables();
        }
        if (zoomRange == null) {
            return 0.0f;
        }
        return zoomRange.getMax();
    }

    /**
     * Reads pan, tilt, zoom and motion flags from the PTZ status of the capture profile, and
     * auto-focus mode from the imaging settings of that profile's video source. Any part the
     * device omits leaves its value at 0 or false.
     */
    public CameraViewState getCameraState() {
        if (captureProfile == null) {
            getProfiles();
        }
        float pan = 0.0f;
        float tilt = 0.0f;
        float zoom = 0.0f;
        float focus = 0.0f;
        boolean autoFocus = false;
        boolean moving = false;
        boolean zooming = false;
        PTZStatus status = getDevice().getPtz().getStatus(captureProfile.getToken());
        if (status != null) {
            PTZMoveStatus move = status.getMoveStatus();
            if (move != null) {
                moving = (move.getPanTilt() == MoveStatus.MOVING);
                zooming = (move.getZoom() == MoveStatus.MOVING);
            }
            PTZVector vector = status.getPosition();
            if (vector != null) {
                Vector2D pt = vector.getPanTilt();
                if (pt != null) {
                    pan = pt.getX();
                    tilt = pt.getY();
                }
                Vector1D z = vector.getZoom();
                if (z != null) {
                    zoom = z.getX();
                }
            }
        }
        ImagingSettings20 imaging = getDevice().getImaging().getImagingSettings(captureProfile.getVideoSourceConfiguration().getSourceToken());
        if (imaging != null) {
            FocusConfiguration20 fconf = imaging.getFocus();
            if (fconf != null) {
                autoFocus = (fconf.getAutoFocusMode() == AutoFocusMode.AUTO);
            }
        }
        return new CameraViewState(pan, tilt, zoom, focus, autoFocus, moving, zooming);
    }

    /**
     * PTZ setup reruns on every call while zoomRange is still null. Each absolute target is
     * wrapped into the device's range before sending; SOAP errors are logged and reported as
     * false.
     */
    public boolean moveAbsolute(float pan, float tilt, float zoom) {
        if (zoomRange == null && isCreated()) { setupPTZVariables(); }
        if (!isPTZ) { return false; }
        if (captureProfile == null) {
            getProfiles();
        }
        try {
            return getDevice().getPtz().absoluteMove(captureProfile.getToken(),
                    getValidPosition(panRange, pan),
                    getValidPosition(tiltRange, tilt),
                    getValidPosition(zoomRange, zoom));
        } catch (SOAPException e) {
            logger.error("Error processing Move message "+ipAddress, e);
            return false;
        }
    }
    /**
     * Unlike moveAbsolute, the pan, tilt and zoom values are sent as given, without range
     * wrapping.
     */
    public boolean moveConsistant(float pan, float tilt, float zoom) {
        if (zoomRange == null && isCreated()) { setupPTZVariables(); }
        if (!isPTZ) { return false; }
        if (captureProfile == null) {
            getProfiles();
        }
        return getDevice().getPtz().continuousMove(captureProfile.getToken(), pan, tilt, zoom);
    }

    /**
     * Builds an imaging-service Move request with a continuous focus speed for the capture
     * profile's video source and sends it as a raw SOAP imaging request. It returns false on a
     * SOAP or connection error or a null response, and true otherwise.
     */
    public boolean continuousFocus(float value) {
        if (captureProfile == null) {
            getProfiles();
        }
        Move               request;
        MoveResponse       response;
        ContinuousFocus    focus;
        FocusMove          focusMove;
        request = new Move();
        response = new MoveResponse();
        focus = new ContinuousFocus();
        focus.setSpeed(value);
        focusMove = new FocusMove();
        focusMove.setContinuous(focus);
        request.setVideoSourceToken(captureProfile.getVideoSourceConfiguration().getSourceToken());
        request.setFocus(focusMove);
        try {
            response = (MoveResponse) getDevice().getSoap().createSOAPImagingRequest(request, response, true);
        } catch (SOAPException | ConnectException e) {
            e.printStackTrace();
            return false;
        }
        if (response == null) {
            return false;
        }
        return true;
    }

    /**
     * Stops PTZ motion on the capture profile; it uses the same lazy PTZ setup and non-PTZ check
     * as the move methods.
     */
    public boolean stopCamera() {
        if (zoomRange == null && isCreated()) { setupPTZVariables(); }
        if (!isPTZ) { return false; }
        if (captureProfile == null) {
            getProfiles();
        }
        return getDevice().getPtz().stopMove(captureProfile.getToken());
    }


}
