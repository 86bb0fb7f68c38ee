// Replacement of the ONVIF client library (not served by any registry): schema type tt:ContinuousFocus, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

public class ContinuousFocus {

    @XmlElement(name = "Speed")
    private float speed;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float value) {
        speed = value;
    }
}
