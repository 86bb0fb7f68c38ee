// Replacement for the CAP library's Group, written from TACCSInterface's calls: a CAP space-separated list (values with spaces in double quotes).
package com.google.publicalerts.cap;

import java.util.ArrayList;
import java.util.List;

public final class Group {

    private Group() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<String> values = new ArrayList<>();

        public Builder addValue(String value) {
            values.add(value);
            return this;
        }

        /**
         * Gives a CAP list, unlike the library's protobuf builder, whose toString gives protobuf
         * text format.
         */
        @Override
        public String toString() {
            StringBuilder text = new StringBuilder();
            for (String value : values) {
                text.append(text.length() == 0 ? "" : " ");
                text.append(value.matches(".*\\s.*") ? "\"" + value + "\"" : value);
            }
            return text.toString();
        }
    }
}
