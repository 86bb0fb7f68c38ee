// Replacement of the ONVIF client library (not served by any registry): schema type tt:VideoEncoding, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum VideoEncoding {
    JPEG,
    @XmlEnumValue("MPEG4") MPEG_4,
    @XmlEnumValue("H264") H_264
}
