// Replacement of the ONVIF client library (not served by any registry): imaging service reply timg:MoveResponse (empty).
package org.onvif.ver20.imaging.wsdl;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "MoveResponse")
public class MoveResponse {
}
