// Replacement of the ONVIF client library (not served by any registry): schema type tt:VideoEncoderConfiguration, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Has no Name, UseCount, MPEG4, H264, Multicast or SessionTimeout, which the ONVIF schema type
 * also carries.
 */
public class VideoEncoderConfiguration {

    @XmlAttribute(name = "token")
    private String token;
    @XmlElement(name = "Encoding")
    private VideoEncoding encoding;
    @XmlElement(name = "Resolution")
    private VideoResolution resolution;
    @XmlElement(name = "Quality")
    private float quality;
    @XmlElement(name = "RateControl")
    private VideoRateControl rateControl;

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        token = value;
    }

    public VideoEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(VideoEncoding value) {
        encoding = value;
    }

    public VideoResolution getResolution() {
        return resolution;
    }

    public void setResolution(VideoResolution value) {
        resolution = value;
    }

    public float getQuality() {
        return quality;
    }

    public void setQuality(float value) {
        quality = value;
    }

    public VideoRateControl getRateControl() {
        return rateControl;
    }

    public void setRateControl(VideoRateControl value) {
        rateControl = value;
    }
}
