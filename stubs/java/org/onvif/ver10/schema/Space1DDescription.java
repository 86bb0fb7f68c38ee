// Replacement of the ONVIF client library (not served by any registry): schema type tt:Space1DDescription, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

public class Space1DDescription {

    @XmlElement(name = "URI")
    private String uri;
    @XmlElement(name = "XRange")
    private FloatRange xRange;

    public void setUri(String value) {
        uri = value;
    }

    public FloatRange getXRange() {
        return xRange;
    }

    public void setXRange(FloatRange value) {
        xRange = value;
    }
}
