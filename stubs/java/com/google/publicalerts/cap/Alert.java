// Replacement for the CAP library's Alert, written from TACCSInterface's calls: the <alert> block of a CAP 1.2 message.
package com.google.publicalerts.cap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public final class Alert {

    public enum Status {
        /**
         * Only ACTUAL exists here, while the CAP library's Status also has EXERCISE, SYSTEM, TEST
         * and DRAFT.
         */
        ACTUAL("Actual");

        final String text;

        Status(String text) {
            this.text = text;
        }
    }

    public enum MsgType {
        /**
         * CANCEL, ACK and ERROR from the CAP library's MsgType are not offered here.
         */
        ALERT("Alert"), UPDATE("Update");

        final String text;

        MsgType(String text) {
            this.text = text;
        }
    }

    public enum Scope {
        PUBLIC("Public"), RESTRICTED("Restricted"), PRIVATE("Private");

        final String text;

        Scope(String text) {
            this.text = text;
        }
    }

    private Alert() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String xmlns;
        private String identifier;
        private String sender;
        private String sent;
        private Status status;
        private MsgType msgType;
        private String source;
        private Scope scope;
        private Group.Builder references;
        private final List<Info.Builder> infos = new ArrayList<>();

        public Builder setXmlns(String xmlns) {
            this.xmlns = xmlns;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setSender(String sender) {
            this.sender = sender;
            return this;
        }

        public Builder setSent(String sent) {
            this.sent = sent;
            return this;
        }

        public Builder setStatus(Status status) {
            this.status = status;
            return this;
        }

        public Builder setMsgType(MsgType msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setScope(Scope scope) {
            this.scope = scope;
            return this;
        }

        public Builder setReferences(Group.Builder references) {
            this.references = references;
            return this;
        }

        public Builder addInfo(Info.Builder info) {
            infos.add(info);
            return this;
        }

        /**
         * This Builder has no build(), unlike the library's, which builds an Alert message.
         */
        void write(XMLStreamWriter out) throws XMLStreamException {
            out.writeStartElement("alert");
            out.writeDefaultNamespace(xmlns);
            CapXmlBuilder.element(out, "identifier", identifier);
            CapXmlBuilder.element(out, "sender", sender);
            CapXmlBuilder.element(out, "sent", sent);
            CapXmlBuilder.element(out, "status", status == null ? null : status.text);
            CapXmlBuilder.element(out, "msgType", msgType == null ? null : msgType.text);
            CapXmlBuilder.element(out, "source", source);
            CapXmlBuilder.element(out, "scope", scope == null ? null : scope.text);
            CapXmlBuilder.element(out, "references", references);
            for (Info.Builder info : infos) {
                info.write(out);
            }
            out.writeEndElement();
        }
    }
}
