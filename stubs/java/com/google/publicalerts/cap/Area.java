// Replacement for the CAP library's Area, written from TACCSInterface's calls: an <area> of a CAP 1.2 info block.
package com.google.publicalerts.cap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Keeps only areaDesc and circles, with no build(); the library's protobuf Area also has polygons,
 * geocodes, altitude and ceiling.
 */
public final class Area {

    private Area() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String areaDesc;
        private final List<Circle.Builder> circles = new ArrayList<>();

        public Builder setAreaDesc(String areaDesc) {
            this.areaDesc = areaDesc;
            return this;
        }

        public Builder addCircle(Circle.Builder circle) {
            circles.add(circle);
            return this;
        }

        void write(XMLStreamWriter out) throws XMLStreamException {
            out.writeStartElement("area");
            CapXmlBuilder.element(out, "areaDesc", areaDesc);
            for (Circle.Builder circle : circles) {
                CapXmlBuilder.element(out, "circle", circle);
            }
            out.writeEndElement();
        }
    }
}
