// Replacement of the ONVIF client library (not served by any registry): schema type tt:Profile, members ONVIFInterface (and the stand-in camera) use.
package org.onvif.ver10.schema;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Binds only the token, video source, video encoder and PTZ configuration; the schema's tt:Profile
 * also has a Name element and further configurations, which this stub has no fields for.
 */
public class Profile {

    @XmlAttribute(name = "token")
    private String token;
    @XmlElement(name = "VideoSourceConfiguration")
    private VideoSourceConfiguration videoSourceConfiguration;
    @XmlElement(name = "VideoEncoderConfiguration")
    private VideoEncoderConfiguration videoEncoderConfiguration;
    @XmlElement(name = "PTZConfiguration")
    private PTZConfiguration ptzConfiguration;

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        token = value;
    }

    public VideoSourceConfiguration getVideoSourceConfiguration() {
        return videoSourceConfiguration;
    }

    public void setVideoSourceConfiguration(VideoSourceConfiguration value) {
        videoSourceConfiguration = value;
    }

    public VideoEncoderConfiguration getVideoEncoderConfiguration() {
        return videoEncoderConfiguration;
    }

    public void setVideoEncoderConfiguration(VideoEncoderConfiguration value) {
        videoEncoderConfiguration = value;
    }

    public PTZConfiguration getPTZConfiguration() {
        return ptzConfiguration;
    }

    public void setPTZConfiguration(PTZConfiguration value) {
        ptzConfiguration = value;
    }
}
