// Replacement of the ONVIF client library (not served by any registry): schema type tt:FloatRange, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

public class FloatRange {

    @XmlElement(name = "Min")
    private float min;
    @XmlElement(name = "Max")
    private float max;

    public float getMin() {
        return min;
    }

    public void setMin(float value) {
        min = value;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float value) {
        max = value;
    }
}
