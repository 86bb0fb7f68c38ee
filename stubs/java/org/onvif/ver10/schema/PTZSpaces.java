// Replacement of the ONVIF client library (not served by any registry): schema type tt:PTZSpaces, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class PTZSpaces {

    @XmlElement(name = "AbsolutePanTiltPositionSpace")
    private List<Space2DDescription> absolutePanTiltPositionSpace;
    @XmlElement(name = "AbsoluteZoomPositionSpace")
    private List<Space1DDescription> absoluteZoomPositionSpace;

    public List<Space2DDescription> getAbsolutePanTiltPositionSpace() {
        if (absolutePanTiltPositionSpace == null) {
            absolutePanTiltPositionSpace = new ArrayList<>();
        }
        return absolutePanTiltPositionSpace;
    }

    public List<Space1DDescription> getAbsoluteZoomPositionSpace() {
        if (absoluteZoomPositionSpace == null) {
            absoluteZoomPositionSpace = new ArrayList<>();
        }
        return absoluteZoomPositionSpace;
    }
}
