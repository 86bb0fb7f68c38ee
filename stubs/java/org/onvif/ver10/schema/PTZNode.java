// Replacement of the ONVIF client library (not served by any registry): schema type tt:PTZNode, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class PTZNode {

    @XmlAttribute(name = "token")
    private String token;
    @XmlElement(name = "SupportedPTZSpaces")
    private PTZSpaces supportedPTZSpaces;

    public void setToken(String value) {
        token = value;
    }

    public PTZSpaces getSupportedPTZSpaces() {
        return supportedPTZSpaces;
    }

    public void setSupportedPTZSpaces(PTZSpaces value) {
        supportedPTZSpaces = value;
    }
}
