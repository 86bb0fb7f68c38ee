// Replacement of the ONVIF client library (not served by any registry): SOAP 1.2 over HTTP with the WS-Security UsernameToken password digest, built and read with SAAJ and JAXB.
package de.onvif.soap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SOAP {

    private static final Logger logger = LoggerFactory.getLogger(SOAP.class);
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    private static final String PASSWORD_DIGEST = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest";
    private static final String BASE64_BINARY = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";
    private static final Map<Class<?>, JAXBContext> contexts = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private final OnvifDevice device;
    private final MessageFactory factory;
    private boolean logging = true;

    SOAP(OnvifDevice device) throws SOAPException {
        this.device = device;
        factory = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /**
     * Sends a request object of the imaging service and reads the reply into an object of the response's class.
     */
    public Object createSOAPImagingRequest(Object request, Object response, boolean needsAuthentification) throws SOAPException, ConnectException {
        SOAPMessage message = newMessage(needsAuthentification);
        marshal(request, message.getSOAPBody());
        SOAPElement reply = send(device.getImagingUri(), message);
        return reply == null ? null : unmarshal(reply, response.getClass());
    }

    /**
     * Calls an operation with the given (name, value) parts: String values become text elements, other values
     * are written with JAXB. Returns the reply element, throws the device's fault as a SOAPException.
     */
    SOAPElement call(String uri, String namespace, String operation, Object... parts) throws SOAPException, ConnectException {
        SOAPMessage message = newMessage(true);
        SOAPElement request = message.getSOAPBody().addChildElement(operation, "m", namespace);
        for (int i = 0; i < parts.length; i += 2) {
            if (parts[i + 1] instanceof String) {
                request.addChildElement((String) parts[i], "m").addTextNode((String) parts[i + 1]);
            } else {
                marshal(element(new QName(namespace, (String) parts[i]), parts[i + 1]), request);
            }
        }
        return send(uri, message);
    }

    /**
     * Like call, but a failure is logged and gives null.
     */
    SOAPElement tryCall(String uri, String namespace, String operation, Object... parts) {
        try {
            return call(uri, namespace, operation, parts);
        } catch (SOAPException | ConnectException e) {
            logger.error(operation + " failed at " + uri + ": " + e.getMessage());
            return null;
        }
    }

    <T> T read(SOAPElement parent, String name, Class<T> type) {
        List<T> all = readAll(parent, name, type);
        return all.isEmpty() ? null : all.get(0);
    }

    <T> List<T> readAll(SOAPElement parent, String name, Class<T> type) {
        List<T> result = new ArrayList<>();
        try {
            for (SOAPElement e : children(parent, name)) {
                result.add(unmarshal(e, type));
            }
        } catch (SOAPException e) {
            logger.error("Unable to read " + name + ": " + e.getMessage());
        }
        return result;
    }

    /**
     * Text of the element found by following the local names from parent, or null.
     */
    static String text(SOAPElement parent, String... path) {
        for (String name : path) {
            List<SOAPElement> found = children(parent, name);
            parent = found.isEmpty() ? null : found.get(0);
        }
        return parent == null ? null : parent.getValue();
    }

    private static List<SOAPElement> children(SOAPElement parent, String name) {
        List<SOAPElement> found = new ArrayList<>();
        if (parent != null) {
            for (Iterator<?> it = parent.getChildElements(); it.hasNext(); ) {
                Object child = it.next();
                if (child instanceof SOAPElement && name.equals(((SOAPElement) child).getLocalName())) {
                    found.add((SOAPElement) child);
                }
            }
        }
        return found;
    }

    private SOAPMessage newMessage(boolean needsAuthentification) throws SOAPException {
        SOAPMessage message = factory.createMessage();
        if (needsAuthentification && device.getUsername() != null) {
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            String created = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            SOAPElement token = message.getSOAPHeader().addChildElement("Security", "wsse", WSSE).addChildElement("UsernameToken", "wsse");
            token.addChildElement("Username", "wsse").addTextNode(device.getUsername());
            token.addChildElement("Password", "wsse").addAttribute(new QName("Type"), PASSWORD_DIGEST)
                    .addTextNode(passwordDigest(nonce, created, device.getPassword()));
            token.addChildElement("Nonce", "wsse").addAttribute(new QName("EncodingType"), BASE64_BINARY)
                    .addTextNode(Base64.getEncoder().encodeToString(nonce));
            token.addChildElement("Created", "wsu", WSU).addTextNode(created);
        }
        return message;
    }

    /**
     * Base64(SHA1(nonce + created + password)), the UsernameToken PasswordDigest.
     */
    private static String passwordDigest(byte[] nonce, String created, String password) throws SOAPException {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(nonce);
            sha1.update(created.getBytes(StandardCharsets.UTF_8));
            sha1.update(password.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha1.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new SOAPException(e);
        }
    }

    private SOAPElement send(String uri, SOAPMessage message) throws SOAPException, ConnectException {
        if (uri == null) {
            throw new SOAPException("Service not offered by the device");
        }
        message.saveChanges();
        if (logging) {
            logger.debug("Request to " + uri + ": " + toString(message));
        }
        SOAPMessage reply;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", message.getMimeHeaders().getHeader("Content-Type")[0]);
            try (OutputStream out = connection.getOutputStream()) {
                message.writeTo(out);
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null || connection.getContentType() == null || !connection.getContentType().contains("xml")) {
                throw new SOAPException("HTTP " + code + " " + connection.getResponseMessage() + " from " + uri);
            }
            MimeHeaders headers = new MimeHeaders();
            headers.addHeader("Content-Type", connection.getContentType());
            try (InputStream body = in) {
                reply = factory.createMessage(headers, body);
                reply.getSOAPPart().getEnvelope();
            }
        } catch (ConnectException e) {
            throw e;
        } catch (IOException e) {
            throw new SOAPException(e);
        }
        if (logging) {
            logger.debug("Reply from " + uri + ": " + toString(reply));
        }
        SOAPBody body = reply.getSOAPBody();
        if (body.hasFault()) {
            SOAPFault fault = body.getFault();
            StringBuilder code = new StringBuilder(fault.getFaultCodeAsQName().getLocalPart());
            for (Iterator<QName> it = fault.getFaultSubcodes(); it.hasNext(); ) {
                code.append('/').append(it.next().getLocalPart());
            }
            throw new SOAPException(code + ": " + fault.getFaultString());
        }
        for (Iterator<?> it = body.getChildElements(); it.hasNext(); ) {
            Object child = it.next();
            if (child instanceof SOAPElement) {
                return (SOAPElement) child;
            }
        }
        return null;
    }

    private static String toString(SOAPMessage message) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            message.writeTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (SOAPException | IOException e) {
            return e.toString();
        }
    }

    private static JAXBContext context(Class<?> type) throws JAXBException {
        JAXBContext context = contexts.get(type);
        if (context == null) {
            context = JAXBContext.newInstance(type);
            contexts.put(type, context);
        }
        return context;
    }

    @SuppressWarnings("unchecked")
    private static <T> JAXBElement<T> element(QName name, T value) {
        return new JAXBElement<>(name, (Class<T>) value.getClass(), value);
    }

    private static void marshal(Object value, SOAPElement parent) throws SOAPException {
        try {
            Class<?> type = value instanceof JAXBElement ? ((JAXBElement<?>) value).getDeclaredType() : value.getClass();
            context(type).createMarshaller().marshal(value, parent);
        } catch (JAXBException e) {
            throw new SOAPException(e);
        }
    }

    private static <T> T unmarshal(SOAPElement element, Class<T> type) throws SOAPException {
        try {
            return context(type).createUnmarshaller().unmarshal(element, type).getValue();
        } catch (JAXBException e) {
            throw new SOAPException(e);
        }
    }
}
