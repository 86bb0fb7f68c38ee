/*
 * HashMap keyed by raw UUID. Its overloads unwrap a PtzUUID, so a PTZ id and its plain UUID reach
 * the same entry.
 */
package com.torredor;

import com.torredor.config.PTZConfig;

import java.util.HashMap;
import java.util.UUID;

public class PtzMap
    extends HashMap<UUID, PTZConfig> {

    
    public PTZConfig get(PtzUUID id) {
        return super.get(id.getUuid());
    }
    
    public PTZConfig put(PtzUUID id, PTZConfig ptz) {
        return super.put(id.getUuid(), ptz);
    }
}
