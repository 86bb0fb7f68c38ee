// Replacement of the ONVIF client library (not served by any registry): schema type tt:PTZMoveStatus, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

public class PTZMoveStatus {

    @XmlElement(name = "PanTilt")
    private MoveStatus panTilt;
    @XmlElement(name = "Zoom")
    private MoveStatus zoom;

    public MoveStatus getPanTilt() {
        return panTilt;
    }

    public void setPanTilt(MoveStatus value) {
        panTilt = value;
    }

    public MoveStatus getZoom() {
        return zoom;
    }

    public void setZoom(MoveStatus value) {
        zoom = value;
    }
}
