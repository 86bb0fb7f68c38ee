// Replacement of the ONVIF client library (not served by any registry): imaging service settings.
package de.onvif.soap;

import org.onvif.ver10.schema.ImagingSettings20;

public class ImagingDevices {

    private static final String IMAGING_NS = "http://www.onvif.org/ver20/imaging/wsdl";

    private final OnvifDevice device;

    ImagingDevices(OnvifDevice device) {
        this.device = device;
    }

    public ImagingSettings20 getImagingSettings(String videoSourceToken) {
        SOAP soap = device.getSoap();
        return soap.read(soap.tryCall(device.getImagingUri(), IMAGING_NS, "GetImagingSettings", "VideoSourceToken", videoSourceToken),
                "ImagingSettings", ImagingSettings20.class);
    }
}
