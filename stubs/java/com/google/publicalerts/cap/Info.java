// Replacement for the CAP library's Info, written from TACCSInterface's calls: an <info> block of a CAP 1.2 alert.
package com.google.publicalerts.cap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Builder has no build() and never checks that category, event, urgency, severity and certainty,
 * all required in CAP 1.2, are set, and it lacks fields such as onset, expires and instruction.
 */
public final class Info {

    /**
     * Only SECURITY; CAP 1.2 also defines Geo, Met, Safety, Rescue, Fire, Health, Env, Transport,
     * Infra, CBRNE and Other.
     */
    public enum Category {
        SECURITY("Security");

        final String text;

        Category(String text) {
            this.text = text;
        }
    }

    /**
     * Only two of CAP 1.2's values; Shelter, Evacuate, Prepare, Execute, Avoid, Monitor and None
     * are missing.
     */
    public enum ResponseType {
        ASSESS("Assess"), ALL_CLEAR("AllClear");

        final String text;

        ResponseType(String text) {
            this.text = text;
        }
    }

    /**
     * CAP 1.2 also has Expected, Future and Unknown.
     */
    public enum Urgency {
        IMMEDIATE("Immediate"), PAST("Past");

        final String text;

        Urgency(String text) {
            this.text = text;
        }
    }

    public enum Severity {
        EXTREME("Extreme"), SEVERE("Severe"), MODERATE("Moderate"), MINOR("Minor"), UNKNOWN_SEVERITY("Unknown");

        final String text;

        Severity(String text) {
            this.text = text;
        }
    }

    /**
     * CAP 1.2 also has Likely, Possible, Unlikely and Unknown.
     */
    public enum Certainty {
        OBSERVED("Observed");

        final String text;

        Certainty(String text) {
            this.text = text;
        }
    }

    private Info() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Category> categories = new ArrayList<>();
        private String event;
        private final List<ResponseType> responseTypes = new ArrayList<>();
        private Urgency urgency;
        private Severity severity;
        private Certainty certainty;
        private String effective;
        private String senderName;
        private String headline;
        private String description;
        private final List<Resource.Builder> resources = new ArrayList<>();
        private final List<Area.Builder> areas = new ArrayList<>();

        public Builder addCategory(Category category) {
            categories.add(category);
            return this;
        }

        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        public Builder addResponseType(ResponseType responseType) {
            responseTypes.add(responseType);
            return this;
        }

        public Builder setUrgency(Urgency urgency) {
            this.urgency = urgency;
            return this;
        }

        public Builder setSeverity(Severity severity) {
            this.severity = severity;
            return this;
        }

        public Builder setCertainty(Certainty certainty) {
            this.certainty = certainty;
            return this;
        }

        public Builder setEffective(String effective) {
            this.effective = effective;
            return this;
        }

        public Builder setSenderName(String senderName) {
            this.senderName = senderName;
            return this;
        }

        public Builder setHeadline(String headline) {
            this.headline = headline;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder addResource(Resource.Builder resource) {
            resources.add(resource);
            return this;
        }

        public Builder addArea(Area.Builder area) {
            areas.add(area);
            return this;
        }

        void write(XMLStreamWriter out) throws XMLStreamException {
            out.writeStartElement("info");
            for (Category category : categories) {
                CapXmlBuilder.element(out, "category", category.text);
            }
            CapXmlBuilder.element(out, "event", event);
            for (ResponseType responseType : responseTypes) {
                CapXmlBuilder.element(out, "responseType", responseType.text);
            }
            CapXmlBuilder.element(out, "urgency", urgency == null ? null : urgency.text);
            CapXmlBuilder.element(out, "severity", severity == null ? null : severity.text);
            CapXmlBuilder.element(out, "certainty", certainty == null ? null : certainty.text);
            CapXmlBuilder.element(out, "effective", effective);
            CapXmlBuilder.element(out, "senderName", senderName);
            CapXmlBuilder.element(out, "headline", headline);
            CapXmlBuilder.element(out, "description", description);
            for (Resource.Builder resource : resources) {
                resource.write(out);
            }
            for (Area.Builder area : areas) {
                area.write(out);
            }
            out.writeEndElement();
        }
    }
}
