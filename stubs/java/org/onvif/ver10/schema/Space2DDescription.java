// Replacement of the ONVIF client library (not served by any registry): schema type tt:Space2DDescription, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

public class Space2DDescription {

    @XmlElement(name = "URI")
    private String uri;
    @XmlElement(name = "XRange")
    private FloatRange xRange;
    @XmlElement(name = "YRange")
    private FloatRange yRange;

    public void setUri(String value) {
        uri = value;
    }

    public FloatRange getXRange() {
        return xRange;
    }

    public void setXRange(FloatRange value) {
        xRange = value;
    }

    public FloatRange getYRange() {
        return yRange;
    }

    public void setYRange(FloatRange value) {
        yRange = value;
    }
}
