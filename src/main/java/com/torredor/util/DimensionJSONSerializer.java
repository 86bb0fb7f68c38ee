/*
 * Writes an AWT Dimension as a JSON object with numeric width and height fields, e.g.
 * {"width":640,"height":480}.
 */
package com.torredor.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.awt.Dimension;
import java.io.IOException;

public class DimensionJSONSerializer extends StdSerializer<Dimension>
{

    /**
     * Jackson creates serializers named by class through a no-argument constructor. This one
     * passes null as the handled type.
     */
    public DimensionJSONSerializer()
    {
        this( null );
    }

    public DimensionJSONSerializer( Class<Dimension> t )
    {
        super( t );
    }

    @Override
    public void serialize( Dimension t, JsonGenerator jg, SerializerProvider sp ) throws IOException
    {
        jg.writeStartObject();
        jg.writeNumberField( "width", t.width );
        jg.writeNumberField( "height", t.height );
        jg.writeEndObject();
    }

}
