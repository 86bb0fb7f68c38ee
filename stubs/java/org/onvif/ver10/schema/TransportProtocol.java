// Replacement of the ONVIF client library (not served by any registry): schema type tt:TransportProtocol, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum TransportProtocol {
    UDP, RTSP, HTTP
}
