/*
 * Drives a networked pan-tilt camera unit with visible and IR sources through its HTTP CGI
 * endpoint, which answers each "/Nexus.cgi?action=..." request with JSON that Jackson parses. The
 * constructor opens a session, probes IR focus support, requests a control token and maps each
 * device ID to its source type. Later calls use that map to pick between IR and DLTV command
 * names. Every command goes through sendCGICommandTraceable, which reconnects lazily, appends the
 * session ID and passes the reply to handleCGIError for retries, token or session renewal and
 * caching of unsupported actions. Callers read fields through getters that tolerate a null reply.
 */
package com.ellator.video;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torredor.CameraUUID;
import com.torredor.camera.CameraViewState;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDeviceType;
import com.torredor.config.StreamDriver;
import com.torredor.config.StreamQuality;
import com.torredor.config.StreamResolution;
import com.torredor.util.ValidationTools;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves one unit; the session, owner and token fields are rewritten by whichever
 * call triggers a reconnect or a token request.
 */
public final class FlirInterface {

    /**
     * Return Code values read from replies. handleCGIError acts on busy, timeout, object-missing,
     * permission-denied, not-authorized and driver-unavailable; every other code is only logged.
     */
    private static final int FLIR_NO_ERROR = 0;
    private static final int FLIR_INVALID_DEVICE_TYPE = 5;
    private static final int FLIR_INVALID_DEVICE_ID = 6;
    private static final int FLIR_BUSY = 11;
    private static final int FLIR_TIMEOUT = 13;
    private static final int FLIR_PARAMETER_OUT_OF_RANGE = 14;
    private static final int FLIR_PERMISSION_DENIED = 15;
    private static final int FLIR_OBJECT_DOES_NOT_EXIST = 18;
    private static final int FLIR_WRONG_TRANSMISSION = 20;
    private static final int FLIR_NOT_AUTHORIZED = 21;
    private static final int FLIR_FUNCTION_NOT_AVAILABLE_DRIVER = 22;
    private static final int FLIR_FUNCTION_NOT_AVAILABLE_MODE = 24;
    /**
     * Both counts are retries after the first attempt, so a unit that stays busy receives six
     * requests in total before the busy reply is handed back.
     */
    private static final int BUSY_RETRY_COUNT = 5;
    private static final int TIMEOUT_RETRY_COUNT = 5;
    public static final boolean UseMulticastStatus = true;
    private static final Logger logger = LoggerFactory.getLogger(FlirInterface.class);
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Sentinel session ID. Any send made while sessionId holds this value runs the SERVERWhoAmI
     * handshake first.
     */
    private static final int NOT_CONNECTED = -1;
    /**
     * Minimum gap after a failed connect before getNewSessionId will touch the network again;
     * calls made inside this window throw at once.
     */
    private static final long CONNECT_RETRY_TIME = 2000;  // 2 seconds;
    
    
    private final String protocol;
    private final String ipAddress;
    private final int port;
    private volatile boolean hasIRFocus;

    private volatile int sessionId = NOT_CONNECTED;
    private volatile int ownerId = 0;
    private volatile int token = -1;
    /**
     * Filled only by the constructor's probe, mapping device ID to Source_Type. A device missing
     * from this map is treated as not IR by isIRCameraSelected.
     */
    private Map<Integer, Integer> sourceMap = new HashMap<>();
    /**
     * Actions the unit answered with the driver-unavailable code are stored here as false. Later
     * sends of those actions return a null reply without making any request.
     */
    private Map<String, Boolean> commandMap = new HashMap<>();

    /**
     * Source_Type value that marks a device as the IR source.
     */
    public static final int FLIR_IR = 5;
    /**
     * Set by getDefaultStreamConfig on success. resetVideoHardware uses it to decide whether to
     * reboot the IR side.
     */
    private int channel;
    /**
     * Stream address with credentials inserted, built by getDefaultStreamConfig; it stays null
     * until that call succeeds.
     */
    private String videoCastURL;
    
    private int captureFPS = 4;
    
    public FlirInterface(ProtocolType protocol, String ipAddress, int port) {

        this.ipAddress = ipAddress;
        this.port = port;
        this.protocol = protocol.toString();

        try {
            getNewSessionId();
            // getPTZ(0) runs while sourceMap is still empty, so it queries the DLTV zoom, focus
            // and autofocus commands; its result is discarded.
            getPTZ(0);
            // IR focus counts as supported only when this query returns code 0. An error code, or
            // a null reply for a cached unavailable action (read as -1), leaves hasIRFocus false,
            // and setF and setAutoFocus then skip IR devices.
            JsonNode ret = sendCGICommand("IRFocusPercentageGet");
            int irFocusState = getErrorCode(ret);
            hasIRFocus = irFocusState == FLIR_NO_ERROR;
            logger.info("Camera " + ipAddress + " IR Focus " + hasIRFocus);
            getToken();

            // Probes device IDs 0, 1, 2 and so on, recording each Source_Type until the unit
            // answers with a nonzero code. For example, if IDs 0 and 1 answer and ID 2 returns an
            // error, sourceMap ends with two entries.
            int deviceID = 0;
            while (true) {
                JsonNode node = getVideoConfiguration(deviceID);
                // A null reply makes the loop wait one second and ask again for the same ID. The
                // loop ends only on a nonzero code or when a CameraNotConnectedException escapes
                // to the catch below.
                if (node == null) {
                    logger.info("Camera " + ipAddress + " attemping " + deviceID);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                    continue;
                }
                // A reply with no "Return Code" field reads as 0 through getErrorCode, so it
                // counts as success.
                if (getErrorCode(node) != 0) {
                    break;
                }
                sourceMap.put(deviceID, getIntValue(node, "Source_Type"));
                deviceID++;
            }
        } catch (CameraNotConnectedException ex) {
            logger.error("Can't initialized camera -- not connected");
        }
    }

    /**
     * Sends SERVERRemoteControlRequest with Forced=1 and stores the Token field. A reply lacking
     * Token stores 0 through asInt, while a null reply keeps the previous token. handleCGIError
     * calls this on permission-denied and excludes this action from that retry, so the two cannot
     * recurse.
     */
    public void getToken() throws CameraNotConnectedException {
        JsonNode tokenRequest = sendCGICommand("SERVERRemoteControlRequest", "Forced", 1);
        if (tokenRequest != null) {
            token = tokenRequest.path("Token").asInt();
        } else {
            logger.error("Unable to get control token from " + protocol + ":" + ipAddress + ":" + port);
        }
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public boolean hasIRFocus() {
        return hasIRFocus;
    }

    public int getChannel()
    {
        return channel;
    }

    public int getCaptureFPS() {
        return captureFPS;
    }

    public void setCaptureFPS(int fps) {
        this.captureFPS = fps;
    }

    
    /**
     * Delegates with a description built from a fixed prefix plus the host name, with streamable
     * set and no parent camera UUID.
     */
    public StreamConfig getDefaultStreamConfig(StreamDeviceConfig deviceConfig, int channelNumber, StreamDeviceType type) throws CameraNotConnectedException
    {
        return getDefaultStreamConfig(deviceConfig, channelNumber, type, "FLIR" + deviceConfig.getHostName(), true, null);
    }
    
    
    /**
     * Reads the device's video configuration. Only when that returns code 0 does it build a
     * StreamConfig and record channelNumber as the current channel; otherwise it logs the reply's
     * message and returns null. Each getter below sends its own request, so one call costs several
     * round trips.
     */
    public StreamConfig getDefaultStreamConfig(StreamDeviceConfig deviceConfig, int channelNumber, StreamDeviceType type, String name, boolean in_streamable, CameraUUID parentUUID) throws CameraNotConnectedException
    {
        StreamConfig sc = null;
        JsonNode config = getVideoConfiguration(channelNumber);
        if (getErrorCode(config) == FLIR_NO_ERROR) {
            channel = channelNumber;
            sc = new StreamConfig();
            sc.setStreamable(in_streamable);
            sc.setCameraUUID(parentUUID);
            sc.setCaptureDriver(StreamDriver.FLIR_JPEG_POLL);
            sc.setDescription(name);
            sc.setEnabled(true);

            String[] streamURL = getStringValue(config, "Destination_net").split("//");

            StringBuilder url = new StringBuilder();
            url.append(streamURL[0]).append("//").append("admin:admin@").append(streamURL[1]);
            videoCastURL = url.toString();
            sc.setVideoStreamUnicastURL(getStringValue(config, "Destination_net"));
            sc.setVideoStreamMulticastURL(getStringValue(config, "Destination_net"));
            // The float rate is truncated, so 7.9 becomes 7.
            sc.setVideoStreamFps((int) getFrameRate(channelNumber));
            sc.setVideoStreamQuality(getVideoQuality(channelNumber));
            sc.setVideoStreamResolution(getResolution(getIntValue(config, "Width")));

            sc.setVideoStreamIPPort(554);
            
            // Capture quality and resolution copy the stream values set just above.
            sc.setVideoCaptureQuality(sc.getVideoStreamQuality());
            sc.setVideoCaptureResolution(sc.getVideoStreamResolution());
            
            // The snapshot path comes from the IR or the DLTV command, depending on sourceMap's
            // entry for this channel.
            boolean isIR = isIRCameraSelected(channelNumber);
            String capture = isIR ? getIRSnapshotURL() : getColorSnapshotURL();
           
            String captureURL = "http://" + deviceConfig.getHostName();
            if (capture != null && !capture.contains(captureURL))
                sc.setVideoCaptureURL(captureURL + capture);
            else
                sc.setVideoCaptureURL(capture);
           
            sc.setVideoCaptureIPPort(80);
            sc.setVideoCaptureFps(8);
        } else {
            logger.warn("Unable to get parameter from unit, " + getErrorMessage(config));
        }

        return sc;
    }

    /**
     * Maps a pixel width to the largest class whose threshold it reaches: 1280 gives HD720P, 700
     * gives D1 and 300 gives HQVGA. Widths under 100, and widths from 100 to 159 that match no
     * branch, fall back to D1; this also covers error codes returned in place of a width.
     */
    private StreamResolution getResolution(int res) {
        StreamResolution sres = StreamResolution.D1;
        if (res < 100) {
            return sres;
        } else if (res >= 1920) {
            sres = StreamResolution.HD1080P;
        } else if (res >= 1280) {
            sres = StreamResolution.HD720P;
        } else if (res >= 1024) {
            sres = StreamResolution.XGA;
        } else if (res >= 800) {
            sres = StreamResolution.SVGA;
        } else if (res >= 640) {
            sres = StreamResolution.D1;
        } else if (res >= 320) {
            sres = StreamResolution.CIF;
        } else if (res >= 240) {
            sres = StreamResolution.HQVGA;
        } else if (res >= 160) {
            sres = StreamResolution.QCIF;
        }
        return sres;
    }

    /**
     * Returns null only when the reply itself is null. A reply without URL yields an empty string,
     * because asText on a missing node is empty.
     */
    public String getVideoSnapshotURL() throws CameraNotConnectedException {
        JsonNode node = sendCGICommand("VIDEOSnapshotURLGet");
        return node == null ? null : node.path("URL").asText();
    }

    public String getVideoCastURL() {
        return videoCastURL;
    }

    public StringBuilder getUrlStringBuilder() {
        StringBuilder sb = new StringBuilder();
        sb.append(protocol).append("://").append(ipAddress).append(":").append(port);
        return sb;
    }

    /**
     * Unlike getDefaultStreamConfig, this always prefixes the unit's own protocol, address and
     * port to the snapshot path. It returns null when the snapshot lookup yields null, as happens
     * for a cached unavailable command.
     */
    public String getCaptureURL(int deviceID) throws CameraNotConnectedException {
        String ret = null;
        StringBuilder sb = getUrlStringBuilder();
        if (isIRCameraSelected(deviceID)) {
            ret = getIRSnapshotURL();
        } else {
            ret = getColorSnapshotURL();
        }
        if (ret == null) {
            return null;
        }
        sb.append(ret);
        return sb.toString();
    }

    /**
     * A null reply gives null; a reply without URL gives its Return String text instead.
     */
    public String getColorSnapshotURL() throws CameraNotConnectedException {
        return getStringValue(sendCGICommand("DLTVVideoSnapshotURLGet"), "URL");
    }

    public String getIRSnapshotURL() throws CameraNotConnectedException {
        return getStringValue(sendCGICommand("IRVideoSnapshotURLGet"), "URL");
    }

    /**
     * Set on each failed connect and reset to 0 after a successful handshake.
     */
    long lastTriedToConnect = 0;    // if 0 then there hasn't been an attempt
    /**
     * Performs the SERVERWhoAmI handshake without a session parameter and stores Id as sessionId
     * and Owner as ownerId. It refuses to use the network within CONNECT_RETRY_TIME of a failed
     * attempt. When the unit reports Id 0, it returns NOT_CONNECTED instead of throwing.
     */
    public int getNewSessionId() throws CameraNotConnectedException {

        // Make sure that it's been at least 2 seconds since we tried to connect
        if (lastTriedToConnect != 0 && (System.currentTimeMillis() - lastTriedToConnect) <= CONNECT_RETRY_TIME) {
            throw new CameraNotConnectedException();
        }

        // then make sure that the address is valid
        if (sessionId == NOT_CONNECTED && !ValidationTools.isValidIPAddress(logger, ipAddress, true, true)) {
            throw new CameraNotConnectedException();
        }

        if (lastTriedToConnect != 0) {
            logger.warn("Trying again to get new FLIR session: " + lastTriedToConnect);
        } else {
            logger.warn("Getting new FLIR session");
        }
        
        try {
            StringBuilder sb = getUrlStringBuilder();
            sb.append("/Nexus.cgi?action=").append("SERVERWhoAmI");
            logger.debug("SENDING to FLIR: "+sb.toString());
            logger.info("FLIR SENDING REQUEST FOR NEW SESSION");
            String response = IOUtils.toString(new URL(sb.toString()));
            logger.info("FLIR GETTING RESPONSE");
            if (response!=null)
                logger.info("FLIR result(" + ipAddress + "): " + response);
            // A null body is treated like a failed connection: the retry window starts and the
            // call throws.
            if (response == null) {
                logger.info("FLIR result(" + ipAddress + "): is null");
                sessionId = NOT_CONNECTED;
                lastTriedToConnect = System.currentTimeMillis();
                throw new CameraNotConnectedException();
            }
            JsonNode j = mapper.readTree(response);
            logger.info("FLIR Session ID = " + j);
            // asInt reads a missing field as 0, so a reply without SERVERWhoAmI, such as an error
            // object, lands in the Id 0 branch below.
            sessionId = j.path("SERVERWhoAmI").path("Id").asInt();
            ownerId = j.path("SERVERWhoAmI").path("Owner").asInt();
            lastTriedToConnect = 0;
            if (sessionId == 0) {
                logger.warn("Bad session Id: " + sessionId);
                sessionId = NOT_CONNECTED;
            }
            // When this session is not the owner, a fresh control token is requested. Sessions
            // numbered below 100 skip this check.
            if (sessionId>=100 && ownerId != sessionId) {
                logger.warn("Getting new token");
                getToken(); // make sure we have a token
            }

            logger.info("Gotten Token FLIR Session ID = " + sessionId + ", Owner = " + ownerId);
            return sessionId;
        } catch (IOException e) {
            logger.warn("Error getting CGI data: action=SERVERWhoAmI");
            lastTriedToConnect = System.currentTimeMillis();
            throw new CameraNotConnectedException();
        }
    }

    /**
     * The overloads below only pack key/value pairs into a map and start with tryCount 0. A
     * traceInfo of "DEBUG" turns on request and reply logging.
     */
    private JsonNode sendCGICommand(String actionName) throws CameraNotConnectedException {
        return sendCGICommandTraceable(actionName, null);
    }

    private JsonNode sendCGICommandTraceable(String actionName, String traceInfo) throws CameraNotConnectedException {
        return sendCGICommandTraceable(actionName, (Map<String, Object>) null, 0, traceInfo);
    }

    private JsonNode sendCGICommand(String actionName, String key1, Object value1) throws CameraNotConnectedException {
        return sendCGICommandTraceable(actionName, key1, value1, null);
    }

    private JsonNode sendCGICommandTraceable(String actionName, String key1, Object value1, String traceInfo) throws CameraNotConnectedException {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(key1, value1);
        return sendCGICommandTraceable(actionName, parameters, 0, traceInfo);
    }

    private JsonNode sendCGICommand(String actionName, String key1, Object value1, String key2, Object value2) throws CameraNotConnectedException {
        return sendCGICommandTraceable(actionName, key1, value1, key2, value2, null);
    }

    private JsonNode sendCGICommandTraceable(String actionName, String key1, Object value1, String key2, Object value2, String traceInfo) throws CameraNotConnectedException {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(key1, value1);
        parameters.put(key2, value2);
        return sendCGICommandTraceable(actionName, parameters, 0, traceInfo);
    }

    private JsonNode sendCGICommand(String actionName, String key1, Object value1, String key2, Object value2, String key3, Object value3, String key4, Object value4, String key5, Object value5) throws CameraNotConnectedException {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(key1, value1);
        parameters.put(key2, value2);
        parameters.put(key3, value3);
        parameters.put(key4, value4);
        parameters.put(key5, value5);
        return sendCGICommandTraceable(actionName, parameters, 0, null);
    }

    private JsonNode sendCGICommand(String actionName, Map<String, Object> parameters, int tryCount) throws CameraNotConnectedException {
        return sendCGICommandTraceable(actionName, parameters, tryCount, null);
    }

    /**
     * Central request path. Actions cached as unavailable return null without a request. Otherwise
     * it connects if needed, builds "/Nexus.cgi?action=A&session=S" plus each parameter, fetches
     * and parses the JSON, and passes one node to handleCGIError, whose result it returns.
     */
    private JsonNode sendCGICommandTraceable(String actionName, Map<String, Object> parameters, int tryCount, String traceInfo) throws CameraNotConnectedException {

        Boolean commandAvailable = commandMap.get(actionName);
        if (commandAvailable != null && commandAvailable == false) {
            return null;
        }

        try {
            if (sessionId == NOT_CONNECTED) {
                getNewSessionId();
            }
            StringBuilder sb = getUrlStringBuilder();
            sb.append("/Nexus.cgi?action=").append(actionName).append("&session=").append(sessionId);
            if (parameters != null) {
                // Parameters come from a HashMap, so their order in the URL is not fixed. Values
                // are appended as their string form without encoding, so they must already be
                // URL-safe.
                for (String key : parameters.keySet()) {
                    sb.append("&").append(key).append("=").append(parameters.get(key));
                }
            }
            String sURL = sb.toString();
            if (traceInfo!= null && traceInfo.equals("DEBUG"))
                logger.debug("SENDING FLIR ["+traceInfo+"]: " + sURL);
            // IOUtils.toString reads the whole response body from the URL.
            String genreJson = IOUtils.toString(new URL(sURL));
            
            JsonNode node = mapper.readTree(genreJson);
            int errorCode = getErrorCode(node);
            if (traceInfo!= null && traceInfo.equals("DEBUG")) {
                logger.debug("FLIR result(" + ipAddress + ")[" + errorCode + "]: " + genreJson);
           
                logger.debug("### Node = "+node);
            }
            // The node passed on is the "error" object when present, else the object named after
            // the action, else the whole reply. Callers therefore read fields such as "URL" or
            // "Zoom" directly from the returned node. For example, a reply shaped {"SERVERPing":
            // {...}} returns the inner object.
            if (node.has("error")) {
                node = handleCGIError(actionName, parameters, tryCount, traceInfo, sb.toString(), node.get("error"));
                logger.debug("AFTER handleCGIError node.get(\"error\") ### Node = "+node+" tryCount "+tryCount);
                return node;
            } else if (node.has(actionName)) {
                node = handleCGIError(actionName, parameters, tryCount, traceInfo, sb.toString(), node.get(actionName));
                logger.debug("AFTER handleCGIError node.get(actionName) ### Node = "+node+" tryCount "+tryCount);
                return node;
            } else {
                node = handleCGIError(actionName, parameters, tryCount, traceInfo, sb.toString(), node);
                logger.debug("After handleCGIError ### Node = "+node+" tryCount "+tryCount);
                return node;
            }
        } catch (IOException e) {
            // An I/O failure drops the session and starts the retry window. The next call
            // re-handshakes, but throws immediately if it comes within CONNECT_RETRY_TIME.
            logger.warn("Error getting CGI data: session=" + sessionId + ",action=" + actionName + (parameters == null ? "" : parameters.toString()) + ",message=" + e.getMessage());
            sessionId = NOT_CONNECTED;
            lastTriedToConnect = System.currentTimeMillis();
            throw new CameraNotConnectedException();
        }
    }

    /**
     * Acts on the node's Return Code and returns either the node itself or the already-handled
     * result of a retry. tryCount is shared across every kind of retry, so after one busy retry
     * (tryCount 1) a later permission-denied or not-authorized answer is returned without renewal.
     */
    private JsonNode handleCGIError(String actionName, Map<String, Object> parameters, int tryCount, String traceInfo, String cmd, JsonNode mynode) throws CameraNotConnectedException {
        int errorCode = getErrorCode(mynode);
        if (errorCode != 0) {
            switch (errorCode) {
                case FLIR_NO_ERROR:
                    break;
                // A busy reply is retried after 100 ms by recursion with tryCount plus one. Once
                // tryCount reaches BUSY_RETRY_COUNT, the busy node is returned to the caller.
                case FLIR_BUSY:
                    if (tryCount < BUSY_RETRY_COUNT) {
                        logger.warn("Flir busy, trying again(" + tryCount + "): " + cmd);
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        tryCount++;
                        mynode = sendCGICommandTraceable(actionName, parameters, tryCount, traceInfo);
                    } else {
                        logger.error("Error on FLIR data -- busy for " + BUSY_RETRY_COUNT + " tries: " + cmd);
                    }
                    break;
                // Timeouts are retried the same way, but once the retries are exhausted this
                // throws CameraNotConnectedException instead of returning.
                case FLIR_TIMEOUT:
                    if (tryCount < TIMEOUT_RETRY_COUNT) {
                        logger.error("FLIR TIMEOUT, trying again(" + tryCount + "): " + cmd);
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        tryCount++;
                        mynode = sendCGICommandTraceable(actionName, parameters, tryCount, traceInfo);
                    } else {
                        logger.error("Error on FLIR data -- TIMEOUT for " + TIMEOUT_RETRY_COUNT + " tries: " + cmd);
                        throw new CameraNotConnectedException();
                    }
                    break;
                case FLIR_OBJECT_DOES_NOT_EXIST:
                    // ignore this, not an error
                    break;
                // Only the first attempt renews the token and retries. The token request itself is
                // excluded, so getToken cannot loop back into this branch.
                case FLIR_PERMISSION_DENIED:
                    logger.warn("FLIR: " + actionName + " Permission Denied");
                    if (tryCount == 0 && !actionName.equals("SERVERRemoteControlRequest")) {
                        getToken();
                        tryCount++;
                        mynode = sendCGICommandTraceable(actionName, parameters, tryCount, traceInfo);
                    }
                    break;
                // On the first attempt only, a new SERVERWhoAmI handshake runs and the command is
                // retried with the new session ID.
                case FLIR_NOT_AUTHORIZED:
                    logger.warn("FLIR: " + actionName + " Not authorized");
                    if (tryCount == 0) {
                        getNewSessionId();
                        tryCount++;
                        mynode = sendCGICommandTraceable(actionName, parameters, tryCount, traceInfo);
                    }
                    break;
                // Recording false here makes every later call of this action return null without a
                // request.
                case FLIR_FUNCTION_NOT_AVAILABLE_DRIVER:
                    logger.info("FLIR commnand not available: " + actionName);
                    commandMap.put(actionName, new Boolean(false));
                    break;
                // Any other code is logged with the unit's message, and the node is returned for
                // the caller to inspect.
                default:
                    logger.error("Error on FLIR data[" + errorCode + "]: " + cmd + " : " + getErrorMessage(mynode));
                    break;
            }
        }
        return mynode;
    }

    /**
     * Reads "Return Code". A null node gives -1, and a node without the field gives 0, because
     * intValue on a missing or non-numeric node returns 0.
     */
    public int getErrorCode(JsonNode response) {
        if (response == null) {
            return -1;
        }

        try {
            return response.path("Return Code").intValue();
        } catch (Exception e) {
            logger.warn(ipAddress + ": Unable to parse error code :" + (response == null ? "null" : response.toString()));
        }
        return -1;
    }

    /**
     * A null node gives "NOT CONNECTED"; a node without the field gives an empty string.
     */
    public String getErrorMessage(JsonNode response) {
        if (response == null) {
            return "NOT CONNECTED";
        }

        try {
            return response.path("Return String").asText();
        } catch (Exception e) {
            String error = ipAddress + ": Unable to parse error message :" + (response == null ? "null" : response.toString());
            logger.warn(error);
            return error;
        }
    }

    /**
     * A null reply gives 0. A reply without the key gives its Return Code instead; for example, a
     * Quality query answered with code 14 and no Quality field returns 14.
     */
    public int getIntValue(JsonNode response, String key) {
        return response == null ? 0 : response.has(key) ? response.path(key).intValue() : getErrorCode(response);
    }

    /**
     * A null reply gives null; a reply without the key gives its Return String text.
     */
    public String getStringValue(JsonNode response, String key) {
        return response == null ? null : response.has(key) ? response.path(key).asText() : getErrorMessage(response);
    }

    /**
     * True only when the key is present with an integer value above 0; a null reply or a missing
     * key gives false.
     */
    public boolean getBooleanValue(JsonNode response, String key) {
        return response == null ? false : response.has(key) ? response.path(key).intValue() > 0 ? true : false : false;
    }
    
    /**
     * Uses the same fallback as getIntValue: a missing key yields the Return Code as a float.
     */
    public float getFloatValue(JsonNode response, String key) {
        return response == null ? 0 : response.has(key) ? response.path(key).floatValue() : getErrorCode(response);
    }

    public double getDoubleValue(JsonNode response, String key) {
        return response == null ? 0 : response.has(key) ? response.path(key).doubleValue() : getErrorCode(response);
    }

    /**
     * Clamps the rate to the range 1 to 30 before sending, so 45 becomes 30 and 0.5 becomes 1. The
     * reply is discarded.
     */
    public void setFrameRate(int deviceID, float frameRate) throws CameraNotConnectedException {

        if (frameRate > 30) {
            frameRate = 30;
        }
        if (frameRate < 1) {
            frameRate = 1;
        }
        sendCGICommand("VIDEOFrameRateSet", "DeviceID", deviceID, "Rate", frameRate);
    }

    public float getFrameRate(int deviceID) throws CameraNotConnectedException {
        return getFloatValue(sendCGICommand("VIDEOFrameRateGet", "DeviceID", deviceID), "Rate");
    }

    public void setVideoQuality(int deviceID, int quality) throws CameraNotConnectedException {
        sendCGICommand("VIDEOQualitySet", "DeviceID", deviceID, "Quality", quality);
    }
    
    /**
     * LOW and MINIMUM send 1, MEDIUM and STANDARD send 50, and every other value, DEFAULT
     * included, sends 100.
     */
    public void setVideoQuality(int deviceID, StreamQuality quality) throws CameraNotConnectedException
    {
        int q = 100;
        if (quality == StreamQuality.LOW || quality == StreamQuality.MINIMUM)
            q = 1;
        else if (quality == StreamQuality.MEDIUM || quality == StreamQuality.STANDARD)
            q = 50;
        else if (quality == StreamQuality.GOOD || quality == StreamQuality.DETAILED || quality == StreamQuality.EXCELLENT)
            q = 100;
        setVideoQuality(deviceID, q);
    }

    public int getVideoQuality(int deviceID) throws CameraNotConnectedException {
        return getIntValue(sendCGICommand("VIDEOQualityGet", "DeviceID", deviceID), "Quality");
    }
    
    /**
     * With the values setVideoQuality sends, 1 reads back as LOW, 50 as MEDIUM and 100 as
     * EXCELLENT. A -1 from a null reply gives DEFAULT.
     */
    public StreamQuality getVideoQualityEnum(int deviceID) throws CameraNotConnectedException
    {
       int q = getVideoQuality(deviceID);
       if (q < 0)
           return StreamQuality.DEFAULT;
       if (q < 35)
           return StreamQuality.LOW;
       if (q > 65)
           return StreamQuality.EXCELLENT;
       return StreamQuality.MEDIUM;
    }

    private int getWidthOfPreset(int deviceID, int preset) throws CameraNotConnectedException {
        return getIntValue(sendCGICommand("VIDEOImageSizePresetConfigGet", "DeviceID", deviceID, "Preset", preset), "Width");
    }

    /**
     * Makes two requests: the current preset index (Size), then that preset's Width, which
     * getResolution classifies.
     */
    public StreamResolution getVideoResolution(int deviceID) throws CameraNotConnectedException {
        int preset = getIntValue(sendCGICommand("VIDEOImageSizePresetGet", "DeviceID", deviceID), "Size");
        return getResolution(getWidthOfPreset(deviceID, preset));
    }

    /**
     * DEFAULT leaves the unit unchanged; for any other value, the preset index comes from
     * getVideoResolutionValue.
     */
    public void setVideoResolution(int deviceID, StreamResolution res) throws CameraNotConnectedException {
        if (res == StreamResolution.DEFAULT) {
            return;
        }

        sendCGICommand("VIDEOImageSizePresetSet", "DeviceID", deviceID, "Size", getVideoResolutionValue(res,deviceID));
    }

    /**
     * Walks presets from 0 upward, reading each Width. It stops on an exact match with
     * res.getMinX(), on the first narrower preset (stepping back one), or when the unit returns a
     * nonzero code. With widths 1920, 1280 and 640 and a target of 1000, it passes presets 0 and
     * 1, finds 640 narrower at 2 and returns 1; a target of 1280 returns 1 directly.
     */
    private int getVideoResolutionValue(StreamResolution res, int deviceID) throws CameraNotConnectedException {
        int preset = 0;
        while (true) {
            JsonNode node = sendCGICommand("VIDEOImageSizePresetConfigGet", "DeviceID", deviceID, "Preset", preset);
            int errorCode = getErrorCode(node);
            // Ending on an error code keeps the index that failed, which is one past the last
            // readable preset.
            if (errorCode != 0) {
                break;
            }
            int width = getIntValue(node, "Width");
            int height = getIntValue(node, "Height");
            if (width < res.getMinX()) {
                preset--;
                break;
            } else if (width == res.getMinX()) {
                break;
            }
            preset++;
        }
        // A narrower first preset steps back to -1, which is raised to 0 here.
        if (preset < 0) {
            preset = 0;
        }
        return preset;
    }

    /**
     * Returns the Enabled field, or the Return Code when that field is missing.
     */
    public int getVideoStreamEnabledGet(int deviceID) throws CameraNotConnectedException {
        return getIntValue(sendCGICommand("VIDEOStreamEnabledGet", "DeviceID", deviceID), "Enabled");
    }

    /**
     * The VIDEOLastNMEAGet reply serves as the per-device configuration. Its Destination_net,
     * Width and Source_Type fields are read elsewhere in this class, and its Return Code ends the
     * constructor's probe.
     */
    private JsonNode getVideoConfiguration(int deviceID) throws CameraNotConnectedException {
         return sendCGICommand("VIDEOLastNMEAGet", "DeviceID", deviceID);
    }

    public String getBaseStreamAddress(int deviceID) throws CameraNotConnectedException {
        return getStringValue(getVideoConfiguration(deviceID), "Destination_net");
    }

    public void startVideoStreaming(int deviceID, int port) throws CameraNotConnectedException {
        sendCGICommand("VIDEOStart", "DeviceID", deviceID, "Port", port);
    }

    public void stopVideoStreaming(int deviceID) throws CameraNotConnectedException {
        sendCGICommand("VIDEOStop", "DeviceID", deviceID);
    }

    /**
     * Acts on the channel stored by the last successful getDefaultStreamConfig. If that channel is
     * not IR, nothing is sent.
     */
    public void resetVideoHardware() throws CameraNotConnectedException {
        if (isIRCameraSelected(channel)) {
            sendCGICommand("IRReboot");
        }
    }

    /**
     * Returns the ping's Return Code: 0 on success, and -1 when the reply is null.
     */
    public int sendServerPing() throws CameraNotConnectedException {
        JsonNode response = sendCGICommand("SERVERPing");
        logger.debug("Func: sendServerPing() response node = "+response);
        return getErrorCode(response);
    }

    public void toggleCameras() throws CameraNotConnectedException {
        sendCGICommand("SERVERActiveCameraToggle");
    }

    /**
     * Devices the constructor's probe did not record count as non-IR, so every IR/DLTV choice in
     * this class falls back to the DLTV command for them.
     */
    public boolean isIRCameraSelected(int deviceID) {
        if (sourceMap.containsKey(deviceID)) {
            int id = sourceMap.get(deviceID);
            logger.debug("isIRCameraSelected() key= "+deviceID+" deviceID= "+id);
            return id == FLIR_IR;
        }

        return false;
    }

    /**
     * Reads position and both speeds from one PTLastNMEAGet reply. Zoom and focus stay 0,
     * autofocus and zooming stay false, and moving is true when either speed is nonzero.
     */
    public CameraViewState getSpeedAndPosition() throws CameraNotConnectedException
    {
        CameraViewState ret = null;
        boolean autoFocus = false;
        boolean moving    = false;
        boolean zooming   = false;

        float zoom = 0.0f;
        float focus = 0.0f;
        
        double pan,tilt,pan_speed,tilt_speed;
        JsonNode pt = sendCGICommand("PTLastNMEAGet");
        pan = getDoubleValue(pt, "Abs_Azimuth");
        tilt= getDoubleValue(pt, "Abs_Elevation");
        pan_speed = getDoubleValue(pt,"Speed_X");
        tilt_speed= getDoubleValue(pt,"Speed_Y");
        
        if (pan_speed!=0.0f || tilt_speed!=0.0f) {
            moving = true;
            logger.debug("Azimuth/Elevation = ["+pan+"]["+tilt+"] Speed = ["+pan_speed+"]["+tilt_speed+"]");
        }
        ret = new CameraViewState(pan, tilt, zoom, focus, autoFocus, moving, zooming);
        return ret;
    }
    
    /**
     * Position only, from PTAzimuthElevationGet. A field missing from the reply reads as the
     * reply's Return Code.
     */
    public CameraViewState getPTSimple() throws CameraNotConnectedException
    {
        CameraViewState ret = null;

        double pan,tilt;
        JsonNode pt = sendCGICommand("PTAzimuthElevationGet");
        pan = getDoubleValue(pt, "Azimuth");
        tilt= getDoubleValue(pt, "Elevation");
        ret = new CameraViewState(pan, tilt);
        return ret;
    }
    
    /**
     * Works like getSpeedAndPosition but adds three more requests, for zoom, focus and autofocus.
     * Each picks the IR or DLTV command from the channel argument, which shadows the channel
     * field.
     */
    public CameraViewState getPTZAndSpeed(int channel) throws CameraNotConnectedException
    {
        CameraViewState ret = null;
        boolean moving = false;
        boolean zooming = false;
        
        double pan,tilt,pan_speed,tilt_speed;
        JsonNode pt = sendCGICommand("PTLastNMEAGet");
        pan = getDoubleValue(pt, "Abs_Azimuth");
        tilt= getDoubleValue(pt, "Abs_Elevation");
        pan_speed = getDoubleValue(pt,"Speed_X");
        tilt_speed= getDoubleValue(pt,"Speed_Y");

        if (pan_speed!=0.0f || tilt_speed!=0.0f)
            moving = true;
        
        double zoom = getDoubleValue(sendCGICommand(isIRCameraSelected(channel) ? "IRZoomPercentageGet" : "DLTVZoomPercentageGet"), "Zoom");
        double focus = getDoubleValue(sendCGICommand(isIRCameraSelected(channel) ? "IRFocusCountsGet" : "DLTVFocusPercentageGet"), "Focus");
        boolean autoFocus = getBooleanValue(sendCGICommand(isIRCameraSelected(channel) ? "IRAutoFocusGet" : "DLTVAutoFocusGet"), "AutoFocus");
        
       
        ret = new CameraViewState(pan,tilt,zoom,focus,autoFocus, moving, zooming);
        
        return ret;
    }
    
    
    /**
     * Makes four requests in total. IR focus is read from a counts command, while DLTV focus is
     * read as a percentage. moving and zooming are not supplied to CameraViewState here.
     */
    public CameraViewState getPTZ(int channel) throws CameraNotConnectedException {
        CameraViewState ret = null;

        double pan,tilt;
        JsonNode pt = sendCGICommand("PTAzimuthElevationGet");
        pan = getDoubleValue(pt, "Azimuth");
        tilt= getDoubleValue(pt, "Elevation");
        
        double zoom = getDoubleValue(sendCGICommand(isIRCameraSelected(channel) ? "IRZoomPercentageGet" : "DLTVZoomPercentageGet"), "Zoom");
        double focus = getDoubleValue(sendCGICommand(isIRCameraSelected(channel) ? "IRFocusCountsGet" : "DLTVFocusPercentageGet"), "Focus");
        boolean autoFocus = getBooleanValue(sendCGICommand(isIRCameraSelected(channel) ? "IRAutoFocusGet" : "DLTVAutoFocusGet"), "AutoFocus");

        ret = new CameraViewState(pan,tilt,zoom,focus,autoFocus);
        return ret;
    }

    /**
     * The reply's Return Code is only logged.
     */
    public void setPT(float pan, float tilt, String traceInfo) throws CameraNotConnectedException {
        JsonNode reply = sendCGICommandTraceable("PTAzimuthElevationSet", "Azimuth", pan, "Elevation", tilt, traceInfo);
        logger.debug("#### PTAzimuthElevationSet("+traceInfo+") response: " + getErrorCode(reply));
    }

    public void setZ(int channel, float zoom, String traceInfo) throws CameraNotConnectedException {
        if (isIRCameraSelected(channel)) {
            sendCGICommandTraceable("IRZoomPercentageSet", "Zoom", zoom, traceInfo);
        } else {
            sendCGICommand("DLTVZoomPercentageSet", "Zoom", zoom);
        }
    }

    /**
     * IR devices without focus support are skipped. Otherwise autofocus is switched off through
     * setAutoFocus, which repeats the same IR check, before the focus value is sent.
     */
    public void setF(int channel, float focus, String traceInfo) throws CameraNotConnectedException {
        if (isIRCameraSelected(channel) && !hasIRFocus) {
            return;
        }
        setAutoFocus(channel,false);
        sendCGICommandTraceable(isIRCameraSelected(channel) ? "IRFocusPercentageSet" : "DLTVFocusPercentageSet", "Focus", focus, traceInfo);
    }

    /**
     * Speeds are sent as given, with no clamping in this method.
     */
    public void jogPT(float pan, float tilt, String traceInfo) throws CameraNotConnectedException {
        sendCGICommandTraceable("PTSpeedModeSet", "Azimuth_Speed", pan, "Elevation_Speed", tilt, traceInfo);
    }

    public void jogPTStop(String traceInfo) throws CameraNotConnectedException {
        sendCGICommandTraceable("PTStop", traceInfo);
    }

    /**
     * IR zoom uses the ZoomIn and ZoomOut commands, while DLTV steps counts; jogZStop ends either
     * kind.
     */
    public void jogZ(int channel, boolean in, String traceInfo) throws CameraNotConnectedException {
        if (isIRCameraSelected(channel)) {
            if (in) {
                sendCGICommandTraceable("IRZoomIn", traceInfo);
            } else {
                sendCGICommandTraceable("IRZoomOut", traceInfo);
            }
        } else {
            if (in) {
                sendCGICommandTraceable("DLTVZoomCountsIncrement", traceInfo);
            } else {
                sendCGICommandTraceable("DLTVZoomCountsDecrement", traceInfo);
            }
        }
    }

    public void jogZStop(int channel, String traceInfo) throws CameraNotConnectedException {
        if (isIRCameraSelected(channel)) {
            sendCGICommandTraceable("IRZoomStop", traceInfo);
        } else {
            sendCGICommandTraceable("DLTVZoomStop", traceInfo);
        }
    }

    /**
     * A device is treated as IR only when it has a sourceMap entry; IR devices without focus
     * support send nothing.
     */
    public void setAutoFocus(int deviceId, boolean set) throws CameraNotConnectedException {
        boolean ir = isIRCameraSelected(deviceId);
        if (ir && !hasIRFocus) {
            return;
        }
        sendCGICommand(ir ? "IRAutoFocusSet" : "DLTVAutoFocusSet", "AutoFocus", set ? 1 : 0);
    }

    /**
     * IR channels send nothing; only the DLTV source is jogged.
     */
    public void jogF(int channel, boolean in, String traceInfo) throws CameraNotConnectedException {
        if (isIRCameraSelected(channel)) {
        } else {
            if (in) {
                sendCGICommandTraceable("DLTVFocusCountsIncrement", traceInfo);
            } else {
                sendCGICommandTraceable("DLTVFocusCountsDecrement", traceInfo);
            }
        }
    }

    /**
     * As in jogF, an IR channel sends nothing.
     */
    public void jogFStop(int channel, String traceInfo) throws CameraNotConnectedException {
        if (isIRCameraSelected(channel)) {
        } else {
            sendCGICommandTraceable("DLTVFocusStop", traceInfo);
        }
    }

    public void toggleLowLightMode() throws CameraNotConnectedException {
        sendCGICommand("DLTVICRModeToggle");
    }

    /**
     * Returns ICRMode, or the Return Code when that field is missing.
     */
    public int getLowLightMode() throws CameraNotConnectedException {
        return getIntValue(sendCGICommand("DLTVICRModeGet"), "ICRMode");
    }

    public void setLowLightMode(int setting,String traceInfo) throws CameraNotConnectedException {
        sendCGICommandTraceable("DLTVICRModeSet", "ICRMode", setting, traceInfo);
    }

    public void toggleIRColorPalette() throws CameraNotConnectedException {
        sendCGICommand("IRLookupTableToggle");
    }

    public void startNUCCalibration() throws CameraNotConnectedException {
        sendCGICommand("IRNUCCalibrationStart");
    }

    public void stopNUCCalibration() throws CameraNotConnectedException {
        sendCGICommand("IRNUCCalibrationAbort");
    }

    public void toggleIRAGC() throws CameraNotConnectedException {
        sendCGICommand("IRAGCModeToggle");
    }

    public void toggleIRPolarity() throws CameraNotConnectedException {
        sendCGICommand("IRPolarityToggle");
    }

    public void setIRPolarity(int setting,String traceInfo) throws CameraNotConnectedException {
        sendCGICommandTraceable("IRPolaritySet", "Polarity", setting, traceInfo);
    }

    /**
     * Returns Polarity, or the Return Code when that field is missing.
     */
    public int getIRPolarity() throws CameraNotConnectedException {
        return getIntValue(sendCGICommand("IRPolarityGet"), "Polarity");
    }

    public int getServerActiveCamera() throws CameraNotConnectedException {
        return getIntValue(sendCGICommand("SERVERActiveCameraGet"), "Type");
    }

    /**
     * Picks IRWiperSet or DLTVWiperSet from sourceMap and sends 1 for on and 0 for off.
     */
    public void setWiper(int channel,boolean on) throws CameraNotConnectedException {
        if (isIRCameraSelected(channel)) {
            sendCGICommand("IRWiperSet", "Wiper", on ? 1 : 0);
        } else {
            sendCGICommand("DLTVWiperSet", "Wiper", on ? 1 : 0);
        }
    }

    /**
     * True only when the chosen wiper query returns a Wiper value above 0.
     */
    public boolean getWiper(int channel) throws CameraNotConnectedException {
        if (isIRCameraSelected(channel)) {
            return getBooleanValue(sendCGICommand("IRWiperGet"), "Wiper");
        } else {
            return getBooleanValue(sendCGICommand("DLTVWiperGet"), "Wiper");
        }
    }

    public void setIROverlay(boolean on) throws CameraNotConnectedException {
        sendCGICommand("IROverlaySet", "Overlay", on ? 1 : 0);
    }

    public void restartVideo() throws CameraNotConnectedException {
        sendCGICommand("VIDEORestart");
    }

    public void restartVideoIfRequired() throws CameraNotConnectedException {
        sendCGICommand("VIDEORestartIfRequired");
    }

    /**
     * deviceID is not sent. VIDEOStart with controlPort goes out only for ports above 1000, while
     * streaming is enabled on every call.
     */
    public void initializeVideo(int deviceID, int controlPort) throws CameraNotConnectedException {

        if (controlPort > 1000) {
            sendCGICommand("VIDEOStart", "Port", controlPort);
        }
        sendCGICommand("VIDEOStreamEnabledSet", "Enabled", 1);
    }

    public JsonNode getAccelerationNode() throws CameraNotConnectedException {
        return sendCGICommand("PTMaxVelocityAccelerationGet");
    }

    /**
     * The action string carries "&Enable=1", so it reaches the URL as a parameter of its own. The
     * whole string is also the key used in the unavailable-command cache.
     */
    public JsonNode startJPEGPoll(int deviceID) throws CameraNotConnectedException {
        return sendCGICommand("VIDEOSaveFramesToDiskSet&Enable=1", "deviceID", deviceID);
    }
    
    /**
     * Sends the enabled flag, address, port and a fixed TTL of 10 in one request. The address goes
     * into the URL unencoded.
     */
    public JsonNode enableMulticast(int device, int port, String address) throws CameraNotConnectedException {
        return sendCGICommand("VIDEOMulticastConfigurationSet", "DeviceID", device, "Enabled", 1, "Address", address, "Port", port, "TTL", 10);
    }

    public JsonNode getMulticast(int device) throws CameraNotConnectedException {
        return sendCGICommand("VIDEOMulticastConfigurationGet", "DeviceID", device);
    }
        
    /**
     * Parses a sample not-authorized error reply and prints the SERVERWhoAmI fields the way
     * getNewSessionId reads them. In this sample both fields are absent, so it prints "0 0".
     */
    public static void main(String[] args) throws CameraNotConnectedException {
       String response =  "{ \"error\": { \"Return Code\" : 21, \"Return String\" : \"Network client not authorized\"}}";

        ObjectMapper m = new ObjectMapper();
        try {
          JsonNode jn = m.readTree(response);
          int sessionId = jn.path("SERVERWhoAmI").path("Id").asInt();
          int ownerId = jn.path("SERVERWhoAmI").path("Owner").asInt();
          System.out.println(sessionId +" "+ownerId);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(FlirInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    
}
