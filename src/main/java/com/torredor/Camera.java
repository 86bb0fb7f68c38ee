/*
 * Static lookups that map a PTZ, camera or feed identifier, together with a shared CommonContext,
 * to a PTZConfig.
 */
package com.torredor;

import com.torredor.config.PTZConfig;
import com.torredor.context.CommonContext;

public class Camera {
    
    public static PTZConfig ptzUuidToPTZConfig(PtzUUID id, CommonContext c) { return null; }
    public static PTZConfig cameraUuidToPTZConfig(CameraUUID id, CommonContext c) { return null; }
    
    public static PTZConfig feedUuidToPTZConfig(FeedUUID id, CommonContext c) { return null; }
    
    public static PTZConfig feedUuidToCameraConfig(FeedUUID id, CommonContext c) { return null; }
}
