// Replacement of the ONVIF client library (not served by any registry): media service stream and snapshot URIs and video encoder settings.
package de.onvif.soap;

import java.net.ConnectException;

import javax.xml.soap.SOAPException;

import org.onvif.ver10.schema.StreamSetup;
import org.onvif.ver10.schema.VideoEncoderConfiguration;

public class MediaDevices {

    private final OnvifDevice device;

    MediaDevices(OnvifDevice device) {
        this.device = device;
    }

    public String getStreamUri(String profileToken, StreamSetup setup) throws ConnectException, SOAPException {
        return SOAP.text(device.getSoap().call(device.getMediaUri(), InitialDevices.MEDIA_NS, "GetStreamUri",
                "StreamSetup", setup, "ProfileToken", profileToken), "MediaUri", "Uri");
    }

    public String getSnapshotUri(String profileToken) throws ConnectException, SOAPException {
        return SOAP.text(device.getSoap().call(device.getMediaUri(), InitialDevices.MEDIA_NS, "GetSnapshotUri",
                "ProfileToken", profileToken), "MediaUri", "Uri");
    }

    public void setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) throws ConnectException, SOAPException {
        device.getSoap().call(device.getMediaUri(), InitialDevices.MEDIA_NS, "SetVideoEncoderConfiguration",
                "Configuration", configuration, "ForcePersistence", "true");
    }
}
