/*
 * Lists the ways a feed can be captured, each with a label that toString returns and get matches
 * against.
 */
package com.torredor.config;

public enum StreamDriver {

    MJPEG_STREAM("MJpeg Http Push"),
    MJPEG_STREAM_BASIC("MJpeg Http Push (Basic Auth)"),
    RTSP("Rtsp Stream"),
    JPEG_POLL("Jpeg Snapshot Poll"),
    JPEG_POLL_BASIC("Jpeg Snapshot Poll (Basic Auth)"),
    FLIR_JPEG_POLL("Flir Jpeg Snapshot Poll"),
    SOFTWARE_DECODE("Software Decoding");

    String desc;

    StreamDriver(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }

    /**
     * Compares labels with surrounding whitespace trimmed, so " Rtsp Stream " gives RTSP; any
     * unmatched text falls back to SOFTWARE_DECODE.
     */
    public static StreamDriver get(String desc) {
        for (StreamDriver sr : values()) {
            if (sr.toString().trim().equals(desc.trim())) {
                return sr;
            }
        }
        return SOFTWARE_DECODE;
    }
}
