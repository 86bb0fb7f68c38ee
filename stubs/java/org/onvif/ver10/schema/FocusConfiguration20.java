// Replacement of the ONVIF client library (not served by any registry): schema type tt:FocusConfiguration20, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

/**
 * Only AutoFocusMode is here, while the schema type also has DefaultSpeed, NearLimit and FarLimit.
 */
public class FocusConfiguration20 {

    @XmlElement(name = "AutoFocusMode")
    private AutoFocusMode autoFocusMode;

    public AutoFocusMode getAutoFocusMode() {
        return autoFocusMode;
    }

    public void setAutoFocusMode(AutoFocusMode value) {
        autoFocusMode = value;
    }
}
