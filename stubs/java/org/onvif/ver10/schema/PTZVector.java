// Replacement of the ONVIF client library (not served by any registry): schema type tt:PTZVector, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

public class PTZVector {

    @XmlElement(name = "PanTilt")
    private Vector2D panTilt;
    @XmlElement(name = "Zoom")
    private Vector1D zoom;

    public Vector2D getPanTilt() {
        return panTilt;
    }

    public void setPanTilt(Vector2D value) {
        panTilt = value;
    }

    public Vector1D getZoom() {
        return zoom;
    }

    public void setZoom(Vector1D value) {
        zoom = value;
    }
}
