// Replacement of the ONVIF client library (not served by any registry): imaging service request timg:Move, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver20.imaging.wsdl;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.onvif.ver10.schema.FocusMove;

@XmlRootElement(name = "Move")
public class Move {

    @XmlElement(name = "VideoSourceToken")
    private String videoSourceToken;
    @XmlElement(name = "Focus")
    private FocusMove focus;

    public String getVideoSourceToken() {
        return videoSourceToken;
    }

    public void setVideoSourceToken(String value) {
        videoSourceToken = value;
    }

    public FocusMove getFocus() {
        return focus;
    }

    public void setFocus(FocusMove value) {
        focus = value;
    }
}
