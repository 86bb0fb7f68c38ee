// Replacement of the ONVIF client library (not served by any registry): schema type tt:FocusMove, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlElement;

/**
 * Only Continuous is here, while tt:FocusMove also offers Absolute and Relative moves.
 */
public class FocusMove {

    @XmlElement(name = "Continuous")
    private ContinuousFocus continuous;

    public ContinuousFocus getContinuous() {
        return continuous;
    }

    public void setContinuous(ContinuousFocus value) {
        continuous = value;
    }
}
