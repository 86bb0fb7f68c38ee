// Replacement of the ONVIF client library (not served by any registry): schema type tt:PTZStatus, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

/**
 * tt:PTZStatus also has Error and UtcTime.
 */
public class PTZStatus {

    @XmlElement(name = "Position")
    private PTZVector position;
    @XmlElement(name = "MoveStatus")
    private PTZMoveStatus moveStatus;

    public PTZVector getPosition() {
        return position;
    }

    public void setPosition(PTZVector value) {
        position = value;
    }

    public PTZMoveStatus getMoveStatus() {
        return moveStatus;
    }

    public void setMoveStatus(PTZMoveStatus value) {
        moveStatus = value;
    }
}
