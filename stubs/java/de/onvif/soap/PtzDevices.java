// Replacement of the ONVIF client library (not served by any registry): PTZ service configuration, node, status and moves.
package de.onvif.soap;

import java.net.ConnectException;

import javax.xml.soap.SOAPException;

import org.onvif.ver10.schema.PTZConfiguration;
import org.onvif.ver10.schema.PTZNode;
import org.onvif.ver10.schema.PTZStatus;
import org.onvif.ver10.schema.PTZVector;
import org.onvif.ver10.schema.Profile;
import org.onvif.ver10.schema.Vector1D;
import org.onvif.ver10.schema.Vector2D;

public class PtzDevices {

    private static final String PTZ_NS = "http://www.onvif.org/ver20/ptz/wsdl";

    private final OnvifDevice device;

    PtzDevices(OnvifDevice device) {
        this.device = device;
    }

    /**
     * The PTZ configuration of the profile, or null if the profile has none.
     */
    public PTZConfiguration getPTZConfiguration(String profileToken) {
        Profile profile = device.getDevices().getProfile(profileToken);
        return profile == null ? null : profile.getPTZConfiguration();
    }

    public PTZNode getNode(PTZConfiguration configuration) {
        SOAP soap = device.getSoap();
        return soap.read(soap.tryCall(device.getPtzUri(), PTZ_NS, "GetNode", "NodeToken", configuration.getNodeToken()), "PTZNode", PTZNode.class);
    }

    public PTZStatus getStatus(String profileToken) {
        SOAP soap = device.getSoap();
        return soap.read(soap.tryCall(device.getPtzUri(), PTZ_NS, "GetStatus", "ProfileToken", profileToken), "PTZStatus", PTZStatus.class);
    }

    public boolean absoluteMove(String profileToken, float x, float y, float zoom) throws SOAPException {
        try {
            device.getSoap().call(device.getPtzUri(), PTZ_NS, "AbsoluteMove", "ProfileToken", profileToken, "Position", vector(x, y, zoom));
            return true;
        } catch (ConnectException e) {
            throw new SOAPException(e);
        }
    }

    public boolean continuousMove(String profileToken, float x, float y, float zoom) {
        return device.getSoap().tryCall(device.getPtzUri(), PTZ_NS, "ContinuousMove", "ProfileToken", profileToken, "Velocity", vector(x, y, zoom)) != null;
    }

    public boolean stopMove(String profileToken) {
        return device.getSoap().tryCall(device.getPtzUri(), PTZ_NS, "Stop", "ProfileToken", profileToken, "PanTilt", "true", "Zoom", "true") != null;
    }

    private static PTZVector vector(float x, float y, float zoom) {
        Vector2D panTilt = new Vector2D();
        panTilt.setX(x);
        panTilt.setY(y);
        Vector1D z = new Vector1D();
        z.setX(zoom);
        PTZVector vector = new PTZVector();
        vector.setPanTilt(panTilt);
        vector.setZoom(z);
        return vector;
    }
}
