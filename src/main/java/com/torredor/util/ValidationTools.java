/*
 * Holds static checks for numeric ranges, IP addresses and URLs (optionally probed over the
 * network), and Windows filenames, plus path and filename sanitizing. The network checks form a
 * chain: isValidURL chooses a scheme validator and calls the String form of isValidIPAddress. That
 * form resolves the host and passes the InetAddress to the second form, which rejects loopback,
 * validates the address text and, when asked, calls isReachable with the 500 ms timeout. Checked
 * exceptions in these checks are logged to the caller's logger and returned as false, and every
 * reachability result also goes to the separate "ping" logger.
 */
package com.torredor.util;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.core.util.StatusPrinter;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.apache.commons.validator.routines.UrlValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationTools
{

	private static final long serialVersionUID = 700250806L;
	/**
	 * Milliseconds passed to isReachable by the InetAddress form of isValidIPAddress; the
	 * parameter of the same name in isReachable shadows this field.
	 */
	private static final int checkTimeout = 500;
	/**
	 * NO_FRAGMENTS makes a URL with a #fragment invalid, so such a URL falls to the final else
	 * branch of isValidURL and is rejected.
	 */
	private static final UrlValidator httpValidator = new UrlValidator(new String[]
	{
		"http", "https"
	}, UrlValidator.NO_FRAGMENTS);
	private static final UrlValidator rtspValidator = new UrlValidator(new String[]
	{
		"rtsp"
	}, UrlValidator.NO_FRAGMENTS);

	public static boolean isValidTCPPort(int port)
	{
		if (port <= 0 || port > 65535)
		{
			return false;
		}
		return true;
	}

	public static boolean isValidLatOrLon(double val)
	{
		// Written this way so that NaN is rejected
		if (!(val >= -180 && val <= 180))
		{
			return false;
		}
		return true;
	}

	public static boolean isValidIPAddress(Logger logger, String address, boolean ipOnly, boolean ping)
	{
		try
		{

			String host;
			if (ipOnly)
			{
				host = address;
			}
			else
			{
				URI uri = new URI(address);
				host = uri.getHost();
			}

			boolean ret = isValidIPAddress(logger, InetAddress.getByName(host), ping);
			return ret;
		}
		catch (UnknownHostException e)
		{
			// Expected case, logged without stack trace
			logger.warn("Unknown Host: " + address);
			return false;
		}
		catch (URISyntaxException e)
		{
			logger.error("IP Validation By String failed : bad syntax : " + address);
			return false;
		}

	}

	/**
	 * Logger named "ping" that records each isReachable result and the pinglogger messages, so
	 * ping output can be routed apart from the caller's logger.
	 */
	static final Logger plogger = LoggerFactory.getLogger("ping");

	static public boolean isReachable(Logger logger, InetAddress addr, int checkTimeout) throws Exception
	{
		// isReachable may throw on network or permission errors; the InetAddress form of
		// isValidIPAddress catches any such exception and returns false.
		boolean ret = addr.isReachable(checkTimeout);
		pinglogger(addr.toString(), ret);
		return ret;
	}

	public static boolean isValidIPAddress(Logger logger, InetAddress address, boolean ping)
	{
		if (address == null || address.equals(InetAddress.getLoopbackAddress()))
		{
			logger.error("Address is null or loopback");
			return false;
		}
		if (InetAddressValidator.getInstance().isValid(address.getHostAddress()))
		{
			if (!ping)
			{
				return true;
			}

			try
			{
				boolean reachable = isReachable(logger, address, checkTimeout);
				if (!reachable)
				{
					logger.info("Address Is Not Reachable after " + checkTimeout + " ms : [" + address.getHostAddress() + "]");
					return false;
				}

				logger.debug("I Can reach " + address.toString());
				return true;
			}
			catch (Exception ex)
			{
				logger.info("Exception generated pinging " + address.getHostAddress() + " : " + ex.toString());
				return false;
			}

		}
		else
		{
			logger.warn("Address failed validation : " + address.toString());
			return false;
		}
	}

	public static boolean isValidURL(Logger logger, String URLstring)
	{
		try
		{
			// rtsp is tested first and its host is only pinged, with no protocol request; http and
			// https hosts are pinged and then asked for a response.
			if (rtspValidator.isValid(URLstring))
			{
				return isValidIPAddress(logger, URLstring, false, true);
			}
			else if (httpValidator.isValid(URLstring))
			{
				URL url = new URL(URLstring);
				// ipOnly is true because getHost has already stripped the scheme, port and path.
				if (!isValidIPAddress(logger, url.getHost(), true, true))
				{
					return false;
				}

				int responseCode;
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("HEAD");
				responseCode = connection.getResponseCode();
				connection.disconnect();

				if (responseCode == 400)
				{ // Retry with GET when HEAD is rejected
					logger.info("Checking with GET " + URLstring);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					responseCode = connection.getResponseCode();
					connection.disconnect();
				}

				// 200 and 401 both count as valid, since a 401 still shows that a server answers
				// at that URL. For example, a HEAD that returns 400 followed by a GET that returns
				// 401 yields true, while a 404 or 500 yields false.
				if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_UNAUTHORIZED)
				{
					logger.error("Unable to connect to URL, response code " + responseCode + " : " + URLstring);
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				logger.error("URL failed validation: " + URLstring);
				return false;
			}
		}
		catch (MalformedURLException e)
		{
			logger.error("Error in given url syntax, rejecting : " + URLstring, e);
			return false;
		}
		catch (IOException e)
		{
			logger.error("IOException validating : " + URLstring, e);
			return false;
		}
	}

	public static boolean isValidWindowsFileName(String text)
	{
		// COMMENTS mode ignores whitespace and any text after #, so only the pattern tokens count,
		// and the space in the last class is escaped to keep it. "report.txt" matches, "con.log"
		// fails the case-insensitive lookahead, "name." fails on its last character, and the empty
		// string fails because one final character is required.
		Pattern pattern
				= Pattern.compile(
						"# Match a valid Windows filename (unspecified file system).          \n"
						+ "^                                # Anchor to start of string.        \n"
						+ "(?!                              # Assert filename is not: CON, PRN, \n"
						+ "  (?:                            # AUX, NUL, COM1, COM2, COM3, COM4, \n"
						+ "    CON|PRN|AUX|NUL|             # COM5, COM6, COM7, COM8, COM9,     \n"
						+ "    COM[1-9]|LPT[1-9]            # LPT1, LPT2, LPT3, LPT4, LPT5,     \n"
						+ "  )                              # LPT6, LPT7, LPT8, and LPT9...     \n"
						+ "  (?:\\.[^.]*)?                  # followed by optional extension    \n"
						+ "  $                              # and end of string                 \n"
						+ ")                                # End negative lookahead assertion. \n"
						+ "[^<>:\"/\\\\|?*\\x00-\\x1F]*     # Zero or more valid filename chars.\n"
						+ "[^<>:\"/\\\\|?*\\x00-\\x1F\\ .]  # Last char is not a space or dot.  \n"
						+ "$                                # Anchor to end of string.            ",
						Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.COMMENTS);
		Matcher matcher = pattern.matcher(text);
		boolean isMatch = matcher.matches();
		return isMatch;
	}

	public static String sanitizePath(String path)
	{
		String previous;
		// Repeat until stable so that nested sequences like "....//" cannot survive
		do
		{
			// For "....//", the first pass removes the middle "../" and leaves "../", the second
			// pass leaves "", and the third sees no change and stops.
			previous = path;
			path = path.replace("../", "");
			path = path.replace("..\\", "");
		}
		while (!path.equals(previous));
		// After the loop, colons and wildcard characters become underscores, so "C:\data\a?b"
		// becomes "C_\data\a_b"; slashes and backslashes are kept.
		return path.replaceAll("[:*?|<>]", "_");
	}

	public static String filterColonFromPath(String path)
	{
		return path.replace(":", "_");
	}

	public static String sanitizeFilename(String name)
	{
		// Unlike sanitizePath, this also replaces / and \, so the result cannot span directories.
		return name.replaceAll("[:\\\\/*?|<>]", "_");
	}

	/**
	 * XXX This requires inspecting both objects. Find better way?
	 */
	public static boolean equalsBySerialization(Serializable a, Serializable b)
	{
		// The objects count as equal only if their XML text matches exactly, so field values,
		// field order and class names all take part.
		XStream xstream = new XStream();
		String strA = xstream.toXML(a);
		String strB = xstream.toXML(b);
		return strA.equals(strB);
	}

	public static void pingloggerMyAddress(InetAddress addr)
	{
		plogger.debug("MyAddress " + addr.toString());
	}

	public static void pinglogger(String message)
	{
		plogger.debug(message);
	}

	public static void pinglogger(String host, boolean result)
	{
		plogger.debug(host + " " + result);
	}

	private static void plog2file(String text)
	{
		String msg = "" + System.currentTimeMillis() + " " + text + "\n";
		try
		{
			Files.write(Paths.get("PING.log"), msg.getBytes(), StandardOpenOption.APPEND, StandardOpenOption.CREATE);
		}
		catch (IOException e)
		{
			System.out.println("PINGLOG: " + text);
		}
	}

	public static boolean isComparableField(Object o1, Object o2)
	{
		boolean ret = true;
		try
		{
			// True when both are null or both are non-null; false when exactly one is null, so
			// (null, "a") and ("a", null) both give false.
			if (o1 == null && o2 == null)
			{
				return ret;
			}
			else if (o1 == null && o2 != null)
			{
				return false;
			}
			else if (o1 != null && o2 != null)
			{
				return ret;
			}
			return false;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	public static boolean isSameField(Object o1, Object o2)
	{
		boolean ret = true;
		try
		{
			if (!isComparableField(o1, o2))
			{
				return false;
			}
			else if (o1 == null)
			{
				return ret;
			}
			else if (o1.equals(o2))
			{
				return ret;
			}

			return false;
		}
		catch (Exception ex)
		{
			return false;

		}
	}

	public static void main(String[] args)
	{
		Logger l = LoggerFactory.getLogger(ValidationTools.class);
		// The cast requires Logback to be the SLF4J binding; its status messages are printed
		// before each address from args, or the built-in list, is pinged on a pool sized to the
		// processor count.
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
		StatusPrinter.print(lc);
		System.out.println("########### " + plogger.toString());
		l.info(Runtime.getRuntime().availableProcessors() + "");
		ExecutorService es =  Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

		String[] ips = args.length > 0 ? args : new String[]
		{
			"10.1.3.121", "10.1.4.121", "10.1.6.121","10.200.0.1"
		};
		for (String ip : ips)
		{
			class PingRunnable implements Runnable {
				Logger logger;
				String ipaddr;
				public PingRunnable(Logger in_logger, String in_ip)
				{
					logger = in_logger;
					ipaddr = in_ip;
				}
				@Override
				public void run()
				{
				
					ValidationTools.isValidIPAddress(l,ipaddr, true, true);
					logger.info("Finished isValidate"+Thread.currentThread().getName());
				}
			
			}
			es.execute(new PingRunnable(l,ip));
		}
		// shutdown() refuses new tasks but lets the queued ping tasks finish; main returns without
		// waiting for them.
		es.shutdown();

	}
}
