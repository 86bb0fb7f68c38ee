// Replacement for the CAP library's CapXmlBuilder, written from TACCSInterface's calls: writes an alert as a CAP 1.2 XML document, elements in the schema's order.
package com.google.publicalerts.cap;

import java.io.StringWriter;
import java.math.BigDecimal;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class CapXmlBuilder {

    public String toXml(Alert.Builder alert) {
        StringWriter text = new StringWriter();
        try {
            XMLStreamWriter out = XMLOutputFactory.newFactory().createXMLStreamWriter(text);
            out.writeStartDocument("UTF-8", "1.0");
            alert.write(out);
            out.writeEndDocument();
            out.close();
        } catch (XMLStreamException e) {
            throw new IllegalStateException("Unable to write CAP alert", e);
        }
        return text.toString();
    }

    /** One element with text; left out when there is no value. */
    static void element(XMLStreamWriter out, String name, Object value) throws XMLStreamException {
        if (value == null || value.toString().isEmpty()) {
            return;
        }
        out.writeStartElement(name);
        out.writeCharacters(value.toString());
        out.writeEndElement();
    }

    /** A number as CAP writes it: plain decimal, no exponent. */
    static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
