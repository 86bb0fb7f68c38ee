package com.torredor.util.XML;

import com.google.common.io.BaseEncoding;
import com.torredor.config.ShadowboxConfig;
import com.torredor.context.CommonContext;
import com.ellator.actorframework.AbstractXMLObject;
import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.state.FileErrorType;
import com.ellator.state.FileState;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tools to help with XML
 */
public final class XMLTools {

    private static final Logger logger = LoggerFactory.getLogger(XMLTools.class);

    /**
     * Returns the literal text "null" for a null object rather than throwing.
     */
    public static <T extends AbstractXMLObject> String toXML(T obj) {
        if (obj != null) {
            XStream xstream = obj.getConfiguredXStream();
            return xstream.toXML(obj);
        }
        return "null";
    }

    /**
     * A throwaway instance supplies the XStream configuration, so the type needs an accessible
     * no-argument constructor.
     */
    public static <T extends AbstractXMLObject> T fromXML(Class<T> type, String xml) throws InstantiationException, IllegalAccessException {
        XStream xstream = type.newInstance().getConfiguredXStream();
        return (T) xstream.fromXML(xml);
    }

    public static <T extends AbstractXMLObject> T fromXML(Class<T> type, InputStream xml) throws InstantiationException, IllegalAccessException {
        XStream xstream = type.newInstance().getConfiguredXStream();
        return (T) xstream.fromXML(xml);
    }

    /**
     * Builds a 32-byte AES key by drawing bytes from the constant table with a Random seeded from
     * one table entry. The fixed seed gives the same sequence on every call, so encryption and
     * decryption agree. The table must hold at least 771 entries.
     */
    private final static SecretKeySpec createKey() {
        byte[] keyBytes = ActorSystemConstants.getKeyBytes();
        ArrayList<Byte> key = new ArrayList<>();
        Random rand = new Random(keyBytes[770]);
        for (int i = 0; i < 32; i++) {
            key.add(keyBytes[rand.nextInt(keyBytes.length)]);
        }
        return new SecretKeySpec(ArrayUtils.toPrimitive(key.toArray(new Byte[0])), "AES");
    }

    /**
     * Null input yields an empty array, not an exception.
     */
    public static byte[] getEncrypted(String in) throws GeneralSecurityException {
        if (in == null) {
            return new byte[0];
        }
        return getEncrypted(ActorSystemConstants.charset.encode(in));
    }

    public static byte[] getEncrypted(char[] in) throws GeneralSecurityException {
        if (in == null) {
            return new byte[0];
        }
        return getEncrypted(ActorSystemConstants.charset.encode(CharBuffer.wrap(in)));
    }

    public static byte[] getEncrypted(ByteBuffer in) throws GeneralSecurityException {
        if (in == null) {
            return new byte[0];
        }
        Cipher cipher = Cipher.getInstance(ActorSystemConstants.getCipherTransformation());
        cipher.init(Cipher.ENCRYPT_MODE, createKey());
        return cipher.doFinal(in.array());
    }

    public static String getDecryptedString(byte[] in) throws GeneralSecurityException {
        if (in == null) {
            return "";
        }
        // The decrypted text is trimmed, so leading or trailing whitespace in the original is
        // lost.
        return new String(getDecrypted(in), ActorSystemConstants.charset).trim();
    }

    public static byte[] getDecrypted(byte[] in) throws GeneralSecurityException {
        if (in == null) {
            return new byte[0];
        }
        Cipher cipher = Cipher.getInstance(ActorSystemConstants.getCipherTransformation());
        cipher.init(Cipher.DECRYPT_MODE, createKey());
        return cipher.doFinal(in);
    }

    /**
     * Save the given object to the XML file specified by the given filename
     *
     * @param <T> The object type. Has to be a subclass of AbstractXMLObject
     * @param context The context in which to raise an alarm in case of an error
     * @param obj The Object to save to the XML file
     * @param filename The file that will contain the XML serialization of this Object
     * @param encrypted True if the file should be encrypted, false otherwise
     * @throws java.io.IOException If there is a problem writing to the file
     */
    public static <T extends AbstractXMLObject> void saveToXML(final CommonContext context, T obj, String filename, boolean encrypted) throws IOException {
        if (obj != null) {
            if (!obj.isValidToSave()) {
                throw new IOException("Given Object does not validate correctly: " + filename + " " + obj.getClass().getName());
            } else {
                String xml = toXML(obj);

                byte[] data;
                if (encrypted) {
                    try {
                        data = getEncrypted(xml);
                    } catch (GeneralSecurityException e) {
                        if (context != null) {
                            FileState.createAlarm(context, logger, new FileState(filename, FileErrorType.FILE_UNENCRYPTED));
                        }
                        logger.error("Unable to encrypt file, SECURITY ALERT! " + filename, e);
                        data = getByteArray(xml);
                    }
                } else {
                    data = getByteArray(xml);
                }

                File file = new File(filename);
                File dir = file.getParentFile();
                // A bare filename has no parent, so the working directory is used instead.
                if (dir == null) {
                    Path currentRelativePath = Paths.get("");
                    dir = currentRelativePath.toFile();
                }
                // If the directories cannot be created, opening the stream below throws the
                // IOException.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Opening the stream truncates an existing file before the new data is written.
                try (FileOutputStream filewriter = new FileOutputStream(file)) {
                    filewriter.write(data);
                    filewriter.flush();
                } catch (IOException e) {
                    throw e;
                }
            }
        } else {
            throw new IOException("Given Object is null");
        }
    }

    /**
     * Get a String from the given byte array
     *
     * @param data Byte array
     * @return String generated from data
     */
    public static String getString(byte[] data) {
        return new String(data, ActorSystemConstants.charset);
    }

    /**
     * The encoder's backing array can be longer than the encoded data, so only the first limit()
     * bytes are copied.
     */
    public static byte[] getByteArray(String in) {
        ByteBuffer buf = ActorSystemConstants.charset.encode(in);
        byte[] ret = buf.array();
        byte[] ret2 = new byte[buf.limit()];
        System.arraycopy(ret, 0, ret2, 0, buf.limit());
        return ret2;
    }

    /**
     * Read the given object from the XML file specified by the given filename
     *
     * @param <T> The object type. Has to be a subclass of AbstractXMLObject
     * @param type The class of the object to read
     * @param filename The file that contains the XML serialization of this Object
     * @param expectEncrypted True if the file is expected to be encrypted, false otherwise
     * @return The object from the XML file specified by the given filename
     * @throws InstantiationException If the file is not readable or its content cannot be turned into an object
     * @throws IllegalAccessException If the type cannot be instantiated
     * @throws FileNotFoundException If the file does not exist, is empty or cannot be read
     */
    public static <T extends AbstractXMLObject> T readFromXML(Class<T> type, String filename, boolean expectEncrypted) throws InstantiationException, IllegalAccessException, FileNotFoundException {
        // A missing or empty file throws FileNotFoundException. An existing, non-empty file that
        // cannot be read, or XML that XStream rejects, throws InstantiationException.
        File file = new File(filename);
        boolean exists = file.exists();
        boolean canRead = file.canRead();
        long length = file.length();
        T obj = null;

        if (exists && canRead && length > 0) {
            String xml = null;
            logger.trace("Attempting to read all bytes from XML file");
            byte[] filedata;
            try {
                filedata = Files.readAllBytes(file.toPath());
                file = null;
            } catch (IOException e) {
                logger.error("Can Not read file " + filename, e);
                throw new FileNotFoundException(e.toString());
            }
            logger.trace("Read all bytes from XML file successfully");

            boolean badEncryption = false;
            logger.trace("If we have encryption, find a way through it now");
            // A file that fails to decrypt is parsed as plain text and the object is flagged, so a
            // file saved unencrypted still loads.
            if (expectEncrypted) {
                try {
                    xml = getDecryptedString(filedata);
                } catch (GeneralSecurityException e) {
                    logger.error("Error decrypting file, SECURITY ALERT! " + filename);
                    badEncryption = true;
                    xml = getString(filedata);
                }
            } else {
                xml = getString(filedata);
            }
            logger.trace("Finished encryption portion");
            XStream xstream = type.newInstance().getConfiguredXStream();
            logger.trace("Using XStream to get an object from the XML data");
            try {
                obj = (T) xstream.fromXML(xml);
            } catch (Exception e) {
                logger.error("XStream found an error:", e);
                throw new InstantiationException("Unable To Read from file: " + e.toString());
            }

            logger.trace("Finished using XStream to get the object from the XML data");
            // Set after parsing, so any value stored in the XML itself is always replaced.
            obj.setBadEncryption(badEncryption);
            return obj;
        } else if (exists && length > 0) {
            if (!canRead) {
                throw new InstantiationException(filename);
            }
            return type.newInstance();
        } else {
            throw new FileNotFoundException(filename);
        }
    }


    /**
     * Get the Basic Authentication string for the given username and password
     *
     * @param username The username
     * @param password The password
     * @return The basic authentication string
     */
    public static String getBasicAuthenticationString(String username, byte[] password) throws GeneralSecurityException {
        // The password arrives encrypted and is decrypted here. For example, user "u" and password
        // "p" give "Basic dTpw". Characters outside ISO-8859-1 become '?'.
        return "Basic " + BaseEncoding.base64().encode((username + ":" + getDecryptedString(password)).getBytes(StandardCharsets.ISO_8859_1));
    }


    public static <T> T convertToPojo(final File xmlfile, final Class<T> classOfT)
            throws JAXBException, XMLStreamException, FileNotFoundException {
        JAXBContext jaxbContext = JAXBContext.newInstance(classOfT);
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        XMLInputFactory xif = XMLInputFactory.newFactory();
        // External entities and DTDs are turned off so the parser neither fetches referenced files
        // nor expands declared entities.
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        // FileReader decodes with the platform default charset, and the reader does not re-decode
        // by the XML declaration's encoding.
        XMLStreamReader xsr = xif.createXMLStreamReader(new FileReader(xmlfile));
        T t = (T) jaxbUnmarshaller.unmarshal(xsr);
        return t;
    }

    public static void main(String[] args) {
        String path = "C:\\Users\\dev\\DEV\\dev\\ST_251_integrate AXIS CAMERAS with vendor\\appsuite\\operator\\OperatorGUI\\test\\";

        boolean ret = false;

        try {
            String cwd = System.getProperty("user.dir");
            logger.info("##################################################");
            logger.info("looking for config file ENTER cwd="+cwd);
            logger.info("##################################################");
            File f = new File(path+"10.1.1.103_export.xml");
            if(f.exists()) {
                Object o = convertToPojo(f,ShadowboxConfig.class);
                if (o instanceof ShadowboxConfig){
                    ShadowboxConfig c = (ShadowboxConfig)o;
                    String s="t";
                } else {
                    String s="hmmm";
                }
            }
        } catch (Exception e) {
            logger.info("Exception", e);
            ret = false;
        }

    }

}
