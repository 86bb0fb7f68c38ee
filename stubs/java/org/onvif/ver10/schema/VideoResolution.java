// Replacement of the ONVIF client library (not served by any registry): schema type tt:VideoResolution, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

public class VideoResolution {

    @XmlElement(name = "Width")
    private int width;
    @XmlElement(name = "Height")
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }
}
