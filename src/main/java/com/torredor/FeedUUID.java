/*
 * Feed identifier that wraps a java.util.UUID. Its equality, ordering and hash code all come from
 * that UUID, and toString adds a "Feed-" prefix. Unlike CameraUUID, equals first requires the
 * exact FeedUUID class.
 */
package com.torredor;

import java.io.Serializable;
import java.util.UUID;

public class FeedUUID
    implements Serializable, Comparable<FeedUUID> {
    
    /**
     * class for UUIDs of feeds
     */
    private static final long serialVersionUID = -1425341406L;
    private UUID uuid;
    
    //constructors
    public FeedUUID() {
        this.uuid = UUID.randomUUID();
    }
    
    /**
     * Builds the UUID from its most and least significant 64-bit halves.
     */
    public FeedUUID(long m, long l) {
        this.uuid = new UUID(m, l);
    }
    
    
    //setters
    public void setUuid(UUID in_uuid) {
        this.uuid = in_uuid;
    }
    
    
    //getters
    public UUID getUuid() {
        return this.uuid;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if ( null == obj )
            return false;
        
        // Uses an exact class match, so an instance of a subclass never equals a FeedUUID, even
        // when the UUIDs match.
        if ( obj.getClass() != FeedUUID.class )
            return false;
        
        FeedUUID id = (FeedUUID)obj;
        
        return this.uuid.equals(id.getUuid());
    }
    /**
     * Orders by UUID.compareTo, which compares the most significant half first and then the least
     * significant half.
     */
    public int compareTo(FeedUUID o) {
        return this.uuid.compareTo(o.getUuid());
    }
    
    
    @Override
    public String toString() {
        return "Feed-" + this.uuid.toString();
    }
    
    public int hashCode() {
        return this.uuid.hashCode();
    }
    
    
}
