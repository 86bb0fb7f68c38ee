package com.ellator.cot;

import com.torredor.latlon.LatLon;
import com.torredor.latlon.TargetPosition;
import com.ellator.state.TargetData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses Cursor-on-Target events into target data, describing each target by
 * the CoT type file's description of its event type.
 */
public class CoTParser
{
	private static final Logger logger = LoggerFactory.getLogger(CoTParser.class);

	private static final String EVENT_START = "<event";

	private static final String EVENT_END = "</event>";

	/** CoT's height above ellipsoid for an unknown height */
	private static final double UNKNOWN_HAE = 9999999.0;

	/** type code to description */
	private final Map<String, String> descriptions = new HashMap<>();

	/**
	 * Reads the type file: {@code <cot cot="a-f-G" desc="..."/>} elements.
	 * 
	 * @param typesFile
	 *            a file, else a resource of that name on the class path
	 */
	public CoTParser(String typesFile)
	{
		final File file = new File(typesFile);
		try (InputStream in = file.exists() ? new FileInputStream(file)
				: CoTParser.class.getClassLoader().getResourceAsStream(typesFile))
		{
			if (in == null)
			{
				throw new FileNotFoundException(typesFile);
			}
			final NodeList types = newBuilder().parse(in).getElementsByTagName("cot");
			for (int i = 0; i < types.getLength(); i++)
			{
				final Element type = (Element) types.item(i);
				descriptions.put(type.getAttribute("cot"), type.getAttribute("desc"));
			}
		}
		catch (Exception e)
		{
			logger.error("Unable to read CoT types " + typesFile + ": " + e.toString());
		}
	}

	private static DocumentBuilder newBuilder() throws Exception
	{
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		final DocumentBuilder builder = factory.newDocumentBuilder();
		// throw on errors instead of printing them
		builder.setErrorHandler(new DefaultHandler());
		return builder;
	}

	/**
	 * @param text
	 *            received text
	 * @return true if a complete event is in the text
	 */
	public boolean containsEvent(String text)
	{
		final int start = text.indexOf(EVENT_START);
		return start >= 0 && text.indexOf(EVENT_END, start) > 0;
	}

	/**
	 * Parses the first event in the text into one target. Text that is no
	 * valid event, or an event already stale, gives an error instead.
	 * 
	 * @param raw
	 *            the received text
	 * @param targetType
	 *            the type of the targets
	 * @return the target data
	 */
	public TargetData parseUsingDocument(String raw, TargetPosition.TargetType targetType)
	{
		final TargetData data = new TargetData(System.currentTimeMillis());
		try
		{
			final int start = raw.indexOf(EVENT_START);
			final String xml = raw.substring(start, raw.indexOf(EVENT_END, start) + EVENT_END.length());
			final Element event = newBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement();
			final String uid = event.getAttribute("uid");
			if (parseTime(event, "stale", Long.MAX_VALUE) < data.getTimestamp())
			{
				data.addError("Stale CoT event " + uid + ": " + raw);
				return data;
			}
			final long time = parseTime(event, "time", parseTime(event, "start", data.getTimestamp()));

			LatLon latLon = LatLon.ZERO;
			Double altitude = null;
			final Element point = (Element) event.getElementsByTagName("point").item(0);
			if (point != null)
			{
				latLon = new LatLon(Double.parseDouble(point.getAttribute("lat")),
						Double.parseDouble(point.getAttribute("lon")));
				if (!point.getAttribute("hae").isEmpty())
				{
					altitude = Double.valueOf(point.getAttribute("hae"));
					if (altitude == UNKNOWN_HAE)
					{
						altitude = null;
					}
				}
			}

			String callsign = uid;
			final Element contact = (Element) event.getElementsByTagName("contact").item(0);
			if (contact != null && !contact.getAttribute("callsign").isEmpty())
			{
				callsign = contact.getAttribute("callsign");
			}

			final TargetPosition tp = new TargetPosition(uid, callsign, targetType, time, latLon);
			tp.setAltitude(altitude);
			tp.setTargetDescription(describe(event.getAttribute("type")));
			data.addTarget(tp);
		}
		catch (Exception e)
		{
			data.addError("Bad CoT event (" + e.toString() + "): " + raw);
		}
		return data;
	}

	private static long parseTime(Element event, String name, long otherwise)
	{
		final String value = event.getAttribute(name);
		return value.isEmpty() ? otherwise : Instant.parse(value).toEpochMilli();
	}

	/**
	 * @param type
	 *            a CoT type code
	 * @return the description of the longest listed code the type starts
	 *         with, else the type itself
	 */
	private String describe(String type)
	{
		for (String t = type; !t.isEmpty(); t = t.substring(0, Math.max(t.lastIndexOf('-'), 0)))
		{
			if (descriptions.containsKey(t))
			{
				return descriptions.get(t);
			}
		}
		return type;
	}
}
