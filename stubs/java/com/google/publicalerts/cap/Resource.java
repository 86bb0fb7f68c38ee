// Replacement for the CAP library's Resource, written from TACCSInterface's calls: a <resource> of a CAP 1.2 info block.
package com.google.publicalerts.cap;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Keeps no size or digest, which CAP 1.2 also defines, and has no build() or check that the
 * required resourceDesc and mimeType are set.
 */
public final class Resource {

    private Resource() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String resourceDesc;
        private String mimeType;
        private String uri;
        private String derefUri;

        public Builder setResourceDesc(String resourceDesc) {
            this.resourceDesc = resourceDesc;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setDerefUri(String derefUri) {
            this.derefUri = derefUri;
            return this;
        }

        void write(XMLStreamWriter out) throws XMLStreamException {
            out.writeStartElement("resource");
            CapXmlBuilder.element(out, "resourceDesc", resourceDesc);
            CapXmlBuilder.element(out, "mimeType", mimeType);
            CapXmlBuilder.element(out, "uri", uri);
            CapXmlBuilder.element(out, "derefUri", derefUri);
            out.writeEndElement();
        }
    }
}
