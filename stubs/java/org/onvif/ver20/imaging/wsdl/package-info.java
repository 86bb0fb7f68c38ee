// Replacement of the ONVIF client library: the timg (imaging service) namespace and field binding of its messages (JAXB).
@XmlSchema(namespace = "http://www.onvif.org/ver20/imaging/wsdl", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package org.onvif.ver20.imaging.wsdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
