package com.torredor.util;

import com.torredor.config.StreamDeviceType;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.ActorSystemConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a central location for the formatting of strings.
 *
 */
public class FormattingTools {

	private final static Logger logger = LoggerFactory.getLogger(FormattingTools.class);
	
	/**
	 * Matches any URL with "/axis-cgi/" anywhere in it, path or query alike; the device type is
	 * not consulted.
	 */
	private static boolean isAxis(String baseURL)
	{
    	if (baseURL.contains("/axis-cgi/")) {
    		return true;
    	}
    	else {
    		return false;
    	}
	}
	
	/**
	 * A null type is never Axis. TOYON counts as Axis only when the URL itself has "/axis-cgi/";
	 * every other type is decided by type alone.
	 */
	private static boolean isAxisCamera(StreamDeviceType type, String baseURL) 
	{
		if (type == null) {
			return false;
		}
		
		switch (type) {
		
		case AXIS_CAMERA: 
		case AXIS_DUAL_CAMERA: {
			return true;
			}
			
				
			// Check for Axis cameras behind Toyon video servers
			case TOYON : {
		    	if (baseURL.contains("/axis-cgi/")) {
		    		return true;
		    	}
		    	else {
		    		return false;
		    	}
			}
				
				
		default : {
			return false;
			}
		}
		
 
	}
	
	/**
	 * Unlike the overload above, a null type throws NullPointerException from the switch.
	 */
	private static boolean isAxis(StreamDeviceType type) {
		
		switch (type) {
		
		case AXIS_CAMERA: 
		case AXIS_DUAL_CAMERA: {
			return true;
		}
		default : {
			return false;
			}
		}
	}
	
	
	/**
	 * Provide a single-point to create URLs carrying access credentials.
	 * This will find and replace existing access credentials, if any.
	 * 
	 * Will URL encode the username/password.
	 * 
	 * @param baseURL
	 * @param username
	 * @param password
	 * @return
	 */
	public final static String getURL(String baseURL, String username, byte [] password) {
		// Null URL gives an empty string and a blank user gives the URL unchanged. Neither needs
		// the password, so nothing is decrypted.
		if (baseURL == null) {
			return "";
		}
		if (username == null || username.trim().isEmpty()) {
			return baseURL;
		}
		
		// AXIS URLs do not carry credentials
		if (isAxis(baseURL)) {
			return baseURL;
		}
		
		try {
            // URLEncoder uses form encoding, so a space in the user name becomes '+' and '@' or
            // ':' become %40 and %3A. For example, user "a b" with password "p@ss" gives
            // "a+b:p%40ss@". A null password still yields "user:@".
            StringBuilder loginSb = new StringBuilder(URLEncoder.encode(username, ActorSystemConstants.charset.displayName()));
            loginSb.append(':');
            // append the password
            if (password != null) {
            	loginSb.append(URLEncoder.encode(XMLTools.getDecryptedString(password), ActorSystemConstants.charset.displayName()));
            }
            loginSb.append('@');

            StringBuilder url = new StringBuilder(baseURL);
            // Find the last part
            int insertPos = url.indexOf("//");
            if (insertPos < 0) {
            	// filterAxisURL keeps credentials already in the URL out of the log.
            	logger.error("An unexpected URL was sent: " + filterAxisURL(baseURL));
            	insertPos = 0;
            } else {
            	insertPos+=2;
            }
            // Look for/delete an existing key
            int atpos = url.indexOf("@");
            if (atpos > insertPos) {
            	url.delete(insertPos, atpos + 1);
            }
            
            url.insert(insertPos, loginSb);
            return url.toString();
       		
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			// On decryption or encoding failure the caller gets the original URL back, not an
			// exception.
			logger.error("Cant build URL " + filterAxisURL(baseURL), e);
		}
		return baseURL;

	}
	
    /**
     * Same as {@link #getURL(String, String, byte[])}; the useBase flag is not used.
     *
     * @param baseURL
     * @param username
     * @param password
     * @param useBase
     * @return
     */
    public final static String getURL(final String baseURL, final String username, final byte [] password, boolean useBase) {
        // Body matches the three-argument getURL line for line, so changes should be made to both.
        if (baseURL == null) {
            return "";
        }
        if (username == null || username.trim().isEmpty()) {
            return baseURL;
        }

        if (isAxis(baseURL)) {
            return baseURL;
        }

        try {
            StringBuilder loginSb = new StringBuilder(URLEncoder.encode(username, ActorSystemConstants.charset.displayName()));
            loginSb.append(':');
            // append the password
            if (password != null ) {
                loginSb.append(URLEncoder.encode(XMLTools.getDecryptedString(password), ActorSystemConstants.charset.displayName()));
            }
            loginSb.append('@');

            StringBuilder url = new StringBuilder(baseURL);
            // Find the last part
            int insertPos = url.indexOf("//");
            if (insertPos < 0) {
                logger.error("An unexpected URL was sent: " + filterAxisURL(baseURL));
                insertPos = 0;
            } else {
                insertPos+=2;
            }
            // Look for/delete an existing key
            int atpos = url.indexOf("@");
            if (atpos > insertPos) {
                url.delete(insertPos, atpos + 1);
            }

            url.insert(insertPos, loginSb);
            return url.toString();

        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            logger.error("Cant build URL " + filterAxisURL(baseURL), e);
        }
        return baseURL;

    }
	
	/**
	 * Provide a single-point to create URLs carrying access credentials.
	 * This will find and replace existing access credentials, if any.
	 * 
	 * Will URL encode the username/password.
	 * 
	 * @param baseURL
	 * @param username
	 * @param password
	 * @param sdt
	 * @return
	 */
	public final static String getURL(String baseURL, String username, byte [] password, StreamDeviceType sdt) {
		if (baseURL == null) {
			return "";
		}
		if (username == null || username.trim().isEmpty()) {
			return baseURL;
		}
		
		// AXIS URLs do not carry credentials
		if ((sdt != null) && isAxisCamera(sdt, baseURL)) {
			return baseURL;
		}
		
		try {
            StringBuilder loginSb = new StringBuilder(URLEncoder.encode(username, ActorSystemConstants.charset.displayName()));
            loginSb.append(':');
            // append the password
            if (password != null) {
            	loginSb.append(URLEncoder.encode(XMLTools.getDecryptedString(password), ActorSystemConstants.charset.displayName()));
            }
            loginSb.append('@');

            StringBuilder url = new StringBuilder(baseURL);
            // Find the last part
            int insertPos = url.indexOf("//");
            if (insertPos < 0) {
            	logger.error("An unexpected URL was sent: " + filterAxisURL(baseURL));
            	insertPos = 0;
            } else {
            	insertPos+=2;
            }
            // Look for/delete an existing key
            int atpos = url.indexOf("@");
            if (atpos > insertPos) {
            	url.delete(insertPos, atpos + 1);
            }
            
            url.insert(insertPos, loginSb);
            return url.toString();
       		
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			logger.error("Cant build URL " + filterAxisURL(baseURL), e);
		}
		return baseURL;

	}

	
	/**
	 * Removes everything up to and including the last '@' of the URL.
	 *
	 * @param url - url to filter
	 * @return
	 */
    public final static String filterAxisURL(String url) {
        // Returns the text "null" rather than null, so the result can go straight into log
        // messages.
        if (url == null) {
            return "null";
        }

        // return only the part after the credentials
        if (url.contains("@")) {
            String filteredurl = url.substring(url.lastIndexOf("@")+1, url.length());
            return filteredurl;
        } else {
            return url;
        }

    }
	 
	/**
	 * Removes access credentials from the URL.
	 * 
	 * For AXIS cameras everything up to and including the last '@' is removed; otherwise
	 * the URL is kept from the last '@' on.
	 * 
	 * @param url
	 *            - url to filter
	 * @param streamDeviceType
	 *            - the stream device type required to understand if we are an AXIS camera or not
	 * @return
	 */
	public final static String filterURL(String url, StreamDeviceType streamDeviceType) {
		if (url == null) {
			return "null";
		}

		if (streamDeviceType != null && isAxisCamera(streamDeviceType, url)) {
			return filterAxisURL(url);
		} else {
			if (url.contains("@")) {
				return url.substring(url.lastIndexOf("@"), url.length());
			} else {
				return url;
			}
		}
	}
	
	/**
	 * Uses the default time zone and locale, and the month name is upper-cased. 14:05:09.678 in
	 * 12-hour mode with milliseconds becomes "02:05:09.6 PM". Output ends with one space, and the
	 * date follows after five spaces or leads by two.
	 */
	public static String getStandardTimeString(Date timestamp, boolean is24HourTime, boolean getMS, 
			boolean timeBeforeDate) {
		if (timestamp == null) {
			return "null";
		}
		
		// get the time in hours, mins and seconds
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(timestamp);
		
		int hour;
		if (is24HourTime) {
			hour = cal.get(Calendar.HOUR_OF_DAY);
		} else {
			hour = cal.get(Calendar.HOUR);
        	// Calendar.HOUR runs 0 to 11, so midnight and noon show as 12.
        	if (hour == 0) {
        		hour = 12;
        	}
		}
    	SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
    	String date = sdf.format(timestamp).toUpperCase();
    	StringBuilder time = new StringBuilder( 
    			String.format("%02d:%02d:%02d", hour,cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND)));
    	if (getMS) {
    		// Only tenths are kept, with no rounding: 678 ms gives ".6".
    		time.append(".").append(cal.get(Calendar.MILLISECOND)/100);
    	}
    	
    	if (!is24HourTime) {
    		// AM or PM
    		int AM_PM = cal.get(Calendar.AM_PM);
    		if (AM_PM == 0) {
    			time.append(" AM");
    		} else {
    			time.append(" PM");
    		}
    	}
    	if (timeBeforeDate) {
    		return time.append("     ").append(date).append(' ').toString();
    	} else {
    		return time.insert(0, "  ").insert(0, date).append(' ').toString();
    	}
	}
	
	/**
	 * Get a single item as an array list
	 *
	 * @param listItem
	 * @return
	 */
	public static<T> ArrayList<T> getSingleItemArrayList(T listItem) {
		ArrayList<T> newList = new ArrayList<T>();
		newList.add(listItem);
		return(newList);
		
	}
	
	/**
	 * Standard naming for video frames generation
	 * @param directory
	 * @param filePrefix
	 * @param filePostfix
	 * @param numberOfDigits
	 * @param index
	 * @return
	 */
	public static String getVideoFrameFileName(
    		String directory, 
    		String filePrefix,
    		String filePostfix,
			int numberOfDigits,
			int index) {
		// leftPad pads but never truncates: 4 digits with index 7 gives "f0007", and index 12345
		// stays "12345". The separator is the platform's own.
		StringBuilder sb = new StringBuilder();
		sb.append(directory).append(File.separatorChar).
		append(filePrefix).
		append(StringUtils.leftPad(String.valueOf(index), numberOfDigits, '0')).
		append(filePostfix);
		
		return sb.toString();
	}
	
}
