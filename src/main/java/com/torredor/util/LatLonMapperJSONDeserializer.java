/*
 * Rebuilds a LatLonMapper from the object LatLonMapperJSONSerializer writes, reading each element
 * of its latLonRefList array as a LatLonReference and adding them in array order.
 */
package com.torredor.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.torredor.latlon.LatLonMapper;
import com.torredor.latlon.LatLonReference;

import java.io.IOException;

public class LatLonMapperJSONDeserializer extends StdDeserializer<LatLonMapper>
{
	public LatLonMapperJSONDeserializer()
	{
		this(null);
	}

	public LatLonMapperJSONDeserializer(final Class<?> c)
	{
		super(c);
	}

	@Override
	public LatLonMapper deserialize(JsonParser jp, DeserializationContext dc) throws IOException, JsonProcessingException
	{
		final JsonNode node = jp.getCodec().readTree(jp);

        LatLonMapper llm = new LatLonMapper();
        
        // A plain mapper without the custom module converts the elements, with unknown properties
        // ignored so extra fields in a reference do not fail the read.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        
        // An empty latLonRefList array yields a mapper with no references.
        for (int i = 0; i < node.get("latLonRefList").size(); i++) {
    		
        	
        	llm.addLatLonReference(
    				mapper.convertValue(node.get("latLonRefList").get(i), 
    				LatLonReference.class));
    	}
                		
		return llm;
	}
}
