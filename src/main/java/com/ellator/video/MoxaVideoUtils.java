/*
 * Reads and writes settings on a Moxa VPort unit over HTTP CGI calls and builds its stream URLs.
 * Every device call goes through sendCGICommand, which requests a moxa-cgi command and parses the
 * reply into a key/value map; the getParameter and setParameter families add lookups, number
 * parsing and result checks on top of it. getDefaultStreamConfig combines those reads with the
 * format-string keys and the code tables (getResolution and the other mappers) to fill a
 * StreamConfig, sending one HTTP request per setting. All members are static, and no state is kept
 * between calls apart from the logger.
 */
package com.ellator.video;

import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDriver;
import com.torredor.config.StreamQuality;
import com.torredor.config.StreamResolution;
import com.torredor.util.FormattingTools;
import com.torredor.util.XML.XMLTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for interacting with a Moxa VPort device.
 * This is used to get and set stream parameters for Moxa
 * VPort devices.
 */
public class MoxaVideoUtils {

	private final static Logger logger = LoggerFactory
			.getLogger(MoxaVideoUtils.class);
	

	// Use with String.format
	public final static String captureResolutionFormatString = "video%02d_size01_mjpg";
	public final static String captureQualityFormatString = "video%02d_quant01_mjpg";
	public final static String captureFrameRateFormatString = "video%02d_maxframe01_mjpg";

	/**
	 * These h264 keys feed the stream fields in the same way as the mjpg keys feed the capture
	 * fields.
	 */
	public final static String streamResolutionFormatString = "video%02d_size01_h264";
	public final static String streamQualityFormatString = "video%02d_quant01_h264";
	public final static String streamFrameRateFormatString = "video%02d_maxframe01_h264";

	/**
	 * Get the default configuration as read from the Moxa Unit
	 */
	public static StreamConfig getDefaultStreamConfig(
			StreamDeviceConfig targetDeviceConfig, int channelNumber) {
		// The driver, description (for example cam1#2) and enabled flag are set before the try, so
		// they survive a failed read.
		StreamConfig sc = new StreamConfig();
		sc.setCaptureDriver(StreamDriver.MJPEG_STREAM);
		sc.setDescription(targetDeviceConfig.getHostName() + "#"
				+ channelNumber);
		sc.setEnabled(true);

		// getIntParameter already falls back to its default when the unit gives no usable value,
		// so this catch only sees exceptions that escape the helpers; any such exception skips all
		// remaining setters and leaves those fields at StreamConfig defaults.
		try {
			sc.setVideoCaptureFps(MoxaVideoUtils.getIntParameter(
					targetDeviceConfig.getBaseURL(),
					targetDeviceConfig.getUsername(),
					targetDeviceConfig.getPassword(),
					String.format(captureFrameRateFormatString, channelNumber),
					10));
			sc.setVideoCaptureQuality(MoxaVideoUtils.getIntParameter(
					targetDeviceConfig.getBaseURL(),
					targetDeviceConfig.getUsername(),
					targetDeviceConfig.getPassword(),
					String.format(captureQualityFormatString, channelNumber), 1));
			// The fallback code 0x08 decodes through getResolution to QCIF when the unit's value
			// cannot be read.
			sc.setVideoCaptureResolution(MoxaVideoUtils.getResolution(MoxaVideoUtils
					.getIntParameter(targetDeviceConfig.getBaseURL(),
							targetDeviceConfig.getUsername(),
							targetDeviceConfig.getPassword(), String.format(
									captureResolutionFormatString, channelNumber),
							0x08)));

			sc.setVideoStreamFps(MoxaVideoUtils.getIntParameter(
					targetDeviceConfig.getBaseURL(),
					targetDeviceConfig.getUsername(),
					targetDeviceConfig.getPassword(),
					String.format(streamFrameRateFormatString, channelNumber),
					10));
			sc.setVideoStreamQuality(MoxaVideoUtils.getIntParameter(
					targetDeviceConfig.getBaseURL(),
					targetDeviceConfig.getUsername(),
					targetDeviceConfig.getPassword(),
					String.format(streamQualityFormatString, channelNumber), 1));
			sc.setVideoStreamResolution(MoxaVideoUtils.getResolution(MoxaVideoUtils
					.getIntParameter(targetDeviceConfig.getBaseURL(),
							targetDeviceConfig.getUsername(),
							targetDeviceConfig.getPassword(), String.format(
									streamResolutionFormatString, channelNumber),
							0x08)));

		} catch (Exception unknownException) {
			logger.warn("Unable to get parameter from unit",
					unknownException);
		}

		return sc;
	}

	/**
	 * LOW, MINIMUM and MEDIUM all become 13, and getQuality turns 13 back into MEDIUM only, so LOW
	 * does not survive a round trip. Unlisted values give -1, and a null argument throws in the
	 * switch.
	 */
	public static int getQualitySetting(StreamQuality quality) {

		int mQuality = -1;

		switch (quality) {
		case EXCELLENT:
			mQuality = 4;
			break;
		case DETAILED:
			mQuality = 6;
			break;
		case GOOD:
			mQuality = 8;
			break;
		case STANDARD:
			mQuality = 11;
			break;
		case LOW:
		case MINIMUM:
		case MEDIUM:
			mQuality = 13;
			break;
		default: {
			break;
		}
		}

		return mQuality;
	}

	/**
	 * Any code not listed, for example 5, gives StreamQuality.DEFAULT.
	 */
	public static StreamQuality getQuality(int mQuality) {

		StreamQuality quality = StreamQuality.DEFAULT;

		switch (mQuality) {
		case 13:
			quality = StreamQuality.MEDIUM;
			break;
		case 11:
			quality = StreamQuality.STANDARD;
			break;
		case 8:
			quality = StreamQuality.GOOD;
			break;
		case 6:
			quality = StreamQuality.DETAILED;
			break;
		case 4:
			quality = StreamQuality.EXCELLENT;
			break;
		default: {
			break;
		}
		}

		return quality;
	}

	/**
	 * Without HD support, SVGA through HD1080P fall back to 1, the same code as D1; for example
	 * HD720P with supportsHD false gives 1, which getResolution reads as D1. With HD support,
	 * HD1080P gives 12, which reads back as HD720P, and XGA gives 10, which reads back as SVGA.
	 * Unlisted values give -1.
	 */
	public static int getResolutionSetting(StreamResolution resolution,
			boolean supportsHD) {

		int mResolution = -1;

		switch (resolution) {

		case QCIF:
			mResolution = 0x08;
			break;
		case CIF:
		case HQVGA:
			mResolution = 0x03;
			break;
		case D1:
			mResolution = 1;
			break;
		case SVGA:
		case XGA:
			mResolution = supportsHD ? 10 : 1;
			break;
		case HD720P:
		case HD1080P:
			mResolution = supportsHD ? 12 : 1;
			break;
		default: {
			break;
		}
		}

		return mResolution;
	}

	/**
	 * Several codes collapse onto one resolution, and any unlisted code, such as 9, gives
	 * StreamResolution.DEFAULT.
	 */
	public static StreamResolution getResolution(int mResolution) {

		StreamResolution resolution = StreamResolution.DEFAULT;

		switch (mResolution) {

		case 8:
			resolution = StreamResolution.QCIF;
			break;
		case 7:
			resolution = StreamResolution.HQVGA;
			break;
		case 3:
		case 4:
			resolution = StreamResolution.CIF;
			break;
		case 1:
		case 2:
		case 5:
		case 6:
			resolution = StreamResolution.D1;
			break;
		case 11:
		case 12:
			resolution = StreamResolution.HD720P;
			break;
		case 10:
			resolution = StreamResolution.SVGA;
			break;
		default: {
			break;
		}
		}

		return resolution;
	}

	/**
	 * Sends the specified command via CGI and returns a parsed map of the
	 * results
	 * 
	 * @param baseURL -
	 *            i.e. http://10.0.0.1
	 * @param command -
	 *            i.e. getSystemTime.cgi
	 */
	public static HashMap<String, String> sendCGICommand(String baseURL,
			String username, byte[] password, String command) {

		// The connection is declared outside the try so that the finally block can close it.
		HttpURLConnection connection = null;

		HashMap<String, String> outMap = new HashMap<String, String>();

		try {

			// The command goes after /moxa-cgi/, for example baseURL +
			// /moxa-cgi/getParam.cgi?video01_size01_mjpg.
			URL commandURL = new URL( FormattingTools.getURL( baseURL + "/moxa-cgi/" + command, username, password, null ) );


			connection = (HttpURLConnection) commandURL
					.openConnection();

			// The Basic header is sent only when a username is given; if building it fails, the
			// error is logged and the request still goes out without it.
			if (username != null && !username.isEmpty()) {
				try {
					connection.setRequestProperty(
							"Authorization",
							XMLTools.getBasicAuthenticationString(username,
									password));
				} catch (GeneralSecurityException e) {
					MoxaVideoUtils.logger.error("Unable to send password to "
							+ baseURL);
				}
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line = null;
			while ((line = br.readLine()) != null) {
				try {
					MoxaVideoUtils.logger.debug( line );
					// Tokens are split on single spaces: Return=1 stores Return as 1, a bare token
					// stores an empty value, a=b=c stores only b, and later duplicates overwrite
					// earlier ones. A token like key= splits into one element, so the index
					// throws, the catch logs the line and the rest of that line is dropped.
					String[] parts = line.split(" ");

					if (parts != null) {
						for (String s : parts) {
							if (s.contains("=")) {
								String[] spart = s.split("=");
								outMap.put(spart[0], spart[1]);
							} else {
								outMap.put(s, "");
							}
						}
					}
				} catch (Exception e) {
					// Who knows - they return HTML?
					MoxaVideoUtils.logger.warn("Unexpected Input from " + command
							+ " : " + line + " : " + e.toString());
				}
			}
			// An IOException while connecting or reading is logged, and whatever has been parsed
			// so far is returned; the map is never null.
			br.close();
		} catch (IOException mue) {
			MoxaVideoUtils.logger.warn("Error getting Moxa CGI info "
					+ mue.getMessage());
		} finally {
			// Closing the stream and disconnecting runs on success and on failure; errors here are
			// only logged at info level.
			try {

				if (connection != null) {
					connection.getInputStream().close();
					connection.disconnect();
				}

			} catch (IOException resourceError) {
				MoxaVideoUtils.logger.info("Error closing Moxa connection: "
						+ resourceError.getMessage());
			}
		}

		return outMap;
	}

	/**
	 * Success means Return equals 1; when there is no Return key, a reply containing a bare
	 * </html> token counts as success, and anything else counts as failure.
	 */
	private static boolean parseSetResult(HashMap<String, String> response) {
		boolean result = false;

		String status = response.get("Return");

		if (status != null && status.trim() != null) {
			result = status.equals("1");
		} else {
			status = response.get("</html>");
			if (status != null && status.trim() != null) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Sets a parameter
	 */
	public static boolean setParameter(String baseURL, String username,
			byte[] password, String param, String value) {
		// For example, param video01_quant01_h264 with value 8 sends
		// setParam.cgi?video01_quant01_h264=8, with the value inserted as given.
		return parseSetResult(MoxaVideoUtils.sendCGICommand(baseURL, username,
				password, String.format("setParam.cgi?%s=%s", param, value)));
	}

	/**
	 * Sets a parameter using an int
	 */
	public static boolean setParameter(String baseURL, String username,
			byte[] password, String param, int value) {
		return MoxaVideoUtils.setParameter(baseURL, username, password, param,
				String.valueOf(value));
	}

	/**
	 * Sets a parameter using a boolean
	 */
	public static boolean setParameter(String baseURL, String username,
			byte[] password, String param, boolean value) {
		// Booleans are written as 1 or 0, which matches getBooleanParameter, where only 1 reads as
		// true.
		return MoxaVideoUtils.setParameter(baseURL, username, password, param,
				(value ? "1" : "0"));
	}

	/**
	 * Returns parameter by name
	 */
	public static String getParameter(String baseURL, String username,
			byte[] password, String param) {

		HashMap<String, String> result = MoxaVideoUtils.sendCGICommand(baseURL,
				username, password, "getParam.cgi?" + param);

		// This is null when the reply lacked the key or the request failed.
		return result.get(param);
	}

	/**
	 * Returns int parameter by name
	 */
	public static int getIntParameter(String baseURL, String username,
			byte[] password, String param, int defaultValue) {
		String result = MoxaVideoUtils.getParameter(baseURL, username,
				password, param);

		// A missing or non-numeric reply, for example abc, returns defaultValue; only the
		// non-numeric case is logged.
		if (result != null) {
			try {
				return Integer.parseInt(result);
			} catch (NumberFormatException e) {
				MoxaVideoUtils.logger.warn("Bad Integer returned: " + result);
			}
		}

		return defaultValue;
	}

	/**
	 * Returns boolean parameter by name
	 */
	public static boolean getBooleanParameter(String baseURL, String username,
			byte[] password, String param) {
		String result = MoxaVideoUtils.getParameter(baseURL, username,
				password, param);

		if (result != null) {
			return result.equals("1");
		}

		return false;
	}

	/**
	 * Returns a URL suitable for use for RTSP Unicast streaming
	 */
	public static String getUnicastStream(
			StreamDeviceConfig deviceConfig, StreamConfig streamConfig,
			int channelNumber) {

		StringBuilder sb = new StringBuilder();
		sb.append( "rtsp://" ).append( deviceConfig.getHostName() );
		if( 0 < streamConfig.getVideoStreamIPPort() ) {
			sb.append(':').append( streamConfig.getVideoStreamIPPort());
		}
		sb.append( "/udpstream_ch" ).append(channelNumber);

		return sb.toString();
	}

	/**
	 * Returns a URL suitable for use for RTSP Multicast streaming
	 */
	public static String getMulticastStream(
			StreamDeviceConfig deviceConfig, StreamConfig streamConfig,
			int channelNumber) {

		StringBuilder sb = new StringBuilder();
		sb.append( "rtsp://" ).append( deviceConfig.getHostName() );
		if( 0 < streamConfig.getVideoStreamIPPort() ) {
			sb.append(':').append( streamConfig.getVideoStreamIPPort());
		}
		// This builds the same host and port prefix as the unicast URL, but with the
		// multicaststream path.
		sb.append( "/multicaststream_ch" ).append(channelNumber);
	
		return sb.toString();
	}

	/**
	 * Returns a URL suitable for MJPEG capture
	 */
	public static String getCaptureStream(
			StreamDeviceConfig deviceConfig, StreamConfig streamConfig,
			int channelNumber) {

		StringBuilder sb = new StringBuilder();
		sb.append( deviceConfig.getBaseURL());
		if( 0 < streamConfig.getVideoCaptureIPPort() ) {
			sb.append(':').append( streamConfig.getVideoCaptureIPPort());
		}
		sb.append("/moxa-cgi/mjpeg.cgi?channel=").append(channelNumber);
	
		return sb.toString();
	}
}
