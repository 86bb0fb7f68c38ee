// Replacement of the ONVIF client library (not served by any registry): schema type tt:Vector2D, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlAttribute;

public class Vector2D {

    @XmlAttribute(name = "x")
    private float x;
    @XmlAttribute(name = "y")
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }
}
