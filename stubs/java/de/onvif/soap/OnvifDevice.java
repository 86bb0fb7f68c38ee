// Replacement of the ONVIF client library (not served by any registry): one ONVIF device, its service addresses from GetCapabilities, date and reboot.
package de.onvif.soap;

import java.net.ConnectException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnvifDevice {

    private static final Logger logger = LoggerFactory.getLogger(OnvifDevice.class);
    static final String DEVICE_NS = "http://www.onvif.org/ver10/device/wsdl";

    private final String username;
    private final String password;
    private final String deviceUri;
    private final String mediaUri;
    private final String ptzUri;
    private final String imagingUri;
    private final SOAP soap;
    private final InitialDevices initialDevices = new InitialDevices(this);
    private final MediaDevices mediaDevices = new MediaDevices(this);
    private final PtzDevices ptzDevices = new PtzDevices(this);
    private final ImagingDevices imagingDevices = new ImagingDevices(this);

    /**
     * Connects to the device service at http://hostIp/onvif/device_service (hostIp may carry a port) and reads
     * the addresses of its media, PTZ and imaging services.
     */
    public OnvifDevice(String hostIp, String user, String password) throws ConnectException, SOAPException {
        this.username = user;
        this.password = password;
        soap = new SOAP(this);
        deviceUri = "http://" + hostIp + "/onvif/device_service";
        SOAPElement capabilities = soap.call(deviceUri, DEVICE_NS, "GetCapabilities", "Category", "All");
        mediaUri = SOAP.text(capabilities, "Capabilities", "Media", "XAddr");
        ptzUri = SOAP.text(capabilities, "Capabilities", "PTZ", "XAddr");
        imagingUri = SOAP.text(capabilities, "Capabilities", "Imaging", "XAddr");
        logger.info("ONVIF device " + deviceUri + ": media " + mediaUri + ", ptz " + ptzUri + ", imaging " + imagingUri);
    }

    public Date getDate() throws ConnectException, SOAPException {
        SOAPElement reply = soap.call(deviceUri, DEVICE_NS, "GetSystemDateAndTime");
        String[] utc = {"SystemDateAndTime", "UTCDateTime"};
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(number(reply, utc, "Date", "Year"), number(reply, utc, "Date", "Month") - 1, number(reply, utc, "Date", "Day"),
                number(reply, utc, "Time", "Hour"), number(reply, utc, "Time", "Minute"), number(reply, utc, "Time", "Second"));
        return calendar.getTime();
    }

    private static int number(SOAPElement reply, String[] utc, String part, String field) throws SOAPException {
        String value = SOAP.text(reply, utc[0], utc[1], part, field);
        if (value == null) {
            throw new SOAPException("No " + part + "/" + field + " in the device's date");
        }
        return Integer.parseInt(value.trim());
    }

    public void reboot() throws ConnectException, SOAPException {
        logger.info("Reboot " + deviceUri + ": " + SOAP.text(soap.call(deviceUri, DEVICE_NS, "SystemReboot"), "Message"));
    }

    public SOAP getSoap() {
        return soap;
    }

    public InitialDevices getDevices() {
        return initialDevices;
    }

    public MediaDevices getMedia() {
        return mediaDevices;
    }

    public PtzDevices getPtz() {
        return ptzDevices;
    }

    public ImagingDevices getImaging() {
        return imagingDevices;
    }

    String getUsername() {
        return username;
    }

    String getPassword() {
        return password;
    }

    String getMediaUri() {
        return mediaUri;
    }

    String getPtzUri() {
        return ptzUri;
    }

    String getImagingUri() {
        return imagingUri;
    }
}
