// Replacement of the ONVIF client library (not served by any registry): the media profiles of a device (GetProfiles, GetProfile).
package de.onvif.soap;

import java.util.List;

import org.onvif.ver10.schema.Profile;

public class InitialDevices {

    static final String MEDIA_NS = "http://www.onvif.org/ver10/media/wsdl";

    private final OnvifDevice device;

    InitialDevices(OnvifDevice device) {
        this.device = device;
    }

    public List<Profile> getProfiles() {
        SOAP soap = device.getSoap();
        return soap.readAll(soap.tryCall(device.getMediaUri(), MEDIA_NS, "GetProfiles"), "Profiles", Profile.class);
    }

    public Profile getProfile(String profileToken) {
        SOAP soap = device.getSoap();
        return soap.read(soap.tryCall(device.getMediaUri(), MEDIA_NS, "GetProfile", "ProfileToken", profileToken), "Profile", Profile.class);
    }
}
