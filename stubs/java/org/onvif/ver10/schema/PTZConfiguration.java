// Replacement of the ONVIF client library (not served by any registry): schema type tt:PTZConfiguration, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class PTZConfiguration {

    @XmlAttribute(name = "token")
    private String token;
    @XmlElement(name = "NodeToken")
    private String nodeToken;

    public void setToken(String value) {
        token = value;
    }

    public String getNodeToken() {
        return nodeToken;
    }

    public void setNodeToken(String value) {
        nodeToken = value;
    }
}
