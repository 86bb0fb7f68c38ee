/*
 * Drives a network camera through HTTP requests to its /cgi-bin/ commands and turns each reply
 * into a key/value map. Every command goes through sendCGICommand, which adds basic authentication
 * when a username is set, parses the reply line by line and counts consecutive I/O failures for
 * isConnected to read. generateConnection stores the JPEG and h264 session UIDs, and
 * shutdownConnection sends stop commands only for UIDs it finds stored. The remaining methods
 * build command strings or stream URLs, or convert between the stream quality and resolution types
 * and the camera's own numbers and names.
 */
package com.ellator.video;

import com.torredor.camera.CameraViewState;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDriver;
import com.torredor.config.StreamQuality;
import com.torredor.config.StreamResolution;
import com.torredor.util.FormattingTools;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.ActorSystemConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanasonicInterface {
	private static final Logger logger = LoggerFactory
			.getLogger(PanasonicInterface.class);

	private final String baseURL;

	private String username;
	private byte[] password;

	/**
	 * -999 marks that no session UID is held: shutdownConnection sends a stop only for a UID of
	 * zero or more, and generateConnection falls back to -999 when the reply has no numeric UID.
	 */
	private int jpegUID = -999;
	private int mpegUID = -999;
	
	private Map<String, String> jpegInfo;
	private Map<String, String> mpegInfo;

	private final Random random = new Random();
	
	/**
	 * Consecutive failed requests: raised on each I/O error in sendCGICommand, reset to zero after
	 * a reply body is fully read, and left unchanged by a 403 refusal.
	 */
	private int errorCount = 0;

	/**
	 * Joins protocol, host and port with no trailing slash, e.g. host "cam1" and port 8080 give
	 * "<protocol>://cam1:8080"; every command path is appended after it.
	 */
	public PanasonicInterface(ProtocolType protocol, String hostName, int port) {
		StringBuilder sb = new StringBuilder();
		sb.append(protocol.toString()).append("://").append(hostName)
				.append(":").append(port);
		baseURL = sb.toString();
	}

	public void setCredentials(String username, byte[] password) {
		this.username = username;
		this.password = password;
	}

	public void shutdownConnection() {
		if (jpegUID >= 0)
			sendCGICommand("jpeg?connect=stop&UID=" + jpegUID);
		if (mpegUID >= 0)
			sendCGICommand("h264?connect=stop&UID=" + mpegUID);
	}

	/**
	 * Any UIDs still held get their stop commands before the fields are overwritten. If a reply
	 * has no UID key, get returns null, and Integer.parseInt(null) throws NumberFormatException,
	 * so that case also leaves -999.
	 */
	public void generateConnection() {
		shutdownConnection();

		jpegInfo = sendCGICommand("getuid?FILE=2&vcodec=jpeg&page="
				+ getRandomNumber());
		mpegInfo = sendCGICommand("getuid?FILE=2&vcodec=h264&page="
				+ getRandomNumber());

		try {
			jpegUID = Integer.parseInt(jpegInfo
					.get("UID"));
		} catch (NumberFormatException n) {
			jpegUID = -999;
		}

		try {
			mpegUID = Integer.parseInt(mpegInfo
					.get("UID"));
		} catch (NumberFormatException n) {
			mpegUID = -999;
		}
	}

	public void rebootCamera() {
		sendCGICommand("initial?cmd=reset");
	}

	/**
	 * Synchronized, so requests on one instance run one at a time and errorCount updates do not
	 * interleave. It returns a map on every path: empty when the request fails or is refused, and
	 * partial when some lines cannot be parsed.
	 */
	public synchronized Map<String, String> sendCGICommand(String command) {
		HttpURLConnection connection = null;

		HashMap<String,String> outMap = new HashMap<String, String>();

		try {
			connection = (HttpURLConnection) new URL(FormattingTools.getURL(
					baseURL + "/cgi-bin/" + command, username, password, null))
					.openConnection();
			// With no username, or an empty one, no Authorization header is set; if the header
			// cannot be built, the error is logged and the request still goes out.
			if (username != null && !username.isEmpty())
				try {
					connection.setRequestProperty(
							"Authorization",
							XMLTools.getBasicAuthenticationString(username,
									password));
				} catch (GeneralSecurityException gse) {
					logger.error("Unable to send password to " + baseURL);
				}
			logger.debug("Sending Command " + FormattingTools.filterURL(connection.getURL().toString(), null));

			// getResponseCode is where the request is actually made; an I/O failure here jumps to
			// the catch below and counts as an error.
			int response = connection.getResponseCode();

			// A 403 is logged without reading a body, so the map stays empty and errorCount keeps
			// its value; other error codes make getInputStream throw, which counts as a failure.
			if (response == HttpURLConnection.HTTP_FORBIDDEN) {
				logger.warn("Command Refused: " + FormattingTools.filterURL(connection.getURL().toString(), null));
			} else {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));

				String line;

				// Each response line is either "key=value" or a bare value
				while ((line = br.readLine()) != null) {
					try {
						logger.trace(line);
						if(line.contains("=")){
							// Only the first two pieces are kept: "UID=12" gives key UID and value
							// 12, and "a=b=c" stores b. "KEY=" splits into a single piece, so
							// spart[1] throws; the catch logs it and the loop moves on to the next
							// line.
							String spart[] = line.split("=");
							String key = StringUtils.stripToEmpty(spart[0]);
							String value = StringUtils.stripToEmpty(spart[1]);
							
							key = StringUtils.remove(key, "&nbsp");
							value = StringUtils.remove(value, "&nbsp");
							
							outMap.put(key,value);
						} else {
							outMap.put(line,"");
						}
					} catch (Exception e) {
						logger.warn("Unexpected Input from " + command + " : " + line + " : " + e.toString());
					}
				}
				br.close();

				// Reached only after the whole body has been read, so any successful reply makes
				// isConnected true again.
				errorCount = 0;
			}
		} catch (IOException mue) {
			logger.warn("Error getting Panasonic CGI info from " + FormattingTools.filterURL(connection.getURL().toString(), null) + " : " + mue.getMessage());
			errorCount++;
		} finally {
			// Closing the stream and disconnecting are attempted after a 403 or an I/O error too;
			// getInputStream may throw again here, and that is only logged at info level.
			try {
				if(connection != null) {
					connection.getInputStream().close();
					connection.disconnect();
				}
			} catch (IOException e1) {
				logger.info("Error closing Panasonic connection: " + e1.getMessage());
			}
		}
		logger.debug(outMap.toString());
		return outMap;
	}
	
	/**
	 * True until two requests in a row have failed with an I/O error; a single failure still
	 * counts as connected.
	 */
	public boolean isConnected() {
		return (errorCount < 2);
	}
	
	/**
	 * The config is always JPEG_POLL, described as host#channel, e.g. "cam1#2". Quality is set
	 * before resolution, so a missing or non-numeric iResolution_h264 keeps the quality already
	 * set and only logs the error. An unknown quality name maps to -1.
	 */
	public StreamConfig getDefaultStreamConfig(StreamDeviceConfig deviceConfig, int channelNumber){
		StreamConfig sc = new StreamConfig();
		sc.setCaptureDriver(StreamDriver.JPEG_POLL);
		sc.setDescription(deviceConfig.getHostName() + "#" + channelNumber);
		sc.setEnabled(Boolean.TRUE);
		
		Map<String,String> productInfo = getProductInfo();
		
		try {
			sc.setVideoStreamQuality(getLiveQuality(productInfo.get("iQuality_h264")));
			sc.setVideoStreamResolution(getSingleResolution(Integer.parseInt(productInfo.get("iResolution_h264"))));
		} catch (Exception e) {
			logger.warn("Unable to get parameter from unit",e);
		}
		
		return sc;
	}

	/**
	 * Sets the camera's date and time to the current local time, with a
	 * 24 hour display at the bottom left.
	 */
	public void setClock() {
		// Calendar months start at 0, so MONTH is incremented: March is 2 and is sent as
		// set_month=3.
		Calendar cal = Calendar.getInstance();
		logger.info("Setting clock of " + baseURL + " to " + cal.getTime().toString());
		sendCGICommand(String
				.format("set_basic?set_year=%d&set_month=%d&set_day=%d&set_hour=%d&set_min=%d&set_sec=%d&time_display=24&display_place=bl&set_time=1",
				cal.get(Calendar.YEAR), // year
				(cal.get(Calendar.MONTH) + 1), // month
				cal.get(Calendar.DAY_OF_MONTH), // day
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), // hour, minutes
				cal.get(Calendar.SECOND) // seconds
				));
	}

	/**
	 * Sets the camera title and turns its display on.
	 */
	public void setCameraTitle(String title) {
		try {
			sendCGICommand("set_camfunc?camid_display=1&camid="
					+ URLEncoder.encode(title, ActorSystemConstants.charset.displayName()));
		} catch (UnsupportedEncodingException e) {
			logger.warn("Unable to encode Camera Title", e);
		}
	}

	/**
	 * Enables h264 unicast transmission and sets the optional resolution,
	 * frame rate and quality.
	 */
	public void setLiveVideoSettings(StreamResolution resolution, int quality, int fps) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("set_h264?h264_transmit=1&h264_rtsp_mode=1&f_priority=2&h264_unimulti=uni");

		// A resolution mapped to -1, as DEFAULT is, omits h264_resolution, and an fps of zero or
		// less omits framerate.
		int nRes = getSingleResolutionSetting(resolution);
		if(nRes > 0) sb.append("&h264_resolution=")
				.append(nRes);//mapped resolution
		if(fps > 0) sb.append("&framerate=")
				.append(fps);//frame rate
		
		// getLiveQualitySetting always returns low, normal or fine, so h264_quality is always
		// sent; e.g. quality 6 sends normal.
		String sQual = getLiveQualitySetting(quality);
		if(StringUtils.isNotBlank(sQual)) sb.append("&h264_quality=")
						 		 .append(sQual);//quality

		sendCGICommand(sb.toString());
	}

	/**
	 * Sets the JPEG resolution and quality; nothing is sent when neither is
	 * given.
	 */
	public void setCaptureVideoSettings(StreamResolution resolution, int quality) {
		ArrayList<String> args = new ArrayList<String>();

		// Example: D1 with quality -1 sends "set_jpeg?jpeg_resolution=640", while DEFAULT with -1
		// leaves args empty and sends nothing. Quality 0 is sent, since only negative values are
		// skipped.
		int iRes = getSingleResolutionSetting(resolution);
		if (iRes > 0){
			args.add("jpeg_resolution=" + iRes);
		}
		if (quality >= 0){
			args.add("jpeg_quality=" + quality);
		}
		if(args.size() > 0){
			StringBuilder sb = new StringBuilder("set_jpeg?");
			for(int i = 0; i < args.size(); i++){
				if(i > 0) sb.append("&");
				sb.append(args.get(i));
			}
			sendCGICommand(sb.toString());
		}
	}

	/**
	 * Builds the MJPEG stream URL with optional resolution and frame rate.
	 */
	public String getCaptureStreamURL(StreamResolution resolution, int fps) {
		ArrayList<String> args = new ArrayList<String>();
 		// DEFAULT has no case in the duple mapping, so it yields an empty string and no resolution
 		// argument. Example: XGA at 15 fps gives baseURL +
 		// "/cgi-bin/mjpeg?resolution=1280x960&framerate=15".
 		String sRes = getDupleResolutionSetting(resolution);
		if (StringUtils.isNotBlank(sRes)){
			args.add("resolution=" + sRes);
		}
		if (fps > 0){
			args.add("framerate=" + fps);
		}
		if(args.size() > 0){
			StringBuilder sb = new StringBuilder(baseURL);
			sb.append("/cgi-bin/mjpeg?");
			
			for(int i = 0; i < args.size(); i++){
				if(i > 0) sb.append("&");
				sb.append(args.get(i));
			}
			return sb.toString();
		} else {
			return baseURL + "/cgi-bin/mjpeg";
		}
	}

	/**
	 * Builds the single JPEG picture URL. The random "page" argument keeps
	 * the image from being cached.
	 */
	public String getSinglePictureURL(StreamResolution resolution) {
		int iRes = getSingleResolutionSetting(resolution);
		// DEFAULT maps to -1 and takes the branch without a resolution argument; each call draws a
		// new page number, so two URLs for the same resolution differ.
		if(iRes >= 0){
			return String.format(baseURL + "/cgi-bin/camera?resolution=%d&page=%s", iRes, getRandomNumber());
		} else {
		return baseURL + "/cgi-bin/camera?page="
				+ getRandomNumber();
		}
	}

	/**
	 * URL for H.264 streaming.
	 */
	public String getLiveFeedURL(String ipAddress) {
		// Built from the address passed in, not from baseURL, so the constructor's protocol and
		// port play no part here.
		return "rtsp://" + ipAddress + "/MediaInput/h264";
	}

	/**
	 * Maps a quality level to the camera's h264 quality name: low, normal or fine.
	 */
	public String getLiveQualitySetting(int quality) {

		// Values 0 to 4 (and any negative) give low, 5 and 6 give normal, and 7 or more give fine.
		// getLiveQuality returns 0, 5 and 7, which map back to the same names.
		String mQuality = "";
		
		if(quality < 5) mQuality = "low";
		else if (quality < 7) mQuality = "normal";
		else mQuality = "fine";
		
		return mQuality;
	}

	/**
	 * Maps the camera's h264 quality name (low, normal, fine) to a quality
	 * level, or -1 if unknown.
	 */
	public int getLiveQuality(String mQuality) {
		
		int quality = -1;
		
		if(mQuality == null) return quality;

		if(mQuality.equalsIgnoreCase("fine")) quality = 7;
		else if (mQuality.equalsIgnoreCase("normal")) quality = 5;
		else if (mQuality.equalsIgnoreCase("low")) quality = 0;
		
		return quality;
	}

	/**
	 * Get quality setting to send to camera
	 */
	public int getCaptureQualitySetting(StreamQuality quality) {

		// The camera's JPEG scale runs the other way, with 0 the best and 9 the lowest. DEFAULT
		// stays -1, which setCaptureVideoSettings treats as not sending a quality.
		int mQuality = -1;
		
		switch(quality){
		case MINIMUM: mQuality = 9; break;
		case LOW: mQuality = 7; break;
		case MEDIUM: mQuality = 6; break;
		case STANDARD: mQuality = 5; break;
		case GOOD: mQuality = 3; break;
		case DETAILED: mQuality = 1; break;
		case EXCELLENT: mQuality = 0; break;
		case DEFAULT: break;
		}
		
		return mQuality;
	}

	/**
	 * Maps the camera's JPEG quality (0 - 9) to a stream quality.
	 */
	public StreamQuality getCaptureQuality(int mQuality) {
		// Pairs 1-2, 3-4 and 7-8 collapse onto one quality each, so only the values
		// getCaptureQualitySetting produces round-trip exactly; anything outside 0 to 9 gives
		// DEFAULT.
		StreamQuality quality = StreamQuality.DEFAULT;
		
		switch(mQuality){
		case 0: quality = StreamQuality.EXCELLENT; break;
		case 1: quality = StreamQuality.DETAILED; break;
		case 2: quality = StreamQuality.DETAILED; break;
		case 3: quality = StreamQuality.GOOD; break;
		case 4: quality = StreamQuality.GOOD; break;
		case 5: quality = StreamQuality.STANDARD; break;
		case 6: quality = StreamQuality.MEDIUM; break;
		case 7: quality = StreamQuality.LOW; break;
		case 8: quality = StreamQuality.LOW; break;
		case 9: quality = StreamQuality.MINIMUM; break;
		}
		
		return quality;
	}

	/**
	 * Maps a stream resolution to the camera's single number resolution
	 * setting, or -1 if unsupported.
	 */
	public int getSingleResolutionSetting(StreamResolution resolution){
		// HQVGA and QCIF both send 160, and getSingleResolution turns 160 back into QCIF. DEFAULT
		// stays -1, which callers use to leave the resolution out.
		int mResolution = -1;
		
		switch(resolution){
		case D1: mResolution = 640; break;
		case HD720P: mResolution = 1280; break;
		case HD1080P: mResolution = 2048; break;
		case HQVGA: mResolution = 160; break;
		case CIF: mResolution = 320; break;
		case SVGA: mResolution = 800; break;
		case XGA: mResolution = 960; break;
		case QCIF: mResolution = 160; break;
		case DEFAULT: break;
		}

		return mResolution;
	}

	/**
	 * Maps the camera's single number resolution setting to the nearest
	 * stream resolution at or above it.
	 */

	public StreamResolution getSingleResolution(int mResolution){
		// Bounds are checked in ascending order, so a value lands on the first bound it does not
		// exceed: 640 gives D1, 1000 gives HD720P, 160 or less (zero and negatives too) gives
		// QCIF, and anything above 2048 stays DEFAULT.
		StreamResolution resolution = StreamResolution.DEFAULT;
		
		if(mResolution <= 160){//QCIF
			resolution = StreamResolution.QCIF;
		} else if(mResolution <= 320){//CIF
			resolution = StreamResolution.CIF;
		} else if(mResolution <= 720){//D1
			resolution = StreamResolution.D1;
		} else if(mResolution <= 800){//SVGA
			resolution = StreamResolution.SVGA;
		} else if(mResolution <= 960){//XGA
			resolution = StreamResolution.XGA;
		} else if(mResolution <= 1280){//HD720P
			resolution = StreamResolution.HD720P;
		} else if(mResolution <= 2048){//HD1080P
			resolution = StreamResolution.HD1080P;
		}

		return resolution;
	}

	/**
	 * Maps a stream resolution to the camera's MJPEG resolution (WxH), or
	 * an empty string if unsupported.
	 */
	public String getDupleResolutionSetting(StreamResolution resolution){
		// DEFAULT has no case and keeps the empty string; several resolutions share a size, e.g.
		// XGA and HD720P both send 1280x960.
		String mResolution = "";
		
		switch(resolution){
		case HD1080P: mResolution = "2048x1536"; break;
		case HD720P:  mResolution = "1280x960"; break;
		case XGA:     mResolution = "1280x960"; break;
		case SVGA:    mResolution = "640x480"; break;
		case D1:      mResolution = "640x480"; break;
		case QCIF:    mResolution = "320x240"; break;
		case CIF:     mResolution = "320x240"; break;
		case HQVGA:   mResolution = "320x240"; break;
		}

		return mResolution;
	}
	
	/**
	 * Maps the camera's MJPEG resolution (WxH) to a stream resolution.
	 */

	public StreamResolution getDupleResolution(String mResolution){
		// Only four sizes are recognised, and matching is exact and case sensitive, so XGA, SVGA,
		// QCIF and HQVGA do not survive a round trip: 1280x960 comes back as HD720P and 320x240 as
		// CIF.
		StreamResolution resolution = StreamResolution.DEFAULT;

		if(mResolution == null) return resolution;
		
		if("2048x1536".equals(mResolution)){
			resolution = StreamResolution.HD1080P;
		} else if("1280x960".equals(mResolution)){
			resolution = StreamResolution.HD720P;
		} else if("640x480".equals(mResolution)){
			resolution = StreamResolution.D1;
		} else if("320x240".equals(mResolution)){
			resolution = StreamResolution.CIF;
		}

		return resolution;
	}

	private String getRandomNumber() {
		return String.valueOf(Math.abs(random.nextInt()));
	}

	public CameraViewState getPTZ() {
		Map<String, String> response = sendCGICommand("absget?page="
				+ getRandomNumber());
		
		double pan, tilt, zoom, focus;
		
		try {
			// PAN and TILT are divided by 10, e.g. "1234" gives 123.4, while ZOOM and FOCUS are
			// used as sent. A missing or non-numeric field, as in the empty map after a failed
			// request, falls back to 0.0.
			pan = Double.parseDouble(response.get("PAN")) / 10;
		} catch (Exception e) {
			pan = 0.0;
		}
		try {
			tilt = Double.parseDouble(response.get("TILT")) / 10;
		} catch (Exception e) {
			tilt = 0.0;
		}
		try {
			zoom = Double.parseDouble(response.get("ZOOM"));
		} catch (Exception e) {
			zoom = 0.0;
		}
		try {
			focus = Double.parseDouble(response.get("FOCUS"));
		} catch (Exception e) {
			focus = 0.0;
		}
		boolean moving;
		try{
			// A missing STATUS key makes get return null and trim throw, which counts as not
			// moving; spaces and letter case are ignored.
			moving = response.get("STATUS").trim().equalsIgnoreCase("MOVE");
		} catch (Exception e){
			moving = false;
		}
		
		CameraViewState state = new CameraViewState(pan, tilt, zoom, focus, false , moving);
		
		logger.trace(state.toString());

		return state;
	}

	public void setPT(int pan, int tilt) {
		sendCGICommand(String.format("absctrl?pan=%d&tilt=%d",pan,tilt));
	}

	public void setPTZ(int pan, int tilt, int zoom) {
		sendCGICommand(String.format("absctrl?pan=%d&tilt=%d&zoom=%d",pan,tilt,zoom));
	}

	public void setPTZF(int pan, int tilt, int zoom, int focus) {
		sendCGICommand(String.format("absctrl?pan=%d&tilt=%d&zoom=%d&focus=%d",pan,tilt,zoom,focus));
	}

	public void setAutoFocus(int cameraId, boolean focus) {
		sendCGICommand(String.format("camctrl?af=%s&ch=%d",(focus ? "on" : "off"), cameraId));
	}

	public void setBlackWhite(int channel, boolean bw) {
		sendCGICommand(String.format("camctrl?black_white=%s&ch=%d", (bw ? "on" : "off"), channel));
	}
	
	public void enableOSD(String position){
		sendCGICommand("set_basic?display_place=" + position);
	}
	
	public Map<String, String> getProductCapability(){
		return sendCGICommand("get_capability");
	}
	
	public Map<String, String> getProductInfo(){
		return sendCGICommand("getinfo?FILE=1&page=" + getRandomNumber());
	}
	
	public void longPanPT(int pan, int tilt) {
		sendCGICommand(String.format("directctrl?pan=%d&tilt=%d", pan, tilt));
	}
	
	public void longPanZ(int zoom) {
		sendCGICommand(String.format("directctrl?zoom=%d", zoom));
	}
	
	public void longPanF(int focus) {
		sendCGICommand(String.format("directctrl?focus=%d", focus));
	}
	
	public void shortPanPT(int pan, int tilt) {
		sendCGICommand(String.format("camctrl?pan=%d&tilt=%d", pan, tilt));
	}
	
	public void shortPanZ(boolean up) {
		sendCGICommand(String.format("camctrl?times=%s",(up ? "up" : "down")));
	}

	public void shortPanF(boolean up) {
		// Sends focus=3 for up and focus=-3 for down, with no other step size.
		sendCGICommand(String.format("camctrl?focus=%d",(up ? 3 : -3)));
	}

}
