/*
 * Reads and writes objects as JSON files and strings through Jackson. Each call builds its own
 * mapper with custom handlers for AWT geometry types and project classes, and with type
 * information embedded so polymorphic values can be read back. Deserialized types are limited to
 * listed package prefixes. Saving pretty-prints, while loading tolerates extra properties and
 * turns any failure into null.
 */
package com.torredor.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.latlon.LatLonMapper;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

public final class JsonTools
{
	private static ObjectMapper getMapper()
	{
		final ObjectMapper mapper = new ObjectMapper();
		
		final SimpleModule module = new SimpleModule();
		// Rectangle, StreamDeviceConfig and LatLonMapper get both a serializer and a deserializer
		// here, but Point and Dimension only get a serializer.
		module.addSerializer(Point.class, new PointJSONSerializer());
		module.addSerializer(Dimension.class, new DimensionJSONSerializer());
		module.addSerializer(Rectangle.class, new RectangleJSONSerializer());
		module.addDeserializer(Rectangle.class, new RectangleJSONDeserializer());
		module.addSerializer(StreamDeviceConfig.class, new StreamDeviceConfigJSONSerializer());
		module.addDeserializer(StreamDeviceConfig.class, new StreamDeviceConfigJSONDeserializer());
		module.addSerializer(LatLonMapper.class, new LatLonMapperJSONSerializer());
		module.addDeserializer(LatLonMapper.class, new LatLonMapperJSONDeserializer());

		mapper.registerModule(module);
		
		// Class names are written into the JSON, and on reading, only subtypes whose names start
		// with one of these prefixes are accepted.
		mapper.activateDefaultTyping(BasicPolymorphicTypeValidator.builder()
				.allowIfSubType("com.torredor.").allowIfSubType("com.ellator.").allowIfSubType("java.util.").allowIfSubType("java.lang.").build());
		
		return mapper;
	}
	
	public static void save(final File f, final Object obj) throws IOException
	{
		final ObjectMapper mapper = getMapper();
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.configure(SerializationFeature.INDENT_OUTPUT, true);

		mapper.writeValue(f, obj);
	}

	public static Object load(final File f, final Class c)
	{
		try 
		{
			final ObjectMapper mapper = getMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			return mapper.readValue(f, c);
		} 
		catch (final IOException e) 
		{
			// JsonProcessingException is an IOException, so malformed JSON also yields null and
			// callers must check for it.
			return null;
		}
	}
	
	public static String toString(final Object obj) throws JsonProcessingException
	{
		final ObjectMapper mapper = getMapper();
		// Unlike save, output is not indented and FAIL_ON_EMPTY_BEANS keeps its default of true,
		// so a property-less bean throws here.
		return mapper.writeValueAsString(obj);
	}
}
