/*
 * Wraps a java.util.UUID as a camera identifier that can be serialized, sorted and used as a hash
 * key. Equality, ordering and hashing all delegate to the wrapped UUID, and toString adds a
 * "Camera-" prefix.
 */
package com.torredor;

import java.io.Serializable;
import java.util.UUID;

/**
 * UUIDs for cameras
 */
public class CameraUUID implements Serializable, Comparable<CameraUUID> {
    private static final long serialVersionUID = 1763352243L;
    
    /**
     * Protected so that PtzUUID can read the UUID directly.
     */
    protected UUID uuid;
    
    public CameraUUID() {
        uuid = UUID.randomUUID();
    }
    
    public CameraUUID(UUID in_uuid) {
        uuid = in_uuid;
    }
    
    /**
     * Builds the UUID from its most and least significant 64-bit halves.
     */
    public CameraUUID(long m, long l) {
        uuid = new UUID(m, l);
    }
    
    public void setUuid(UUID in_uuid) {
        uuid = in_uuid;
    }
    
    public UUID getUuid() {
        return uuid;
    }
    
    @Override
    public boolean equals(Object obj) {
        
        if ( null == obj )
            return false;
        
        // A PtzUUID holding the same UUID counts as equal here, because only the wrapped values
        // are compared.
        CameraUUID id = (CameraUUID)obj;
        
        return this.uuid.equals(id.getUuid());
    }
    
    public int compareTo(CameraUUID o) {
        return this.uuid.compareTo(o.getUuid());
    }
    
    @Override
    public String toString() {
        return "Camera-" + this.uuid.toString();
    }
    
    public int hashCode() {
        return this.uuid.hashCode();
    }
    
    
}
