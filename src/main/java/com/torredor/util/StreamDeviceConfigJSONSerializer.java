/*
 * Writes a StreamDeviceConfig as a flat JSON object, with enums by constant name, feeds as two
 * parallel arrays and the password bytes as Base64, the layout StreamDeviceConfigJSONDeserializer
 * reads.
 */
package com.torredor.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.torredor.config.StreamDeviceConfig;

import java.io.IOException;

public class StreamDeviceConfigJSONSerializer extends StdSerializer<StreamDeviceConfig>
{
	public StreamDeviceConfigJSONSerializer()
	{
		this(null);
	}

	public StreamDeviceConfigJSONSerializer(final Class<StreamDeviceConfig> t)
	{
		super(t);
	}

	@Override
	public void serialize(final StreamDeviceConfig t, final JsonGenerator jg, final SerializerProvider sp) throws IOException
	{
		jg.writeStartObject();
		jg.writeStringField("deviceType", t.getDeviceType().name());
		jg.writeStringField("hostname", t.getHostName());
		jg.writeStringField("protocolName", t.getProtocolName().name());
		
		// Both arrays walk getFeedIDs in the same order, so the feed at index i belongs to the ID
		// at index i; the reader depends on that pairing.
		jg.writeArrayFieldStart("feedIDs");
		for (int i : t.getFeedIDs()) {
			jg.writeNumber(i);
		}
		jg.writeEndArray();
		
		jg.writeArrayFieldStart("feeds");
		for (int i : t.getFeedIDs()) {
			jg.writeObject(t.getFeed(i));
		}
		jg.writeEndArray();
		
		jg.writeBooleanField("enabled", t.isEnabled());
		jg.writeStringField("username", t.getUsername());
		// writeBinaryField encodes the bytes with Jackson's default Base64 variant.
		jg.writeBinaryField("password", t.getPassword());
		jg.writeNumberField("controlPort", t.getControlPort());
		jg.writeBooleanField("validate", t.isValidate());
		jg.writeBooleanField("alert", t.isAlert());
		jg.writeBooleanField("useOverlay", t.isUseOverlay());
		jg.writeEndObject();
	}
}
