// Replacement of the ONVIF client library (not served by any registry): schema type tt:ImagingSettings20, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

/**
 * Only Focus is here, while tt:ImagingSettings20 also holds exposure, white balance and other
 * settings.
 */
public class ImagingSettings20 {

    @XmlElement(name = "Focus")
    private FocusConfiguration20 focus;

    public FocusConfiguration20 getFocus() {
        return focus;
    }

    public void setFocus(FocusConfiguration20 value) {
        focus = value;
    }
}
