/*
 * Writes a java.awt.Rectangle as a JSON object of width, height, x and y integers; the reader
 * looks fields up by name, so this order does not matter.
 */
package com.torredor.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.awt.Rectangle;
import java.io.IOException;

public class RectangleJSONSerializer extends StdSerializer<Rectangle>
{
	public RectangleJSONSerializer()
	{
		this(null);
	}

	public RectangleJSONSerializer(final Class<Rectangle> t)
	{
		super(t);
	}

	@Override
	public void serialize(final Rectangle t, final JsonGenerator jg, final SerializerProvider sp) throws IOException
	{
		jg.writeStartObject();
		jg.writeNumberField("width", t.width);
		jg.writeNumberField("height", t.height);
		jg.writeNumberField("x", t.x);
		jg.writeNumberField("y", t.y);
		jg.writeEndObject();
	}
}
