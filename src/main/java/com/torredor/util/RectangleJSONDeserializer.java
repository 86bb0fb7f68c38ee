/*
 * Reads a java.awt.Rectangle from a JSON object with integer fields x, y, width and height, the
 * fields RectangleJSONSerializer writes, in any field order.
 */
package com.torredor.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.IntNode;

import java.awt.Rectangle;
import java.io.IOException;

public class RectangleJSONDeserializer extends StdDeserializer<Rectangle>
{
	public RectangleJSONDeserializer()
	{
		this(null);
	}

	public RectangleJSONDeserializer(final Class<?> c)
	{
		super(c);
	}

	@Override
	public Rectangle deserialize(JsonParser jp, DeserializationContext dc) throws IOException, JsonProcessingException
	{
		final JsonNode node = jp.getCodec().readTree(jp);

		// Each field must be present and parsed as a JSON int: a missing field fails with
		// NullPointerException, and a value such as 2.5, which parses to another node type, fails
		// the IntNode cast.
		final int x = (Integer) ((IntNode) node.get("x")).numberValue();
		final int y = (Integer) ((IntNode) node.get("y")).numberValue();
		final int width = (Integer) ((IntNode) node.get("width")).numberValue();
		final int height = (Integer) ((IntNode) node.get("height")).numberValue();

		return new Rectangle(x, y, width, height);
	}
}
