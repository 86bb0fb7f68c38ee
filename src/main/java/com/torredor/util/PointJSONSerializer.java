/*
 * Writes a java.awt.Point as a JSON object with only its integer x and y fields; a point at (3, 7)
 * becomes {"x":3,"y":7}.
 */
package com.torredor.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.awt.Point;
import java.io.IOException;

public class PointJSONSerializer extends StdSerializer<Point>
{
	public PointJSONSerializer()
	{
		this(null);
	}

	public PointJSONSerializer(final Class<Point> t)
	{
		super(t);
	}

	@Override
	public void serialize(final Point t, final JsonGenerator jg, final SerializerProvider sp) throws IOException
	{
		jg.writeStartObject();
		jg.writeNumberField("x", t.x);
		jg.writeNumberField("y", t.y);
		jg.writeEndObject();
	}
}
