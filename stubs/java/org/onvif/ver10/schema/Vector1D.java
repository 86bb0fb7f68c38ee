// Replacement of the ONVIF client library (not served by any registry): schema type tt:Vector1D, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlAttribute;

public class Vector1D {

    @XmlAttribute(name = "x")
    private float x;

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }
}
