// Replacement of the ONVIF client library (not served by any registry): schema type tt:StreamType, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum StreamType {
    @XmlEnumValue("RTP-Unicast") RTP_UNICAST,
    @XmlEnumValue("RTP-Multicast") RTP_MULTICAST
}
