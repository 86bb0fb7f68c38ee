/*
 * PTZ identifier that reuses a camera's UUID. It inherits equals and ordering, so it equals the
 * CameraUUID it was built from; only the "PTZ-" toString prefix differs.
 */
package com.torredor;

import java.io.Serializable;

public class PtzUUID extends CameraUUID implements Serializable {
    /**
     * class for identifying PTZ's
     */
    private static final long serialVersionUID = -1881135688L;

    
    public PtzUUID(CameraUUID uuid) {
        super(uuid.getUuid());
    }
    
    
    public PtzUUID(long m, long l) {
        super(m, l);
    }
    
    @Override
    public String toString() {
        return "PTZ-" + this.uuid.toString();
    }
    
    public int hashCode() {
        return this.uuid.hashCode();
    }
}
