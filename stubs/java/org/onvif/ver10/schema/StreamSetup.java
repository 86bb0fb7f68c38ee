// Replacement of the ONVIF client library (not served by any registry): schema type tt:StreamSetup, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

public class StreamSetup {

    @XmlElement(name = "Stream")
    private StreamType stream;
    @XmlElement(name = "Transport")
    private Transport transport;

    public StreamType getStream() {
        return stream;
    }

    public void setStream(StreamType value) {
        stream = value;
    }

    public Transport getTransport() {
        return transport;
    }

    public void setTransport(Transport value) {
        transport = value;
    }
}
