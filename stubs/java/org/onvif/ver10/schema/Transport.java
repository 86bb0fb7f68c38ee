// Replacement of the ONVIF client library (not served by any registry): schema type tt:Transport, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

public class Transport {

    @XmlElement(name = "Protocol")
    private TransportProtocol protocol;

    public TransportProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(TransportProtocol value) {
        protocol = value;
    }
}
