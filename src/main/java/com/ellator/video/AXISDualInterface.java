/*
 * Drives a dual-channel network PTZ camera through its HTTP CGI interface, where channel 1 is the
 * color camera and channel 2 the thermal one. Every query and command goes through sendCGICommand,
 * which builds the URL from the inherited authenticator's base string, reads the reply line by
 * line into a key/value map and then closes the authenticator. Getters parse numbers or flags out
 * of that map and fall back to defaults on missing or bad fields. Channel-aware methods hand
 * channel 1 and below to the superclass and add "&camera=N" for higher channels. Jog methods for
 * the higher channels share cached last rates and send only when a rate changes.
 */
package com.ellator.video;

import com.torredor.camera.CameraViewState;
import com.torredor.config.PTZConfig;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamResolution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AXISDualInterface extends AXISInterface {
	private static final Logger logger = LoggerFactory.getLogger(AXISDualInterface.class);
	/**
	 * A reply line that trims and upper-cases to this text is stored under its own text, and
	 * parseSetResult treats its presence as success.
	 */
	private static final String goodResultString = "OK";
	private static final String errorResultString = "Error";

	/**
	 * Parameter-name templates for image source N, filled with String.format; for example,
	 * ResolutionFormatString with 0 gives "Image.I0.Appearance.Resolution".
	 */
	public static final String ResolutionFormatString = "Image.I%d.Appearance.Resolution";
	public static final String QualityFormatString = "Image.I%d.Appearance.Compression";
	public static final String FrameRateFormatString = "Image.I%d.Stream.FPS";
	/**
	 * Appended to a CGI command to pick a channel; the suffixes below give "&camera=2" for thermal
	 * and "&camera=1" for color.
	 */
	public static final String CHANNEL_PREFIX ="&camera=";
	public static final int THERMAL_CHANNEL = 2;
	public static final int DEFAULT_COLOR_CHANNEL = 1;
	public static final String THERMAL_CHANNEL_FULL_SUFFIX = CHANNEL_PREFIX + THERMAL_CHANNEL;
	public static final String DEFAULT_COLOR_CHANNEL_FULL_SUFFIX = CHANNEL_PREFIX + DEFAULT_COLOR_CHANNEL;

	/**
	 * Builds from a stream device entry, using its protocol, host, control port and credentials.
	 */
	public AXISDualInterface(StreamDeviceConfig deviceConfig) {
		this(deviceConfig.getProtocolName(), deviceConfig.getHostName(),
				deviceConfig.getControlPort(), deviceConfig.getUsername(),
				deviceConfig.getPassword());
	}

	/**
	 * PTZ configs always use HTTP with the entry's address, port and credentials.
	 */
	public AXISDualInterface(PTZConfig deviceConfig) {
		this(ProtocolType.HTTP, deviceConfig.getIPAddress(),
				deviceConfig.getPort(), deviceConfig.getUsername(),
				deviceConfig.getPassword());
	}

	public AXISDualInterface(ProtocolType protocol, String hostName, int port,
                             String username, byte[] password) {
		super(protocol, hostName, port, username, password);
	}

	/**
	 * Query fragment selecting a feed: stream 2 gives "camera=2", while 1 or less yields an empty
	 * string, so no camera option is added.
	 */
	protected String getFeedOptionString(int stream) {
		if (stream > 1) {
			return "camera=" + stream;
		}
		return "";
	}

	/**
	 * A non-positive fps adds no option; 15 gives "fps=15".
	 */
	private String getFPSOptionString(int fps) {
		if (fps > 0) {
			return "fps=" + fps;
		}
		return "";
	}

	/**
	 * The resolution command for AXIS will return either a width and height entry
	 * Or a resolution entry. Need to handle both and behave appropriately
	 */
	@Override
	public StreamResolution getCurrentResolution(int channelNumber) {
		// An empty map means there was no reply or the request failed, so the default resolution
		// is returned.
		Map<String, String> commandOut = sendCGICommand("imagesize.cgi?camera="+channelNumber);

		if (commandOut.isEmpty()) {
			return StreamResolution.DEFAULT;
		}
		String width = null;
		String height = null;
		String value = null;
		// Keys are matched by substring, so any key containing width or height counts; value ends
		// up holding the trimmed value of the last entry visited.
		for (String key : commandOut.keySet()) {
			value = commandOut.get(key).trim();
			if (key.contains("width")) { //from command of type width=, height-= return x axis value
				width = value;
			} else if (key.contains("height")) { // from y axis
				height = value;
			}
		}

		// With no width key, that last value is taken as a whole resolution string; otherwise
		// width "640" and height "480" become "640x480".
		if (width == null) { // use resolution command
			return getResolution(value);
		} else { // use width and height
			return getResolution(width+"x"+height);
		}
	}

	/**
	 * Synchronized because all calls share the inherited authenticator and close it in finally;
	 * without the lock, one call could close a stream that another is still reading.
	 */
	@Override
	public synchronized Map<String, String> sendCGICommand(String command) {
		HashMap<String,String> outMap = new HashMap<String, String>();
		InputStream input = null;
		try {
			StringBuilder sb = new StringBuilder();
			// The command is appended under the CGI path of the authenticator's base string, so an
			// empty command requests that path itself.
			sb.append( authenticator.getMainString()).append("/axis-cgi/").append(command);
			String call = sb.toString();
			logger.debug("AXIS Command:" + call);
			input = authenticator.get(call);
			// A null stream leaves the map empty, which callers read as no data.
			if (input != null) {
				String line;
				BufferedReader br = new BufferedReader(new InputStreamReader(input));
				while ((line = br.readLine()) != null) {
					try {
						// An OK status is stored under itself, a name=value line under its name,
						// and anything else as a key with an empty value. The inner try keeps one
						// bad line from stopping the rest.
						if (line.toUpperCase().trim().equals(goodResultString)) {
							outMap.put(line, line);
						} else if (line.contains("=")) {// it is a response based on parameter name=value
							// A line such as "zoom=" splits into one element, so spart[1] throws
							// and the line is logged and skipped.
							String[] spart = line.split("=");
							outMap.put(spart[0], spart[1]);
						} else { //don't know what it is, but treat it like an image status
							outMap.put(line, "");
						}
					} catch (Exception e) {
						logger.warn("Unexpected Input from " + command + " : " + line + " : " +e.toString(),e);
					}
				}
				br.close();
			}
		} catch (IOException mue) {
			logger.info("Error getting AXIS CGI info " + mue.getMessage(), mue);
		} finally {
			// Closing in finally releases the connection whether reading succeeded or threw; an
			// IOException from close is only logged.
			try {
				authenticator.close();
			} catch (IOException e) {
				logger.info("Error closing AXIS connection: " + e.getMessage(), e);
			}
		}
		logger.trace("Parsed Response:"+outMap.toString());
		return outMap;
	}

	/**
	 * Success means some reply line read OK; an empty map or other text gives false.
	 */
	private boolean parseSetResult(Map<String, String> response) {
		return response.containsKey(goodResultString);
	}

	@Override
	public boolean setParameter(String param, String value) {
		return parseSetResult(sendCGICommand(String.format("param.cgi?action=update&%s=%s",param,value)));
	}

	@Override
	public boolean setParameter(String param, int value) {
		return setParameter(param, String.valueOf(value));
	}

	@Override
	public boolean setParameter(String param, boolean value) {
		// Booleans go out as yes or no, forms that getBooleanParameter accepts when reading back.
		return setParameter(param, value ? "yes" : "no");
	}

	/**
	 * 	Returns a String representation the requested parameter.or null if no or unexpected result received
	 */
	@Override
	public String getParameter(String param) {
		// Lists the group named by param and returns the value stored under exactly that key, or
		// null when the reply has no such key.
		Map<String,String> result = sendCGICommand("param.cgi?action=list&group="+param);
		return result.get(param);
	}

	/**
	 * 	Returns a parameted int
	 * 	Chance of a RunTimeException here as this is a pseudo-open system
	 * 	Default return value if not a parsable int
	 */
	@Override
	public int getIntParameter(String param, int defaultValue) {
		// iresult stays -1, so a missing or non-integer value returns defaultValue, while a parsed
		// integer, even a negative one, is returned directly.
		String result = getParameter(param);
		int iresult = -1;
		if (result != null) {
			try {
				return Integer.parseInt(result);
			} catch (NumberFormatException e) {
				logger.warn("Bad Integer returned: "+result);
			}
		}
		return iresult < 0 ? defaultValue : iresult;
	}

	/**
	 * 	Returns a boolean value
	 * 	Default false
	 */
	@Override
	public boolean getBooleanParameter(String param) {
		String result = getParameter(param);
		if (result != null) {
			// Accepts yes or true in any case; any other text or a missing value gives false.
			return (result.equalsIgnoreCase("yes") || result.equalsIgnoreCase("true"));
		}
		return false;
	}

	@Override
	public void moveHome() {
		// The reply map is discarded here and in the PTZ setters below, so a failed move shows
		// only in the log.
		sendCGICommand("com/ptz.cgi?move=home");
	}

	@Override
	public void setPan(double angle) {
		sendCGICommand("com/ptz.cgi?pan="+ angle);
	}

	@Override
	public void setTilt(double angle) {
		sendCGICommand("com/ptz.cgi?tilt="+ angle);
	}

	@Override
	public void setZoom(int position) {
		sendCGICommand("com/ptz.cgi?zoom="+ position);
	}

	@Override
	public void setFocus(int position) {
		sendCGICommand("com/ptz.cgi?focus="+ position);
	}

	@Override
	public void setPanTilt(double anglePan, double angleTilt) {
		sendCGICommand("com/ptz.cgi?pan="+ anglePan + "&tilt="+ angleTilt);
	}

	@Override
	public void setPanTiltZoom(double anglePan, double angleTilt, int zoomPosition, String whereCall) {
		sendCGICommand("com/ptz.cgi?pan="+anglePan + "&tilt="+angleTilt + "&zoom="+zoomPosition);
	}

	@Override
	public void setPanTiltZoom(double anglePan, double angleTilt, int zoomPosition, String whereCall, int channel) {
		// Same request as the four-argument form, with "&camera=N" added for the given channel.
		sendCGICommand("com/ptz.cgi?pan="+anglePan + "&tilt="+angleTilt + "&zoom="+zoomPosition + CHANNEL_PREFIX +channel);
	}

	/*
	 * Only the thermal channel gets its own command here; the default channel uses the base implementation
	 */
	@Override
	public void setPanTiltZoomFocus(double anglePan, double angleTilt, int zoomPosition, int focusPosition, String whereCall,
									int channel) {
		// Channel 0 also takes the superclass path. Channel 2 sends, for example,
		// pan=10.0&tilt=-5.0&zoom=100&focus=200&camera=2.
		if(channel < THERMAL_CHANNEL){
			super.setPanTiltZoomFocus(anglePan, angleTilt, zoomPosition, focusPosition,  whereCall);
		} else {
			sendCGICommand("com/ptz.cgi?pan="+anglePan + "&tilt="+angleTilt + "&zoom="+zoomPosition + "&focus="+focusPosition  + CHANNEL_PREFIX +channel);
		}
	}

	@Override
	public String getServerReport() {
		// An empty command hits the bare CGI path; the report is the parsed map's toString, for
		// example "{}" when nothing came back.
		Map<String,String> response = sendCGICommand("");
		return response.toString();
	}

	public Map<String, String> getPositionData(int channel) {
		// The reply map holds fields such as pan, tilt, zoom, focus, autofocus and autoiris, which
		// the callers read.
		Map<String,String> response  = sendCGICommand("com/ptz.cgi?query=position&camera="+channel);
		return response;
	}

	@Override
	public double getRawPositionData(String field) {
		// Uses the inherited channel-less position query. A missing field makes parseDouble throw
		// NullPointerException and a non-number throws NumberFormatException; both give 0.
		Map<String,String> response = getPositionData();
		try {
			return Double.parseDouble(response.get(field));
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	@Override
	public double getPan() {		return getRawPositionData("pan");	}

	@Override
	public double getTilt() {		return getRawPositionData("tilt");	}

	@Override
	public double getZoom() {		return getRawPositionData("zoom");	}


	/**
	 * The following are fields returned by AXIS PTZ controller, but we don't use them. leaving here for future implementations
	 *  noderoll - camera roll
	 *  noderoty - console roll
	 *  noderotz - couple roll
	 *  moving - true if the camera is currently moving, otherwise false
	 *  error - true if there was an error parsing the requested posiiton
	 *  errmsg - reason for error
	 */
	@Override
	public CameraViewState getPTZ() {
		// Any failure outside the per-field parsing, such as one thrown by a query, is logged and
		// yields null instead of a state.
		try {
			Map<String,String> response;
			double pan, tilt, zoom;
			// The inherited channel-less query comes first, then channel 2. Each field falls back
			// to 0 or false on its own, so one bad field does not discard the rest.
			response = getPositionData();
			try {
				pan	 = Double.parseDouble(response.get("pan"));
			} catch (Exception e) {
				pan=0;
			}
			try {
				tilt = Double.parseDouble(response.get("tilt"));
			} catch (Exception e) {
				tilt=0;
			}
			try {
				zoom = Double.parseDouble(response.get("zoom"));
			} catch (Exception e) {
				zoom=0;
			}
			double focus;
			try {
				focus = Double.parseDouble(response.get("focus"));
			} catch (Exception e) {
				focus=0;
			}
			boolean autoFocus;
			try {
				// Autofocus counts as on only when the trimmed text equals on, ignoring case.
				autoFocus = response.get("autofocus").trim().equalsIgnoreCase("on");
			} catch (Exception e) {
				autoFocus = false;
			}

			//get thermal data
			response = getPositionData(2);
			double pan2, tilt2, zoom2;
			try {
				pan2	 = Double.parseDouble(response.get("pan"));
			} catch (Exception e) {
				pan2=0;
			}
			try {
				tilt2 = Double.parseDouble(response.get("tilt"));
			} catch (Exception e) {
				tilt2=0;
			}
			try {
				zoom2 = Double.parseDouble(response.get("zoom"));
			} catch (Exception e) {
				zoom2=0;
			}
			double focus2;
			try {
				focus2 = Double.parseDouble(response.get("focus"));
			} catch (Exception e) {
				focus2=0;
			}
			boolean autoFocus2;
			try {
				autoFocus2 = response.get("autofocus").trim().equalsIgnoreCase("on");
			} catch (Exception e) {
				autoFocus2 = false;
			}

			// Combines the first query's pan, tilt, zoom, focus and autofocus with channel 2's
			// zoom, focus and autofocus.
			CameraViewState state = new CameraViewState(true, pan, tilt, zoom, focus, autoFocus, zoom2, focus2, autoFocus2);

			logger.trace(state.toString());
			return state;
		} catch (Exception ex) {
			logger.error("Exception AxisDualInterface::getPTZ", ex);
			return null;
		}
	}

	public boolean getAutoFocus(int channel) {
		// The color channel uses the superclass. Other channels compare the raw autofocus text to
		// exactly "on", with no trimming or case folding, so a missing field gives false.
		if (isDefaultColorChannel(channel)) {
			return super.getAutoFocus();
		} else {
			Map<String,String> response = getPositionData(channel);
			String focus = response.get("autofocus");
			return "on".equals(focus);
		}
	}

	@Override
	public void setAutoFocus(boolean focus, int channel) {
		// The color channel uses the superclass; other channels send, for example,
		// autofocus=on&camera=2.
		if (isDefaultColorChannel(channel)) {
			super.setAutoFocus(focus);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("com/ptz.cgi?autofocus=");
			if (focus) sb.append("on");
			else sb.append("off");
			sb.append( CHANNEL_PREFIX ).append(channel);
			sendCGICommand(sb.toString());
		}
	}

	int lastPan=0;
	int lastTilt=0;
	int lastZoom=0;
	int lastFocus=0;
	/**
	 * Last rates sent to any channel above 1, shared by all jog methods below; a call whose rates
	 * all match these sends nothing. They start at 0, so a first call with all rates 0 sends
	 * nothing.
	 */
	int lastPan2=0;
	int lastTilt2=0;
	int lastZoom2=0;
	int lastFocus2=0;

	@Override
	public void jogPanTilt(int ratePan2, int rateTilt2, int channel) {
		if (isDefaultColorChannel(channel)) {
			super.jogPanTilt(ratePan2, rateTilt2);
		} else {
			// Only pan and tilt are compared: jogPanTilt(5,0,2) sends, a repeat sends nothing, and
			// jogPanTilt(0,0,2) sends again.
			if (ratePan2 != lastPan2 ||  rateTilt2 != lastTilt2) {
				lastPan2 = ratePan2;
				lastTilt2 = rateTilt2;
				StringBuilder sb = new StringBuilder();
				sb.append("com/ptz.cgi?continuouspantiltmove=").append(ratePan2).append(",").append(rateTilt2).append(CHANNEL_PREFIX).append(channel);
				sendCGICommand(sb.toString());
			}
		}
	}

	@Override
	public void jogZoom(int rate, int channel) {

		if (isDefaultColorChannel(channel)) {
			super.jogZoom(rate);

		} else {
			// lastZoom2 is shared with the combined jog methods, so a zoom rate already sent there
			// is not repeated here.
			if (rate != lastZoom2) {
				StringBuilder sb = new StringBuilder();
				lastZoom2 = rate;
				sb.append("com/ptz.cgi?continuouszoommove=").append(rate).append( CHANNEL_PREFIX ).append(channel);
				sendCGICommand(sb.toString());
			}
		}
	}

	@Override
	public void jogFocus(int rate, int channel) {
		if (isDefaultColorChannel(channel)) {
			super.jogFocus(rate);
		} else {
			if (rate != lastFocus2) {
				lastFocus2 = rate;
				StringBuilder sb = new StringBuilder();
				sb.append("com/ptz.cgi?continuousfocusmove=").append(rate).append( CHANNEL_PREFIX ).append(channel);
				sendCGICommand(sb.toString());
			}
		}
	}


	@Override
	public void jogPanTiltZoom(int ratePan, int rateTilt, int rateZoom, int channel) {

		if (isDefaultColorChannel(channel)) {
			super.jogPanTiltZoom(ratePan, rateTilt, rateZoom);
		} else {
			// Any changed rate resends all three in one request: pan and tilt, then zoom, with the
			// camera option last.
			if (ratePan != lastPan2 || rateTilt != lastTilt2	|| rateZoom != lastZoom2) {
				lastPan2 = ratePan;
				lastTilt2 = rateTilt;
				lastZoom2 = rateZoom;
				StringBuilder sb = new StringBuilder();
				sb.append("com/ptz.cgi?continuouspantiltmove=")
						.append(ratePan).append(",").append(rateTilt)
						.append("&continuouszoommove=").append(rateZoom).append( CHANNEL_PREFIX ).append(channel);
				sendCGICommand(sb.toString());
			}
		}
	}

	@Override
	public void jogPanTiltZoomFocus(int ratePan, int rateTilt, int rateZoom,
									int rateFocus, int channel) {

		if (isDefaultColorChannel(channel)) {
			super.jogPanTiltZoomFocus(ratePan, rateTilt, rateZoom, rateFocus);
		} else {
			// All four rates go out together when any one changes, and all four caches are updated
			// before sending.
			if (ratePan != lastPan2 || rateTilt != lastTilt2	|| rateZoom != lastZoom2 || rateFocus !=lastFocus2) {
				lastPan2 = ratePan;
				lastTilt2 = rateTilt;
				lastZoom2 = rateZoom;
				lastFocus2 = rateFocus;
				StringBuilder sb = new StringBuilder();
				sb.append("com/ptz.cgi?continuouspantiltmove=")
						.append(ratePan).append(",").append(rateTilt)
						.append("&continuouszoommove=").append(rateZoom)
						.append("&continuousfocusmove=").append(rateFocus).append( CHANNEL_PREFIX ).append(channel);
				sendCGICommand(sb.toString());
			}
		}
	}


	public Map<String, String> getCurrentPalette() {
		StringBuilder sbCurrentSettings = new StringBuilder();
		// Requests the palette definitions of every image source (the * wildcard) as an XML
		// schema. Each reply line becomes a map entry, and AxisInterfaceUtils.isWhiteHot scans
		// those entries for a White-hot value.
		sbCurrentSettings.append("param.cgi?action=listdefinitions&listformat=xmlschema&group=Image." + "*" + ".Appearance.Palette");

		Map<String,String> mapCurrentSettings = this.sendCGICommand(sbCurrentSettings.toString());
		return mapCurrentSettings;
	}

	public boolean getAutoIris() {
		// Auto-iris is read and set only on the thermal channel, and reading requires the exact
		// text on.
		Map<String,String> response = getPositionData(THERMAL_CHANNEL);
		String focus = response.get("autoiris");
		return "on".equals(focus);
	}

	public void setAutoIris(boolean iris) {
		StringBuilder sb = new StringBuilder();
		sb.append("com/ptz.cgi?autoiris=");
		if (iris) sb.append("on");
		else sb.append("off");
		sb.append( THERMAL_CHANNEL_FULL_SUFFIX );
		sendCGICommand(sb.toString());
	}
	/**
	 * Returns true if the channel is the default color channel, i.e. 1 or lower.
	 */
	private boolean isDefaultColorChannel(int channel){
		// Zero and negative numbers also count as the color channel, so they take the superclass
		// path.
		if (channel <= DEFAULT_COLOR_CHANNEL){
			return true;
		}
		return false;
	}

}
