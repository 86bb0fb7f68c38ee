// Replacement for the CAP library's Point, written from TACCSInterface's calls: a WGS 84 point, written "latitude,longitude".
package com.google.publicalerts.cap;

public final class Point {

    private Point() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private double latitude;
        private double longitude;

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * Gives "latitude,longitude", unlike the library's protobuf builder, whose toString gives
         * protobuf text format.
         */
        @Override
        public String toString() {
            return CapXmlBuilder.number(latitude) + "," + CapXmlBuilder.number(longitude);
        }
    }
}
