/*
 * Writes a LatLonMapper as an object with one field, latLonRefList, holding the references from
 * index 0 to getNumReferences() minus 1, the shape LatLonMapperJSONDeserializer reads back.
 */
package com.torredor.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.torredor.latlon.LatLonMapper;

import java.io.IOException;

public class LatLonMapperJSONSerializer extends StdSerializer<LatLonMapper>
{
	public LatLonMapperJSONSerializer()
	{
		this(null);
	}

	public LatLonMapperJSONSerializer(final Class<LatLonMapper> t)
	{
		super(t);
	}

	@Override
	public void serialize(final LatLonMapper t, final JsonGenerator jg, final SerializerProvider sp) throws IOException
	{
		jg.writeStartObject();
		
		jg.writeArrayFieldStart("latLonRefList");
		for (int i = 0; i < t.getNumReferences(); i++) {
			// Each reference goes through the generator's normal object serialization, so its
			// fields follow LatLonReference's own Jackson mapping.
			jg.writeObject(t.getNthReference(i));
		}
		jg.writeEndArray();
		jg.writeEndObject();
	}
}
