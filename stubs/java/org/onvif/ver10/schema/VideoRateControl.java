// Replacement of the ONVIF client library (not served by any registry): schema type tt:VideoRateControl, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

public class VideoRateControl {

    @XmlElement(name = "EncodingInterval")
    private int encodingInterval;

    public int getEncodingInterval() {
        return encodingInterval;
    }

    public void setEncodingInterval(int value) {
        encodingInterval = value;
    }
}
