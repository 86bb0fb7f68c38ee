// Stand-in ONVIF camera: device, media, PTZ and imaging services (SOAP 1.2 over HTTP) checking the WS-Security password digest, keeping PTZ position, focus and encoder settings as state.
package standin.cameras;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import org.onvif.ver10.schema.AutoFocusMode;
import org.onvif.ver10.schema.FloatRange;
import org.onvif.ver10.schema.FocusConfiguration20;
import org.onvif.ver10.schema.ImagingSettings20;
import org.onvif.ver10.schema.MoveStatus;
import org.onvif.ver10.schema.PTZConfiguration;
import org.onvif.ver10.schema.PTZMoveStatus;
import org.onvif.ver10.schema.PTZNode;
import org.onvif.ver10.schema.PTZSpaces;
import org.onvif.ver10.schema.PTZStatus;
import org.onvif.ver10.schema.PTZVector;
import org.onvif.ver10.schema.Profile;
import org.onvif.ver10.schema.Space1DDescription;
import org.onvif.ver10.schema.Space2DDescription;
import org.onvif.ver10.schema.StreamSetup;
import org.onvif.ver10.schema.StreamType;
import org.onvif.ver10.schema.TransportProtocol;
import org.onvif.ver10.schema.Vector1D;
import org.onvif.ver10.schema.Vector2D;
import org.onvif.ver10.schema.VideoEncoderConfiguration;
import org.onvif.ver10.schema.VideoEncoding;
import org.onvif.ver10.schema.VideoRateControl;
import org.onvif.ver10.schema.VideoResolution;
import org.onvif.ver10.schema.VideoSourceConfiguration;
import org.onvif.ver20.imaging.wsdl.Move;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnvifCamera {

    private static final Logger logger = LoggerFactory.getLogger(OnvifCamera.class);
    private static final String TT = "http://www.onvif.org/ver10/schema";
    private static final String TER = "http://www.onvif.org/ver10/error";
    private static final String VIDEO_SOURCE = "VideoSource_1";
    private static final String NODE = "PTZNode_1";

    private final HttpServer server;
    private final String host;
    private final String base;
    private final String username;
    private final String password;
    private final MessageFactory factory;
    private final JAXBContext jaxb;
    private final List<Profile> profiles = new ArrayList<>();
    private final PTZNode node = new PTZNode();

    // PTZ state: position in the generic spaces (pan, tilt -1..1, zoom 0..1) and the continuous move velocity
    private float pan;
    private float tilt;
    private float zoom;
    private float panSpeed;
    private float tiltSpeed;
    private float zoomSpeed;
    private long movedAt = System.currentTimeMillis();
    // focus state
    private AutoFocusMode focusMode = AutoFocusMode.AUTO;
    private float focusSpeed;

    public OnvifCamera(String host, int port, String username, String password) throws IOException, SOAPException, JAXBException {
        this.host = host;
        this.username = username;
        this.password = password;
        base = "http://" + host + ":" + port;
        factory = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
        jaxb = JAXBContext.newInstance(Profile.class, PTZNode.class, PTZStatus.class, PTZVector.class, StreamSetup.class,
                VideoEncoderConfiguration.class, ImagingSettings20.class, Move.class);
        profiles.add(profile("Profile_1", VideoEncoding.H_264, 1920, 1080, 70, 1));
        profiles.add(profile("Profile_2", VideoEncoding.JPEG, 640, 480, 50, 2));
        node.setToken(NODE);
        node.setSupportedPTZSpaces(new PTZSpaces());
        Space2DDescription panTilt = new Space2DDescription();
        panTilt.setUri("http://www.onvif.org/ver10/tptz/PanTiltSpaces/PositionGenericSpace");
        panTilt.setXRange(range(-1, 1));
        panTilt.setYRange(range(-1, 1));
        node.getSupportedPTZSpaces().getAbsolutePanTiltPositionSpace().add(panTilt);
        Space1DDescription zoomSpace = new Space1DDescription();
        zoomSpace.setUri("http://www.onvif.org/ver10/tptz/ZoomSpaces/PositionGenericSpace");
        zoomSpace.setXRange(range(0, 1));
        node.getSupportedPTZSpaces().getAbsoluteZoomPositionSpace().add(zoomSpace);
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/onvif/", this::handleSoap);
        server.createContext("/snapshot/", this::handleSnapshot);
    }

    /**
     * OnvifCamera [HOST[:PORT] [USER PASSWORD]], by default 127.0.0.10:80 admin/admin.
     */
    public static void main(String[] args) throws Exception {
        String[] hostPort = (args.length > 0 ? args[0] : "127.0.0.10").split(":");
        OnvifCamera camera = new OnvifCamera(hostPort[0], hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 80,
                args.length > 2 ? args[1] : "admin", args.length > 2 ? args[2] : "admin");
        camera.start();
        System.out.println("ONVIF camera stand-in at " + camera.base + "/onvif/device_service");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized float getFocusSpeed() {
        return focusSpeed;
    }

    private static Profile profile(String token, VideoEncoding encoding, int width, int height, float quality, int interval) {
        VideoEncoderConfiguration encoder = new VideoEncoderConfiguration();
        encoder.setToken("Encoder_" + token);
        encoder.setEncoding(encoding);
        encoder.setResolution(new VideoResolution());
        encoder.getResolution().setWidth(width);
        encoder.getResolution().setHeight(height);
        encoder.setQuality(quality);
        encoder.setRateControl(new VideoRateControl());
        encoder.getRateControl().setEncodingInterval(interval);
        PTZConfiguration ptz = new PTZConfiguration();
        ptz.setToken("PTZConfiguration_1");
        ptz.setNodeToken(NODE);
        Profile profile = new Profile();
        profile.setToken(token);
        profile.setVideoSourceConfiguration(new VideoSourceConfiguration());
        profile.getVideoSourceConfiguration().setSourceToken(VIDEO_SOURCE);
        profile.setVideoEncoderConfiguration(encoder);
        profile.setPTZConfiguration(ptz);
        return profile;
    }

    private static FloatRange range(float min, float max) {
        FloatRange range = new FloatRange();
        range.setMin(min);
        range.setMax(max);
        return range;
    }

    private void handleSoap(HttpExchange exchange) throws IOException {
        int status = 200;
        SOAPMessage reply;
        try {
            MimeHeaders headers = new MimeHeaders();
            headers.addHeader("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            SOAPMessage request = factory.createMessage(headers, exchange.getRequestBody());
            SOAPElement operation = child(request.getSOAPBody(), null);
            reply = factory.createMessage();
            logger.info(exchange.getRequestURI().getPath() + " " + operation.getLocalName());
            if (!"GetSystemDateAndTime".equals(operation.getLocalName()) && !authorized(request)) {
                logger.info("Refused " + operation.getLocalName() + ": wrong user or password digest");
                status = 400;
                fault(reply, SOAPConstants.SOAP_SENDER_FAULT, "NotAuthorized", "Sender not Authorized");
            } else {
                SOAPElement response = reply.getSOAPBody().addChildElement(operation.getLocalName() + "Response", "m", operation.getNamespaceURI());
                synchronized (this) {
                    answer(operation, response);
                }
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            reply = fault(SOAPConstants.SOAP_SENDER_FAULT, e.getMessage());
        } catch (UnsupportedOperationException e) {
            status = 400;
            reply = fault(SOAPConstants.SOAP_RECEIVER_FAULT, "ActionNotSupported");
        } catch (SOAPException | JAXBException | RuntimeException e) {
            logger.error("Bad request", e);
            status = 500;
            reply = fault(SOAPConstants.SOAP_RECEIVER_FAULT, "Action");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            reply.saveChanges();
            reply.writeTo(out);
            exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
            send(exchange, status, out.toByteArray());
        } catch (SOAPException e) {
            throw new IOException(e);
        }
    }

    private void answer(SOAPElement operation, SOAPElement response) throws SOAPException, JAXBException {
        switch (operation.getLocalName()) {
            case "GetCapabilities":
                SOAPElement capabilities = response.addChildElement("Capabilities", "m");
                for (String[] service : new String[][] {{"Device", "device"}, {"Media", "media"}, {"PTZ", "ptz"}, {"Imaging", "imaging"}}) {
                    capabilities.addChildElement(service[0], "tt", TT).addChildElement("XAddr", "tt").addTextNode(base + "/onvif/" + service[1] + "_service");
                }
                break;
            case "GetSystemDateAndTime":
                ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
                SOAPElement utc = response.addChildElement("SystemDateAndTime", "m").addChildElement("UTCDateTime", "tt", TT);
                SOAPElement date = utc.addChildElement("Date", "tt");
                date.addChildElement("Year", "tt").addTextNode(String.valueOf(now.getYear()));
                date.addChildElement("Month", "tt").addTextNode(String.valueOf(now.getMonthValue()));
                date.addChildElement("Day", "tt").addTextNode(String.valueOf(now.getDayOfMonth()));
                SOAPElement time = utc.addChildElement("Time", "tt");
                time.addChildElement("Hour", "tt").addTextNode(String.valueOf(now.getHour()));
                time.addChildElement("Minute", "tt").addTextNode(String.valueOf(now.getMinute()));
                time.addChildElement("Second", "tt").addTextNode(String.valueOf(now.getSecond()));
                break;
            // Here a reboot only brings the position up to now and stops every move. A real device
            // restarts and stays unreachable for a while, but this server stays up and keeps all
            // its profiles, position and focus state.
            case "SystemReboot":
                settle();
                panSpeed = tiltSpeed = zoomSpeed = focusSpeed = 0;
                response.addChildElement("Message", "m").addTextNode("Rebooting");
                break;
            case "GetProfiles":
                for (Profile p : profiles) {
                    write(response, "Profiles", p);
                }
                break;
            case "GetProfile":
                write(response, "Profile", profile(text(operation, "ProfileToken")));
                break;
            case "GetStreamUri":
                Profile streamed = profile(text(operation, "ProfileToken"));
                StreamSetup setup = read(child(operation, "StreamSetup"), StreamSetup.class);
                if (setup.getTransport().getProtocol() == TransportProtocol.HTTP) {
                    throw new IllegalArgumentException("InvalidStreamSetup");
                }
                uri(response, "rtsp://" + host + ":554/" + streamed.getToken() + (setup.getStream() == StreamType.RTP_MULTICAST ? "/multicast" : ""));
                break;
            case "GetSnapshotUri":
                uri(response, base + "/snapshot/" + profile(text(operation, "ProfileToken")).getToken());
                break;
            case "SetVideoEncoderConfiguration":
                VideoEncoderConfiguration wanted = read(child(operation, "Configuration"), VideoEncoderConfiguration.class);
                Profile target = profiles.stream().filter(p -> p.getVideoEncoderConfiguration().getToken().equals(wanted.getToken()))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("NoConfig"));
                if (wanted.getQuality() < 0 || wanted.getQuality() > 100 || wanted.getRateControl().getEncodingInterval() < 1) {
                    throw new IllegalArgumentException("ConfigModify");
                }
                target.setVideoEncoderConfiguration(wanted);
                logger.info("Encoder " + wanted.getToken() + ": " + wanted.getEncoding() + " " + wanted.getResolution().getWidth() + "x"
                        + wanted.getResolution().getHeight() + " quality " + wanted.getQuality() + " interval " + wanted.getRateControl().getEncodingInterval());
                break;
            case "GetNode":
                if (!NODE.equals(text(operation, "NodeToken"))) {
                    throw new IllegalArgumentException("NoEntity");
                }
                write(response, "PTZNode", node);
                break;
            case "GetStatus":
                profile(text(operation, "ProfileToken"));
                settle();
                PTZStatus status = new PTZStatus();
                status.setPosition(vector(pan, tilt, zoom));
                status.setMoveStatus(new PTZMoveStatus());
                status.getMoveStatus().setPanTilt(panSpeed != 0 || tiltSpeed != 0 ? MoveStatus.MOVING : MoveStatus.IDLE);
                status.getMoveStatus().setZoom(zoomSpeed != 0 ? MoveStatus.MOVING : MoveStatus.IDLE);
                write(response, "PTZStatus", status);
                break;
            case "AbsoluteMove":
                profile(text(operation, "ProfileToken"));
                PTZVector position = read(child(operation, "Position"), PTZVector.class);
                settle();
                if (Math.abs(position.getPanTilt().getX()) > 1 || Math.abs(position.getPanTilt().getY()) > 1
                        || position.getZoom().getX() < 0 || position.getZoom().getX() > 1) {
                    throw new IllegalArgumentException("InvalidPosition");
                }
                // The head lands on the target at once, so a GetStatus right after reports IDLE at
                // the new position. A real PTZ camera takes time to turn and zoom there and
                // reports MOVING until it arrives.
                pan = position.getPanTilt().getX();
                tilt = position.getPanTilt().getY();
                zoom = position.getZoom().getX();
                panSpeed = tiltSpeed = zoomSpeed = 0;
                logger.info("Absolute move to pan " + pan + " tilt " + tilt + " zoom " + zoom);
                break;
            case "ContinuousMove":
                profile(text(operation, "ProfileToken"));
                PTZVector velocity = read(child(operation, "Velocity"), PTZVector.class);
                settle();
                panSpeed = velocity.getPanTilt().getX();
                tiltSpeed = velocity.getPanTilt().getY();
                zoomSpeed = velocity.getZoom().getX();
                logger.info("Continuous move at pan " + panSpeed + " tilt " + tiltSpeed + " zoom " + zoomSpeed);
                break;
            case "Stop":
                profile(text(operation, "ProfileToken"));
                settle();
                if (!"false".equals(text(operation, "PanTilt"))) {
                    panSpeed = tiltSpeed = 0;
                }
                if (!"false".equals(text(operation, "Zoom"))) {
                    zoomSpeed = 0;
                }
                logger.info("Stop at pan " + pan + " tilt " + tilt + " zoom " + zoom);
                break;
            case "GetImagingSettings":
                videoSource(text(operation, "VideoSourceToken"));
                ImagingSettings20 settings = new ImagingSettings20();
                settings.setFocus(new FocusConfiguration20());
                settings.getFocus().setAutoFocusMode(focusMode);
                write(response, "ImagingSettings", settings);
                break;
            case "Move":
                Move move = read(operation, Move.class);
                videoSource(move.getVideoSourceToken());
                if (move.getFocus() == null || move.getFocus().getContinuous() == null) {
                    throw new UnsupportedOperationException();
                }
                focusSpeed = move.getFocus().getContinuous().getSpeed();
                focusMode = AutoFocusMode.MANUAL;
                logger.info("Imaging continuous focus at speed " + focusSpeed);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Brings the position up to now along the continuous move velocity (full speed is one unit a second).
     */
    private void settle() {
        long now = System.currentTimeMillis();
        float seconds = (now - movedAt) / 1000f;
        movedAt = now;
        pan = Math.max(-1, Math.min(1, pan + panSpeed * seconds));
        tilt = Math.max(-1, Math.min(1, tilt + tiltSpeed * seconds));
        zoom = Math.max(0, Math.min(1, zoom + zoomSpeed * seconds));
    }

    private Profile profile(String token) {
        return profiles.stream().filter(p -> p.getToken().equals(token)).findFirst().orElseThrow(() -> new IllegalArgumentException("NoProfile"));
    }

    /**
     * The camera has one video source; a profile's token names the same source.
     */
    private void videoSource(String token) {
        if (!VIDEO_SOURCE.equals(token)) {
            profile(token);
        }
    }

    private static PTZVector vector(float x, float y, float z) {
        PTZVector vector = new PTZVector();
        vector.setPanTilt(new Vector2D());
        vector.getPanTilt().setX(x);
        vector.getPanTilt().setY(y);
        vector.setZoom(new Vector1D());
        vector.getZoom().setX(z);
        return vector;
    }

    private boolean authorized(SOAPMessage request) throws SOAPException {
        SOAPElement token = child(child(request.getSOAPHeader(), "Security"), "UsernameToken");
        if (token == null || !username.equals(text(token, "Username")) || text(token, "Nonce") == null || text(token, "Created") == null) {
            return false;
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(Base64.getDecoder().decode(text(token, "Nonce")));
            sha1.update(text(token, "Created").getBytes(StandardCharsets.UTF_8));
            sha1.update(password.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha1.digest()).equals(text(token, "Password"));
        } catch (Exception e) {
            return false;
        }
    }

    private void uri(SOAPElement response, String uri) throws SOAPException {
        response.addChildElement("MediaUri", "m").addChildElement("Uri", "tt", TT).addTextNode(uri);
    }

    @SuppressWarnings("unchecked")
    private <T> void write(SOAPElement parent, String name, T value) throws JAXBException {
        jaxb.createMarshaller().marshal(new JAXBElement<>(new QName(parent.getNamespaceURI(), name), (Class<T>) value.getClass(), value), parent);
    }

    private <T> T read(SOAPElement element, Class<T> type) throws JAXBException {
        if (element == null) {
            throw new IllegalArgumentException("InvalidArgVal");
        }
        return jaxb.createUnmarshaller().unmarshal(element, type).getValue();
    }

    private static SOAPElement child(SOAPElement parent, String name) {
        if (parent != null) {
            for (Iterator<?> it = parent.getChildElements(); it.hasNext(); ) {
                Object child = it.next();
                if (child instanceof SOAPElement && (name == null || name.equals(((SOAPElement) child).getLocalName()))) {
                    return (SOAPElement) child;
                }
            }
        }
        return null;
    }

    private static String text(SOAPElement parent, String name) {
        SOAPElement child = child(parent, name);
        return child == null ? null : child.getValue();
    }

    private SOAPMessage fault(QName code, String subcode) throws IOException {
        try {
            return fault(factory.createMessage(), code, subcode, subcode);
        } catch (SOAPException e) {
            throw new IOException(e);
        }
    }

    private static SOAPMessage fault(SOAPMessage reply, QName code, String subcode, String reason) throws SOAPException {
        SOAPFault fault = reply.getSOAPBody().addFault(code, reason);
        fault.appendFaultSubcode(new QName(TER, subcode, "ter"));
        return reply;
    }

    /**
     * A JPEG of the profile's resolution with a marker where the camera points.
     */
    private void handleSnapshot(HttpExchange exchange) throws IOException {
        VideoResolution resolution;
        float x, y;
        synchronized (this) {
            try {
                resolution = profile(exchange.getRequestURI().getPath().substring("/snapshot/".length())).getVideoEncoderConfiguration().getResolution();
            } catch (IllegalArgumentException e) {
                send(exchange, 404, new byte[0]);
                return;
            }
            settle();
            x = pan;
            y = tilt;
        }
        BufferedImage image = new BufferedImage(resolution.getWidth(), resolution.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.GREEN);
        g.fillOval((int) ((x + 1) / 2 * (image.getWidth() - 20)), (int) ((1 - y) / 2 * (image.getHeight() - 20)), 20, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        send(exchange, 200, out.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
