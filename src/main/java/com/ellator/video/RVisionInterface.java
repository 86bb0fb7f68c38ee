/*
 * Drives a networked camera over two channels: HTTP CGI requests made through a digest
 * authenticator, and a raw TCP socket that carries binary pan/tilt commands and position queries.
 * The configuration, stream-URL and most PTZ methods funnel into sendCGICommand, which parses the
 * line-oriented reply into a name/value map that setParameter, getParameter and the resolution
 * helpers read. Stream URLs are built from a StreamConfig by getAxisOptions, which itself queries
 * the device for its supported resolutions. The socket and its streams are opened in the
 * constructor and shared by setPanTiltZoomFocus and getPositionData. The lastPan, lastTilt,
 * lastZoom and lastFocus fields hold the most recently sent jog rates.
 */
package com.ellator.video;

import com.google.common.base.Splitter;
import com.torredor.camera.CameraViewState;
import com.torredor.config.PTZConfig;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDriver;
import com.torredor.config.StreamQuality;
import com.torredor.config.StreamResolution;
import com.torredor.util.DigestAuthenticator;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.ActorSystemConstants;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RVisionInterface {

    private static final Logger logger = LoggerFactory.getLogger(AXISInterface.class);
    /**
     * Reply line that marks a successful update; parseSetResult looks for this exact key in the
     * parsed map.
     */
    private static final String goodResultString = "OK";
    private static final String errorResultString = "Error";
    /**
     * Parameter names take the zero-based image index, so channel 1 becomes
     * Image.I0.Appearance.Resolution; the two formats below follow the same rule.
     */
    public static final String ResolutionFormatString = "Image.I%d.Appearance.Resolution";
    public static final String QualityFormatString = "Image.I%d.Appearance.Compression";
    public static final String FrameRateFormatString = "Image.I%d.Stream.FPS";
    /**
     * Carries every HTTP CGI request; sendCGICommand closes it after each call.
     */
    private final DigestAuthenticator authenticator;
    /**
     * Raw TCP link for the binary pan/tilt path, kept open for the object's lifetime and shared by
     * setPanTiltZoomFocus and getPositionData.
     */
    private final Socket socket;
    /**
     * Buffered, so each write must be followed by flush before the bytes reach the device.
     */
    private final DataOutputStream dOut;
    /**
     * Reads socket replies as characters in the platform default charset; getPositionData keeps
     * only the low hex digit of each.
     */
    private final BufferedReader bufferedReader;
    /**
     * Written as-is by getPositionData to request the current position.
     */
    private final byte[] query = new byte[]{(byte) 0x81, 0x09, 0x06, 0x12, (byte) 0xFF};
    private final byte[] queryZoom = new byte[]{(byte) 0x81, 0x09, 0x04, 0x47, (byte) 0xFF};
    private final String panTiltZoomStr = "8101060218180P0Q0R0S0T0U0V0WFF";

    /**
     * Takes protocol, host, control port and credentials from a stream device description.
     */
    public RVisionInterface(StreamDeviceConfig deviceConfig) throws IOException {
        this(deviceConfig.getProtocolName(), deviceConfig.getHostName(), deviceConfig.getControlPort(), deviceConfig.getUsername(), deviceConfig.getPassword());
    }

    /**
     * PTZ configurations always use HTTP for the CGI channel.
     */
    public RVisionInterface(PTZConfig deviceConfig) throws IOException {
        this(ProtocolType.HTTP, deviceConfig.getIPAddress(), deviceConfig.getPort(), deviceConfig.getUsername(), deviceConfig.getPassword());
    }

    /**
     * The port argument only reaches the authenticator; the raw socket always connects to port
     * 1024 on the same host, and construction fails with IOException when that socket cannot be
     * opened.
     */
    public RVisionInterface(ProtocolType protocol, String hostName, int port, String username, byte[] password) throws IOException {
        authenticator = new DigestAuthenticator(protocol, hostName, port);
        authenticator.setCredentials(username, password);
        socket = new Socket(hostName, 1024);
        // Reads block for at most 3 seconds; a timeout surfaces as an IOException in
        // getPositionData, which then returns its default values.
        socket.setSoTimeout(3000);
        dOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }

    /**
     * Passes the authenticator a date query URL built on its base string.
     */
    public void connect() {
        authenticator.connect(authenticator.getMainString() + "/axis-cgi/date.cgi?action=get");
    }

    /**
     * Builds a config from the device's current settings, giving capture and streaming the same
     * fps, quality and resolution. Each read is a separate CGI request; a missing or non-positive
     * fps becomes 10 and a missing quality 30.
     */
    public StreamConfig getDefaultStreamConfig(StreamDeviceConfig deviceConfig, int channelNumber) {
        StreamConfig sc = new StreamConfig();
        sc.setCaptureDriver(StreamDriver.MJPEG_STREAM);
        sc.setDescription(deviceConfig.getHostName() + '#' + channelNumber);
        sc.setEnabled(true);

        int fps = 0;
        try {
            fps = getIntParameter(String.format(FrameRateFormatString, (channelNumber - 1)), 10);
        } catch (Exception e) {
            logger.info("Error Getting AXIS frame rate", e);
        }
        // Covers both a failed read and a device that reports 0 or a negative rate.
        if (fps <= 0) {
            fps = 10;
        }

        int quality = StreamConfig.DEFAULT_QUALITY;
        try {
            // getIntParameter already returns 30 when the parameter is absent or not a number, so
            // DEFAULT_QUALITY survives only when some other exception escapes.
            quality = getIntParameter(String.format(QualityFormatString, (channelNumber - 1)), 30);
        } catch (Exception e) {
            logger.info("Error Getting AXIS quality", e);
        }
        // The resolution query uses the one-based channel number directly, unlike the parameter
        // names above.
        StreamResolution resolution = getCurrentResolution(channelNumber);

        sc.setVideoCaptureFps(fps);
        sc.setVideoCaptureQuality(quality);
        sc.setVideoCaptureResolution(resolution);

        sc.setVideoStreamFps(fps);
        sc.setVideoStreamQuality(quality);
        sc.setVideoStreamResolution(resolution);

        return sc;
    }

    /**
     * Joins the non-empty option strings into a query string, the first prefixed with ? and later
     * ones with &. For channel 1, fps 10, quality 30 (if that differs from DEFAULT_QUALITY) and a
     * DEFAULT resolution this yields ?camera=1&fps=10&compression=30; with every option empty it
     * returns an empty string.
     */
    private String getAxisOptions(StreamDeviceConfig deviceConfig, StreamConfig streamConfig, int channelNumber, boolean capture) {
        StringBuilder sb = new StringBuilder();
        int numOptions = 0;
        ArrayList<String> options = new ArrayList<>();

        options.add(getFeedOptionString(channelNumber));
        options.add(getFPSOptionString(capture ? streamConfig.getVideoCaptureFps() : streamConfig.getVideoStreamFps()));
        options.add(getQualityOptionString(capture ? streamConfig.getVideoCaptureQuality() : streamConfig.getVideoStreamQuality()));
        // Unless the resolution is DEFAULT, this asks the device for its resolution list, so
        // building a URL performs a CGI request.
        options.add(getResolutionOptionString(capture ? streamConfig.getVideoCaptureResolution() : streamConfig.getVideoStreamResolution()));

        for (String s : options) {
            if (!s.isEmpty()) {
                if (++numOptions == 1) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public String getUnicastStream(StreamDeviceConfig deviceConfig, StreamConfig streamConfig, int channelNumber) {
        StringBuilder sb = new StringBuilder();
        sb.append("rtsp://").append(deviceConfig.getHostName());
        if (streamConfig.getVideoStreamIPPort() > 0) {
            sb.append(':').append(streamConfig.getVideoStreamIPPort());
        }
        sb.append("/axis-media/media.amp");
        sb.append(getAxisOptions(deviceConfig, streamConfig, channelNumber, false));
        return sb.toString();
    }

    /**
     * Makes no device call and always reports success.
     */
    public boolean setMulticast(int channelNumber, boolean use) {
        boolean result = true;
        //no multicasts yet
        return result;
    }

    /**
     * Returns exactly the URL getUnicastStream builds.
     */
    public String getMulticastStream(StreamDeviceConfig deviceConfig, StreamConfig streamConfig, int channelNumber) {
        return getUnicastStream(deviceConfig, streamConfig, channelNumber);
    }

    /**
     * Starts from the device's base URL rather than a fixed scheme and reads the capture fields of
     * the stream config instead of the stream fields.
     */
    public String getCaptureStream(StreamDeviceConfig deviceConfig, StreamConfig streamConfig, int channelNumber) {
        StringBuilder sb = new StringBuilder();
        sb.append(deviceConfig.getBaseURL());
        if (streamConfig.getVideoCaptureIPPort() > 0) {
            sb.append(':').append(streamConfig.getVideoCaptureIPPort());
        }
        sb.append("/axis-cgi/mjpg/video.cgi");
        sb.append(getAxisOptions(deviceConfig, streamConfig, channelNumber, true));
        return sb.toString();
    }

    /**
     * Steps run in this order: DHCP time is turned off and the sync source set to None, the date
     * is written from the current instant in the given zone, and only then, for a non-blank
     * server, is the source switched to NTP with that server.
     */
    public void setClock(String timeServer, String timeZoneStr) {
        setParameter("Time.ObtainFromDHCP", false);
        setParameter("Time.SyncSource", "None");
        // An unrecognized zone ID yields GMT, as TimeZone.getTimeZone does.
        TimeZone tz = TimeZone.getTimeZone(timeZoneStr);
        Calendar cal = Calendar.getInstance(tz);
        logger.info("Setting clock of " + authenticator.getHostName() + " to " + cal.getTime().toString());
        // Calendar.MONTH counts from 0, hence the +1; HOUR_OF_DAY gives the 24-hour value.
        sendCGICommand(String
                .format("date.cgi?action=set&year=%d&month=%d&day=%d&hour=%d&minute=%d&second=%d", cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                        cal.get(Calendar.SECOND)));
        if (StringUtils.isNotBlank(timeServer)) {
            setParameter("Time.SyncSource", "NTP");
            setParameter("Time.NTP.Server", timeServer);
        }
    }

    /**
     * Writes each overlay setting as a separate CGI update whose result is ignored; the one-based
     * channel maps to the zero-based Image.I index.
     */
    public void setOverlay(int channel, String cameraName, boolean enabled, StreamResolution resolution) {

        String channelStrPrefix = String.format("Image.I%d.Text.", (channel - 1));
        setParameter(channelStrPrefix + "BGColor", "semitransparent");
        setParameter(channelStrPrefix + "ClockEnabled", enabled);
        setParameter(channelStrPrefix + "Color", "white");
        setParameter(channelStrPrefix + "DateEnabled", enabled);
        setParameter(channelStrPrefix + "Position", "top");
        setParameter(channelStrPrefix + "TextEnabled", enabled);

        // Stays true for the default medium size too, so only the three small resolutions drop the
        // suffix appended below.
        boolean large = true;
        String textSize;
        switch (resolution) {
            case HD1080P:
            case HD720P:
            case XGA:
                textSize = "large";
                break;
            case CIF:
            case HQVGA:
            case QCIF:
                textSize = "small";
                large = false;
                break;
            default:
                textSize = "medium";
        }
        setParameter(channelStrPrefix + "TextSize", textSize);

        try {
            StringBuilder sb = new StringBuilder();
            // The name is encoded here because setParameter puts values into the URL as they are;
            // the suffix below is already in encoded form and is appended after encoding so it is
            // not encoded again.
            sb.append(URLEncoder.encode(cameraName, ActorSystemConstants.charset.displayName()));
            if (large) {
                sb.append("%20%23B%20Mbps%20%23R%20fps");
            }
            logger.info("Setting label to " + authenticator.getHostName() + ":" + sb.toString());
            setParameter(channelStrPrefix + "String", sb.toString());
        } catch (UnsupportedEncodingException e) {
            logger.error("Can not set AXIS overlay text", e);
        }
    }

    /**
     * Channels of 0 or below give an empty string, which getAxisOptions skips.
     */
    private String getFeedOptionString(int channel) {
        if (channel > 0) {
            return "camera=" + (channel);
        }
        return "";
    }

    /**
     * Rates of 0 or below likewise give an empty string and no fps option.
     */
    private String getFPSOptionString(int fps) {
        if (fps > 0) {
            return "fps=" + fps;
        }
        return "";
    }

    /**
     * Maps quality levels to compression numbers, where a higher number means a lower level, from
     * MINIMUM at 100 down to EXCELLENT at 0; DEFAULT gives null.
     */
    public Integer getQualityValue(StreamQuality quality) {
        if (quality == StreamQuality.DEFAULT) {
            return null;
        }
        int mQuality = 30;
        switch (quality) {
            case MINIMUM:
                mQuality = 100;
                break;
            case LOW:
                mQuality = 80;
                break;
            case MEDIUM:
                mQuality = 60;
                break;
            case STANDARD:
                mQuality = 45;
                break;
            case GOOD:
                mQuality = 30;
                break;
            case DETAILED:
                mQuality = 15;
                break;
            case EXCELLENT:
                mQuality = 0;
                break;
            default:
                // Reached only for levels not listed above.
                mQuality = 30;
        }
        return mQuality;
    }

    /**
     * Inverse of getQualityValue by ranges, each threshold being the lower bound of a level: 50
     * lies in [45, 60) and gives STANDARD. Every value getQualityValue produces maps back to its
     * own level, and negatives give EXCELLENT.
     */
    public StreamQuality getQuality(int mQuality) {
        StreamQuality quality;
        if (mQuality < 15) {
            quality = StreamQuality.EXCELLENT;
        } else if (mQuality < 30) {
            quality = StreamQuality.DETAILED;
        } else if (mQuality < 45) {
            quality = StreamQuality.GOOD;
        } else if (mQuality < 60) {
            quality = StreamQuality.STANDARD;
        } else if (mQuality < 80) {
            quality = StreamQuality.MEDIUM;
        } else if (mQuality < 100) {
            quality = StreamQuality.LOW;
        } else {
            quality = StreamQuality.MINIMUM;
        }
        return quality;
    }

    /**
     * A quality equal to the config's default adds no compression option.
     */
    private String getQualityOptionString(int quality) {
        return quality == StreamConfig.DEFAULT_QUALITY ? "" : "compression=" + quality;
    }

    /**
     * Numeric strings are classified by width alone: 1280x720 gives HD720P and 1024x768 gives XGA,
     * while widths under 160 stay DEFAULT. A string without a lowercase x is looked up by name
     * through StreamResolution.get; any exception, such as a non-numeric width, is logged and
     * yields DEFAULT.
     */
    public StreamResolution getResolution(String resString) {
        if (resString == null) {
            return StreamResolution.DEFAULT;
        }
        StreamResolution resolution = StreamResolution.DEFAULT;
        try {
            int x = 0;
            if (resString.contains("x")) {
                String[] parts = resString.split("x");
                x = Integer.parseInt(parts[0]);

                if (x >= 1920) {
                    resolution = StreamResolution.HD1080P;
                } else if (x >= 1280) {
                    resolution = StreamResolution.HD720P;
                } else if (x >= 1024) {
                    resolution = StreamResolution.XGA;
                } else if (x >= 800) {
                    resolution = StreamResolution.SVGA;
                } else if (x >= 640) {
                    resolution = StreamResolution.D1;
                } else if (x >= 320) {
                    resolution = StreamResolution.CIF;
                } else if (x >= 240) {
                    resolution = StreamResolution.HQVGA;
                } else if (x >= 160) {
                    resolution = StreamResolution.QCIF;
                }
            } else {
                //must be one of the text versions of "normal size"
                resolution = StreamResolution.get(resString);
            }
        } catch (Exception e) {
            logger.error("Bad Resolution String: " + resString);
        }
        return resolution;
    }

    /**
     * An empty reply, including one left by an IOException in sendCGICommand, gives DEFAULT.
     */
    public StreamResolution getCurrentResolution(int channelNumber) {
        String value, width = null, height = null;
        Map<String, String> commandOut = sendCGICommand("imagesize.cgi?camera=" + channelNumber);
        if (commandOut.size() == 0) {
            return StreamResolution.DEFAULT;
        }

        value = null;
        // Keys match by substring, so any key containing width or height counts; value ends as the
        // value of the last entry iterated.
        for (String key : commandOut.keySet()) {
            value = commandOut.get(key).trim();
            if (key.contains("width")) {
                width = value;
            } else if (key.contains("height")) {
                height = value;
            }
        }
        // Without a width key that last value is parsed as a named resolution; a width without a
        // height gives a string such as 640xnull, whose width still parses, here to D1.
        if (width == null) {
            //probably a text resolution
            return getResolution(value);
        }
        return getResolution(width + "x" + height);
    }

    /**
     * Picks the device value for a requested resolution from the supported list the device
     * reports: null for DEFAULT, an empty string when nothing can be read. A list that mentions
     * CIF yields one of the names D1, CIF or QCIF; any other list yields the nearest WIDTHxHEIGHT
     * entry.
     */
    public String getResolutionValue(final StreamResolution resolution) {
        if (resolution == StreamResolution.DEFAULT) {
            return null;
        }

        Map<String, String> commandOut = sendCGICommand("param.cgi?action=list&group=Properties.Image.Resolution");
        if (commandOut.size() == 0) {
            return "";
        }

        String listOfResolutions = commandOut.get("Properties.Image.Resolution");
        if (listOfResolutions == null || listOfResolutions.trim() == null) {
            return "";
        }

        String val = "";
        if (listOfResolutions.contains("CIF")) {
            // Resolutions not listed in this switch leave val empty.
            switch (resolution) {
                case D1:
                case HD1080P:
                case HD720P:
                case SVGA:
                case XGA:
                    val = "D1";
                    break;
                case CIF:
                case HQVGA:
                    val = "CIF";
                    break;
                case QCIF:
                    val = "QCIF";
                    break;
            }
        } else {
            // Width mapped to the tallest height seen for it, kept sorted by width.
            TreeMap<Integer, Integer> res = new TreeMap<>();
            String[] rawres = listOfResolutions.split(",");
            for (String s : rawres) {
                int t = s.indexOf("x");
                // Entries without an x, or starting with one, are skipped; entries whose parts are
                // not integers are logged and skipped.
                if (t > 0) {
                    try {
                        int h = Integer.valueOf(s.substring(0, t));
                        int v = Integer.valueOf(s.substring(t + 1));
                        // Duplicate widths keep the larger height: 1280x720 followed by 1280x960
                        // leaves 1280 mapped to 960.
                        if (!res.containsKey(h) || res.containsKey(h) && res.get(h) < v) {
                            res.put(h, v);
                        }
                    } catch (NumberFormatException e) {
                        logger.error("can not parse numbers: " + s);
                    }
                }
            }
            if (!res.isEmpty()) {
                int h;
                // Takes the narrowest width at or above the resolution's minimum width, or the
                // widest available when none is large enough. With widths 640, 1280 and 1920, a
                // minimum of 1000 gives 1280 and a minimum of 2000 gives 1920.
                SortedMap<Integer, Integer> subres = res.tailMap(resolution.getMinX());
                if (subres == null || subres.isEmpty()) {
                    h = res.lastKey();
                } else {
                    h = subres.firstKey();
                }
                int v = res.get(h);
                val = h + "x" + v;
            }
        }
        return val;
    }

    /**
     * Only a DEFAULT resolution, which maps to null, drops the option.
     */
    private String getResolutionOptionString(StreamResolution resolution) {
        String sRes = getResolutionValue(resolution);
        return sRes == null ? "" : "resolution=" + (sRes);
    }

    /**
     * Synchronized, so requests on the shared authenticator do not interleave. The URL is the
     * authenticator's base string, the CGI directory and the command; each reply line becomes a
     * map entry: a line reading OK in any case under itself, name=value lines under the name, and
     * other lines with an empty value. Never returns null; an IOException is logged and the
     * entries parsed so far are returned, often none.
     */
    public synchronized Map<String, String> sendCGICommand(String command) {
        InputStream input;
        BufferedReader br;
        HashMap<String, String> outMap = new HashMap<>();

        try {
            String call = new StringBuilder().append(authenticator.getMainString()).append("/axis-cgi/").append(command).toString();
            logger.info("AXIS Command:" + call);

            input = authenticator.get(call);
            if (input != null) { //some functions have no output
                br = new BufferedReader(new InputStreamReader(input));
                String line;
                while ((line = br.readLine()) != null) {
                    try {
                        if (line.toUpperCase().trim().equals(goodResultString)) {
                            // The key is the raw line, so parseSetResult only recognises a line
                            // that is exactly OK; ok, or OK with surrounding spaces, is stored
                            // under a different key.
                            outMap.put(line, line);
                        } else if (line.contains("=")) //is this info output name=value
                        {
                            // Only the first two parts are kept, so a=b=c stores a with value b; a
                            // line like a= has no second part, throws, and is logged and skipped.
                            // A repeated name keeps its last value.
                            String[] spart = line.split("=");
                            outMap.put(spart[0], spart[1]);
                        } else {
                            outMap.put(line, "");
                        }
                    } catch (Exception e) {
                        logger.warn("Unexpected Input from " + command + " : " + line + " : " + e.toString());
                    }
                }
                br.close();
            }
        } catch (IOException mue) {
            logger.info("Error getting AXIS CGI info " + mue.getMessage());
        } finally {
            try {
                // Runs after every request, whether it succeeded or failed.
                authenticator.close();
            } catch (IOException e) {
                logger.info("Error closing AXIS connection: " + e.getMessage());
            }
        }

        logger.trace("Parsed Response:" + outMap.toString());
        return outMap;
    }

    private boolean parseSetResult(Map<String, String> response) {
        return response.containsKey(goodResultString);
    }

    /**
     * Values go into the URL unencoded; Time.SyncSource with None sends
     * param.cgi?action=update&Time.SyncSource=None.
     */
    public boolean setParameter(String param, String value) {
        return parseSetResult(sendCGICommand(String.format("param.cgi?action=update&%s=%s", param, value)));
    }

    public boolean setParameter(String param, int value) {
        return (setParameter(param, String.valueOf(value)));
    }

    /**
     * Booleans are sent as yes or no.
     */
    public boolean setParameter(String param, boolean value) {
        return (setParameter(param, value ? "yes" : "no"));
    }

    /**
     * Lists the group named by param and returns the entry whose key equals it exactly, or null
     * when the reply has no such line.
     */
    public String getParameter(String param) {
        Map<String, String> result = sendCGICommand("param.cgi?action=list&group=" + param);
        return result.get(param);
    }

    /**
     * Returns the parsed value when the parameter is an integer, negatives included; a missing or
     * non-numeric parameter gives defaultValue.
     */
    public int getIntParameter(String param, int defaultValue) {
        String result = getParameter(param);
        int iresult = -1;
        if (result != null) {
            try {
                return Integer.parseInt(result);
            } catch (NumberFormatException e) {
                logger.warn("Bad Integer returned: " + result);
            }
        }
        return (iresult < 0) ? defaultValue : iresult;
    }

    /**
     * Accepts yes or true in any case; anything else, or a missing parameter, is false.
     */
    public boolean getBooleanParameter(String param) {
        String result = getParameter(param);
        if (result != null) {
            return (result.equalsIgnoreCase("yes") || result.equalsIgnoreCase("true"));
        }
        return false;
    }

    /**
     * Moves to the preset Home position
     *
     */
    public void moveHome() {
        // As with the other PTZ commands below, the parsed reply is discarded.
        sendCGICommand("com/ptz.cgi?move=home");
    }

    /**
     * Angles are appended through Double.toString, so 12.5 sends pan=12.5.
     */
    public void setPan(double angle) {
        sendCGICommand("com/ptz.cgi?pan=" + angle);
    }

    public void setRPan(double angle) {
        sendCGICommand("com/ptz.cgi?rpan=" + angle);
    }

    public void setTilt(double angle) {
        sendCGICommand("com/ptz.cgi?tilt=" + angle);
    }

    public void setRTilt(double angle) {
        sendCGICommand("com/ptz.cgi?rtilt=" + angle);
    }

    public void setZoom(int position) {
        sendCGICommand("com/ptz.cgi?zoom=" + position);
    }

    public void setFocus(int position) {
        sendCGICommand("com/ptz.cgi?focus=" + position);
    }

    public void setPanTilt(double anglePan, double angleTilt) {
        sendCGICommand("com/ptz.cgi?pan=" + anglePan + "&tilt=" + angleTilt);
    }

    /**
     * A socket failure is logged through java.util.logging instead of being thrown.
     */
    public void setPanTiltZoom(double anglePan, double angleTilt, int zoomPosition, String whereCall) {
        try {
            setPanTiltZoomFocus(anglePan, angleTilt, zoomPosition, 0, whereCall);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(RVisionInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Encodes pan then tilt as hex text behind a fixed prefix, converts it to bytes and writes
     * them on the raw socket; zoom and focus then follow as a CGI command. Each angle's integer
     * part becomes three hex digits, each in its own byte with a leading 0, and the first two
     * decimal digits of its fraction become one byte.
     */
    public void setPanTiltZoomFocus(double anglePan, double angleTilt, int zoomPosition, int focusPosition, String whereCall) throws IOException {
        StringBuilder command = new StringBuilder("810106021818");

        // Relies on Double.toString giving plain digits around a dot; an angle printed in exponent
        // form, such as 0.0005 as 5.0E-4, makes parseInt throw NumberFormatException.
        String[] split = Double.toString(angleTilt).split("\\.");
        StringBuilder tilt = new StringBuilder();
        // Masking keeps the low byte, so a negative tilt is sent in two's complement: -5 becomes
        // 251, hex fb.
        tilt.append(Integer.toHexString(Integer.parseInt(split[0]) & 0xFF));
        tilt.reverse();
        // Reversing, padding and reversing back left-pads to three digits: 78 becomes 078.
        while (tilt.length() < 3) {
            tilt.append("0");
        }
        tilt.reverse();
        // The three inserts give each digit its own byte: 078 becomes 000708.
        tilt.insert(0, "0");
        tilt.insert(2, "0");
        tilt.insert(4, "0");

        // The fraction is cut or padded to two decimal digits that are sent as one byte: .4
        // becomes 40, hex 28, and .345 becomes 34, hex 22.
        if (split[1].length() > 2) {
            String val1 = Character.toString((split[1].charAt(0)));
            String val2 = Character.toString((split[1].charAt(1)));
            split[1] = val1 + val2;
        } else if (split[1].length() < 2) {
            split[1] = split[1] + "0";
        }
        String tdec = Integer.toHexString(Integer.parseInt(split[1]) & 0xFF);
        // Keeps the fraction byte at two hex digits: a fraction of .05 gives 5, sent as 05.
        if (tdec.length() < 2) {
            tilt.append("0");
        }
        tilt.append(tdec);

        //pan calculation
        split = Double.toString(anglePan).split("\\.");
        StringBuilder pan = new StringBuilder();
        // Same layout as tilt but without the byte mask: 310 is hex 136 and becomes 010306.
        pan.append(Integer.toHexString(Integer.parseInt(split[0])));
        pan.reverse();
        while (pan.length() < 3) {
            pan.append("0");
        }
        pan.reverse();
        pan.insert(0, "0");
        pan.insert(2, "0");
        pan.insert(4, "0");

        if (split[1].length() > 2) {
            String val1 = Character.toString((split[1].charAt(0)));
            String val2 = Character.toString((split[1].charAt(1)));
            split[1] = val1 + val2;
        } else if (split[1].length() < 2) {
            split[1] = split[1] + "0";
        }
        String dec = Integer.toHexString(Integer.parseInt(split[1]) & 0xFF);
        if (dec.length() < 2) {
            pan.append("0");
        }
        pan.append(dec);

        // For pan 310.4 and tilt 120.0 this gives the prefix, then 01030628, then 00070800, then
        // FF: 30 hex digits, or 15 bytes.
        command.append(pan).append(tilt).append("FF");

        String commandFinal = command.toString();

        System.out.println(commandFinal);

        // Each pair of hex digits becomes one byte; the trailing FF parses as 255 and is stored as
        // the byte -1.
        Iterable<String> pieces = Splitter.fixedLength(2).split(commandFinal);

        byte[] toSend = new byte[commandFinal.length() / 2];
        int pos = 0;
        for (String s : pieces) {
            System.out.println(Integer.parseInt(s, 16));
            toSend[pos] = (byte) Integer.parseInt(s, 16);
            pos++;
        }

        // flush pushes the buffered bytes out at once; an IOException here skips the CGI request
        // below.
        dOut.write(toSend);
        dOut.flush();
        // zoom and focus go over the CGI; setPanTiltZoom hands focus 0, which is no focus position
        sendCGICommand("com/ptz.cgi?zoom=" + zoomPosition + (focusPosition == 0 ? "" : "&focus=" + focusPosition));
    }

    /**
     * An empty command requests the bare CGI directory; the result is the parsed map's toString
     * form.
     */
    public String getServerReport() {
        Map<String, String> response = sendCGICommand("");
        return (response.toString());
    }

    /**
     * All four keys are seeded with 0.0, so every early return still yields parseable values; only
     * pan and tilt are ever replaced.
     */
    public Map<String, String> getPositionData() {
        Map<String, String> results = new HashMap<>();
        results.put("pan", "0.0");
        results.put("tilt", "0.0");
        results.put("zoom", "0.0");
        results.put("focus", "0.0");

        try {
            // Sends the fixed query, then reads up to 11 characters, stopping early at end of
            // stream; each character contributes only its low hex digit.
            dOut.write(query);
            dOut.flush();
            boolean starting = true;
            ArrayList<String> response = new ArrayList<>();
            while (starting) {
                int charCode = bufferedReader.read();
                if (charCode < 0) {
                    break;
                }
                String tmp = Integer.toHexString(charCode & 0xFF);
                response.add(tmp.charAt(tmp.length() - 1) + "");

                starting = response.size() < 11;
            }

            String pan = "";
            String panDec = "";
            String tilt = "";
            String tiltDec = "";
            // A short reply leaves the seeded values in place.
            if (response.size() != 11) {
                return results;
            }

            // Positions 2 to 4 give the pan integer digits and 5 its fraction digit, positions 6
            // to 8 and 9 do the same for tilt, and 0, 1 and 10 are ignored. Digits 1, 3, 6 and 2
            // at positions 2 to 5 give pan 310.2.
            for (int i = 0; i < response.size(); i++) {
                if (i > 1 && i <= 5) {
                    if (i == 5) {
                        panDec += response.get(i);
                    } else {
                        pan += response.get(i);
                    }
                }

                if (i > 5 && i <= 9) {
                    if (i == 9) {
                        tiltDec += response.get(i);
                    } else {
                        tilt += response.get(i);
                    }
                }
            }

            int panVal = Integer.parseInt(pan, 16);
            int panDecVal = Integer.parseInt(panDec, 16);
            // Tilt digits 0, f and b read as 251, and the cast turns that into -5, matching what
            // setPanTiltZoomFocus encodes.
            int tiltVal = (byte) Integer.parseInt(tilt, 16); // a signed byte, as sent
            int tiltDecVal = Integer.parseInt(tiltDec, 16);

            // The fraction is one hex digit printed in decimal, so a digit a gives a fraction of
            // .10.
            results.put("pan", panVal + "." + panDecVal);
            results.put("tilt", tiltVal + "." + tiltDecVal);
            return results;
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(RVisionInterface.class.getName()).log(Level.SEVERE, null, ex);
            return results;
        }

    }

    /**
     * Only the four keys seeded by getPositionData are present in its map; a value that fails to
     * parse gives 0.0.
     */
    public double getRawPositionData(String field) {
        Map<String, String> response = getPositionData();
        try {
            return Double.parseDouble(response.get(field));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public double getPan() {
        return getRawPositionData("pan");
    }

    public double getTilt() {
        return getRawPositionData("tilt");
    }

    /**
     * getPositionData leaves zoom at its 0.0 seed, so this returns 0.0.
     */
    public double getZoom() {
        return getRawPositionData("zoom");
    }

    /**
     * Each field is parsed under its own guard and falls back to 0 or false; zoom and focus stay
     * at their 0.0 seeds and the map has no autofocus key, so autoFocus is false.
     */
    public CameraViewState getPTZ() {
        Map<String, String> response = getPositionData();
        double pan, tilt, zoom, focus;
        boolean autoFocus;

        try {
            pan = Double.parseDouble(response.get("pan"));
        } catch (Exception e) {
            pan = 0;
        }
        try {
            tilt = Double.parseDouble(response.get("tilt"));
        } catch (Exception e) {
            tilt = 0;
        }
        try {
            zoom = Double.parseDouble(response.get("zoom"));
        } catch (Exception e) {
            zoom = 0;
        }
        try {
            focus = Double.parseDouble(response.get("focus"));
        } catch (Exception e) {
            focus = 0;
        }
        try {
            autoFocus = response.get("autofocus").trim().equalsIgnoreCase("on");
        } catch (Exception e) {
            autoFocus = false;
        }

        CameraViewState state = new CameraViewState(pan, tilt, zoom, focus, autoFocus);
        logger.trace(state.toString());
        return state;
    }

    /**
     * getPositionData adds no autofocus key, so the lookup gives null and this returns false.
     */
    public boolean getAutoFocus() {
        Map<String, String> response = getPositionData();
        String focus = response.get("autofocus");
        return "on".equals(focus);
    }

    public void setAutoFocus(boolean focus) {
        if (focus) {
            sendCGICommand("com/ptz.cgi?autofocus=on");
        } else {
            sendCGICommand("com/ptz.cgi?autofocus=off");
        }
    }

    /**
     * Last rates sent by the jog methods, shared by all four: a jog call sends a command only when
     * one of its rates differs, and since they start at 0, a first call with all rates 0 sends
     * nothing.
     */
    int lastPan = 0, lastTilt = 0, lastZoom = 0, lastFocus = 0;

    /**
     * jogPanTilt(5, 0) sends continuouspantiltmove=5,0; repeating it sends nothing until a rate
     * changes.
     */
    public void jogPanTilt(int ratePan, int rateTilt) {
        if (ratePan != lastPan || rateTilt != lastTilt) {
            lastPan = ratePan;
            lastTilt = rateTilt;
            String cmd = "com/ptz.cgi?continuouspantiltmove=" + ratePan + "," + rateTilt;
            sendCGICommand(cmd);
        }
    }

    public void jogZoom(int rate) {
        if (rate != lastZoom) {
            lastZoom = rate;
            String cmd = "com/ptz.cgi?continuouszoommove=" + rate;
            sendCGICommand(cmd);
        }
    }

    public void jogFocus(int rate) {
        if (rate != lastFocus) {
            lastFocus = rate;
            String cmd = "com/ptz.cgi?continuousfocusmove=" + rate;
            sendCGICommand(cmd);
        }
    }

    /**
     * Also updates the shared zoom record, so a later jogZoom with the same zoom rate is skipped.
     */
    public void jogPanTiltZoom(int ratePan, int rateTilt, int rateZoom) {
        if (ratePan != lastPan || rateTilt != lastTilt || rateZoom != lastZoom) {
            lastPan = ratePan;
            lastTilt = rateTilt;
            lastZoom = rateZoom;

            StringBuilder sb = new StringBuilder();
            sb.append("com/ptz.cgi?");
            sb.append("continuouspantiltmove=").append(ratePan).append(",").append(rateTilt);
            sb.append("&");
            sb.append("continuouszoommove=").append(rateZoom);
            sendCGICommand(sb.toString());
        }
    }

    /**
     * Sends all four rates in one request whenever any of them has changed.
     */
    public void jogPanTiltZoomFocus(int ratePan, int rateTilt, int rateZoom, int rateFocus) {
        if (ratePan != lastPan || rateTilt != lastTilt || rateZoom != lastZoom || rateFocus != lastFocus) {
            lastPan = ratePan;
            lastTilt = rateTilt;
            lastZoom = rateZoom;
            lastFocus = rateFocus;

            StringBuilder sb = new StringBuilder();
            sb.append("com/ptz.cgi?");
            sb.append("continuouspantiltmove=").append(ratePan).append(",").append(rateTilt);
            sb.append("&");
            sb.append("continuouszoommove=").append(rateZoom);
            sb.append("&");
            sb.append("continuousfocusmove=").append(rateFocus);
            sendCGICommand(sb.toString());
        }
    }

    /**
     * Like the three methods after it, only logs the parsed reply.
     */
    public void getPTZEnabled(int info, int camera) {
        Map<String, String> response = sendCGICommand("com/ptz.cgi?info=" + info + "&camera=" + camera);
        logger.info("PTZ ENABLED =" + response.toString());
    }

    public void requestPTZControl(int camera) {
        Map<String, String> response = sendCGICommand("com/ptz.cgi?control=request&camera=" + camera);
        logger.info("PTZ Control Request =" + response.toString());
    }

    public void goToPreset(int preset) {
        Map<String, String> response = sendCGICommand("com/ptz.cgi?gotoserverpresetno=" + preset);
        logger.info("PTZ Control Request =" + response.toString());
    }

    public void queryPreset() {
        Map<String, String> response = sendCGICommand("com/ptz.cgi?query=presetposcam");
        logger.info("PTZ Query Request =" + response.toString());
    }

    /**
     * Command-line check: optional arguments are host, port, user and password, each with a
     * fallback, and the password passes through XMLTools.getEncrypted first; it then sends pan
     * 310.4, tilt 120.0 and zoom 0.
     */
    public static void main(String[] args) {
        try {
            RVisionInterface rvision = new RVisionInterface(ProtocolType.HTTP, args.length > 0 ? args[0] : "10.1.8.121", args.length > 1 ? Integer.parseInt(args[1]) : 80,
                    args.length > 2 ? args[2] : "root", XMLTools.getEncrypted(args.length > 3 ? args[3] : "changeme"));
            rvision.connect();

            rvision.setPanTiltZoomFocus(310.4, 120.0, 0, 0, "");

        } catch (GeneralSecurityException ex) {
            java.util.logging.Logger.getLogger(RVisionInterface.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(RVisionInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
}
