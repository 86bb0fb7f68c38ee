// Replacement of the ONVIF client library (not served by any registry): schema type tt:VideoSourceConfiguration, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

/**
 * Only SourceToken is here, while the schema type also has Name, token, UseCount and Bounds.
 */
public class VideoSourceConfiguration {

    @XmlElement(name = "SourceToken")
    private String sourceToken;

    public String getSourceToken() {
        return sourceToken;
    }

    public void setSourceToken(String value) {
        sourceToken = value;
    }
}
