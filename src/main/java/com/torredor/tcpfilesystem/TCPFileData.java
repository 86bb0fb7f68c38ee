/*
 * Holds a data payload and named metadata values as byte buffers, and converts them to and from
 * one length-prefixed byte frame. getAsBuffer writes a 4-byte total length, a count byte, then for
 * each pair an int key length, key bytes, int value length and value bytes, and finally an int
 * data length and the data. The ByteBuffer constructor parses the same layout, starting after the
 * 4-byte length. Stored buffers are private copies, and the getters hand out fresh copies.
 */
package com.torredor.tcpfilesystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TCPFileData {

    private static final long serialVersionUID = 1584907039L;

    private static final Logger logger = LoggerFactory.getLogger(TCPFileData.class);

    private ByteBuffer data = null;
    /**
     * Holds the frame built by the first getAsBuffer call, and later calls return this same
     * buffer; nothing in this class changes data or metadata after construction.
     */
    private ByteBuffer cache = null; // For optimization
    private final Map<String, ByteBuffer> metadata = new HashMap<>();

    public class NoSuchMetadataException extends Exception {
        public NoSuchMetadataException(String message) {
            super(message);
        }
    }

    public enum CommonMetaKey{
        ALARM_KEY("ak"),
        ALARM_VIDEO_FEED_NUMBER("vf");

        public final String KEY;

        private CommonMetaKey(String s) {
            KEY=s;
        }

        @Override
        public String toString(){
            return this.KEY;
        }
    }

    /**
     * Copies the data and each metadata value, so later changes to the caller's buffers do not
     * reach this object.
     */
    public TCPFileData(ByteBuffer data, Map<String, ByteBuffer> metadata) {
        this.data = getDuplicateBuffer(data);
        metadata.entrySet().stream().forEach(e -> this.metadata.put(e.getKey(), getDuplicateBuffer(e.getValue())));
    }

    public TCPFileData(byte[] data, Map<String, ByteBuffer> metadata){
        // The put leaves position at the end, but getDuplicateBuffer rewinds before copying, so no
        // flip is needed.
        this(ByteBuffer.allocate(data.length).put(data), metadata);
    }

    /**
     * Expects the buffer positioned at the count byte, with the 4-byte length already consumed.
     * Keys are decoded with the platform default charset, which matches getBytes in getAsBuffer.
     */
    public TCPFileData(ByteBuffer buffer) {

        int numMetaPairs = buffer.get();
        for(int i = 0; i < numMetaPairs; ++i){
            byte[] keyBytes = new byte[buffer.getInt()];
            buffer.get(keyBytes);
            String keyString = new String(keyBytes);
            byte[] valueBytes = new byte[buffer.getInt()];
            buffer.get(valueBytes);
            ByteBuffer valueBuffer = ByteBuffer.allocate(valueBytes.length);
            valueBuffer.put(valueBytes).flip();
            metadata.put(keyString, valueBuffer);
        }

        byte[] dataBytes = new byte[buffer.getInt()];
        buffer.get(dataBytes);
        data = ByteBuffer.allocate(dataBytes.length);
        data.put(dataBytes).flip();
    }

    /**
     * Copies bytes 0 to limit into a new buffer that is ready to read from 0, then restores the
     * source's position, so the source's current position is neither used nor changed.
     */
    private static ByteBuffer getDuplicateBuffer(ByteBuffer buffer){
        int origPos = buffer.position();
        buffer.rewind();
        ByteBuffer newValue = ByteBuffer.allocate(buffer.limit());
        newValue.put(buffer);
        newValue.flip();
        buffer.position(origPos);
        return newValue;
    }

    public ByteBuffer getAsBuffer(){
        if(cache != null){
            return cache;
        }
        int s = metadata.keySet().stream().map(String::getBytes).mapToInt(e -> e.length).sum();
        int valueSizes = metadata.values().stream().mapToInt(e -> e.limit()).sum();
        // The size is one count byte, eight bytes of length prefixes per pair, the key and value
        // bytes, four bytes for the data length, and the data. For example, key "ak", a 4-byte
        // value and 10 data bytes give 1+8+2+4+4+10 = 29, in a 33-byte buffer.
        int dataSize = 1 + (8 * metadata.size()) + s + valueSizes + 4 + data.capacity();
        ByteBuffer b = ByteBuffer.allocate(4 + dataSize);
        b.putInt(dataSize);
        b.put((byte)metadata.size());
        for(Map.Entry<String, ByteBuffer> e : metadata.entrySet()){
            b.putInt(e.getKey().getBytes().length);
            b.put(e.getKey().getBytes());
            // Capacity equals limit here because every stored value comes from getDuplicateBuffer
            // or is allocated to its exact length.
            b.putInt(e.getValue().capacity());
            // This put advances the stored buffer's position, which is harmless because
            // getMetadata and getData copy from position 0.
            b.put(e.getValue());
        }
        b.putInt(data.capacity());
        b.put(data);
        b.flip();
        cache = b;
        return b;
    }

    public ByteBuffer getMetadata(String key){
        ByteBuffer value = metadata.get(key);
        return value == null ? null : getDuplicateBuffer(value);
    }

    public ByteBuffer getMetadata(CommonMetaKey key) {
        return getMetadata(key.KEY);
    }

    public int getIntMetadata(String key) throws NoSuchMetadataException {
        ByteBuffer b = getMetadata(key);
        if(b == null){
            throw new NoSuchMetadataException("No metadata called '" + key + "'");
        }
        // Reads the first four bytes big-endian, the default ByteBuffer order; a value shorter
        // than four bytes throws BufferUnderflowException.
        return b.getInt();
    }

    public int getIntMetadata(CommonMetaKey key) throws NoSuchMetadataException{
        return getIntMetadata(key.KEY);
    }

    public boolean hasMetadata(String key){return metadata.containsKey(key);}

    public boolean hasMetadata(CommonMetaKey key){
        return hasMetadata(key.KEY);
    }

    public ByteBuffer getData() {
        return getDuplicateBuffer(data);
    }

    public static ByteBuffer objectToByteBuffer(Serializable o) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream os = new ObjectOutputStream(bos)) {
            os.writeObject(o);
            byte[] bytes = bos.toByteArray();
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length).put(bytes);
            buffer.flip();
            try {
                os.reset();
                os.close();
            } catch (Exception ex) {
                logger.warn("Error closing and reset stream in objectToByteBuffer " + ex);
            }
            return buffer;
        } catch (IOException e) {
            logger.error("IO Exeption",e) ;
        }

        return null;
    }

    public static Serializable byteBufferToObject(ByteBuffer b) {
        // Reads the whole backing array regardless of position and limit, so the buffer must be
        // array-backed and hold only the serialized bytes; returns null on failure.
        ByteArrayInputStream bis = new ByteArrayInputStream(b.array());
        try (ObjectInputStream ois = new ObjectInputStream(bis)) {
            return (Serializable) ois.readObject();
        } catch (ClassNotFoundException | IOException e) {
            logger.error("Exception", e);
        }
        return null;
    }
}
