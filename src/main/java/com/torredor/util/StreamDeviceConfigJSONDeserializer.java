/*
 * Rebuilds a StreamDeviceConfig from the object StreamDeviceConfigJSONSerializer writes, setting
 * flags, credentials, host, port, device type and protocol, then adding each feed under its ID.
 */
package com.torredor.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDeviceType;

import java.io.IOException;

public class StreamDeviceConfigJSONDeserializer extends StdDeserializer<StreamDeviceConfig>
{
	public StreamDeviceConfigJSONDeserializer()
	{
		this(null);
	}

	public StreamDeviceConfigJSONDeserializer(final Class<?> c)
	{
		super(c);
	}

	@Override
	public StreamDeviceConfig deserialize(JsonParser jp, DeserializationContext dc) throws IOException, JsonProcessingException
	{
		final JsonNode node = jp.getCodec().readTree(jp);

        StreamDeviceConfig sdc = new StreamDeviceConfig();
        
        // Feeds are converted by this plain mapper, which ignores unknown properties, rather than
        // by the custom module.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        
        sdc.setAlert(node.get("alert").asBoolean());
        sdc.setEnabled(node.get("enabled").asBoolean());
        sdc.setValidate(node.get("validate").asBoolean());
        sdc.setUseOverlay(node.get("useOverlay").asBoolean());
        
        sdc.setUsername(node.get("username").asText());
        sdc.setHostName(node.get("hostname").asText());
        // The password comes back from the Base64 text that writeBinaryField produced.
        sdc.setPassword(node.get("password").binaryValue());
        sdc.setControlPort(node.get("controlPort").asInt());
        // valueOf throws IllegalArgumentException when the stored name matches no enum constant.
        sdc.setDeviceType(StreamDeviceType.valueOf(node.get("deviceType").asText()));
        sdc.setProtocolName(ProtocolType.valueOf(node.get("protocolName").asText()));
         		
    	// feeds and feedIDs are parallel arrays: with feedIDs [4, 9] and two feeds, the first feed
    	// is added as 4 and the second as 9.
    	for (int i = 0; i < node.get("feeds").size(); i++) {
    		
    		sdc.addFeed(node.get("feedIDs").get(i).asInt(), 
    				mapper.convertValue(node.get("feeds").get(i), 
    				StreamConfig.class));
    	}
          
		return sdc;
	}
}
