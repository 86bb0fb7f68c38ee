// Replacement for the CAP library's Circle, written from TACCSInterface's calls: a CAP 1.2 circle, written "latitude,longitude radius".
package com.google.publicalerts.cap;

public final class Circle {

    private Circle() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Point.Builder point;
        private double radius;

        public Builder setPoint(Point.Builder point) {
            this.point = point;
            return this;
        }

        public Builder setRadius(double radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Gives CAP text, unlike the library's protobuf builder, whose toString gives protobuf
         * text format.
         */
        @Override
        public String toString() {
            return point + " " + CapXmlBuilder.number(radius);
        }
    }
}
