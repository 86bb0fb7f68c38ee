/*
 * Describes one managed device and the server it belongs to. The ID, name, IP, device type,
 * ServerConfig and ServerIdentity are fixed at construction. The assigned camera and an on/off
 * state can be changed later. clone makes a new instance from the same field references instead of
 * calling Object.clone, so the copy shares the config, identity and camera id objects with the
 * original.
 */
package com.torredor;

import com.torredor.config.ServerConfig;
import com.ellator.actorframework.ServerIdentity;

import java.io.Serializable;

public class ManagedDevice implements Serializable {
    private final String ID, name, IP;
    /**
     * Starts as true. Because the field is a boxed Boolean, setState can also store null.
     */
    private Boolean state = true;
    private final String deviceType;
    /**
     * Stays null until setCameraID is called.
     */
    private CameraUUID cameraID;
    private final ServerConfig serverConfig;
    private final ServerIdentity serverIdentity;
    
    public ManagedDevice(String id, String deviceType, String name, String ip, ServerConfig sc, ServerIdentity si) {
        ID = id;
        this.deviceType = deviceType;
        this.name = name;
        IP = ip;
        serverConfig = sc;
        serverIdentity = si;
    }
    
    public ServerConfig getServerConfig() {
        return serverConfig;
    }
    
    public CameraUUID getCameraID() {
        return cameraID;
    }
    
    public void setCameraID(CameraUUID cameraID) {
        this.cameraID = cameraID;
    }
    
    public ServerIdentity getServerIdentity() {
        return serverIdentity;
    }
    
    public Boolean getState() {
        return state;
    }
    
    public void setState(Boolean state) {
        this.state = state;
    }
    
    public String getDeviceType() {
        return deviceType;
    }
    
    public String getID() {
        return ID;
    }
    
    public String getName() {
        return name;
    }
    
    public String getIP() {
        return IP;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        ManagedDevice m = new ManagedDevice(ID, deviceType, name, IP, serverConfig, serverIdentity);
        // The constructor takes neither the camera id nor the state, so both are copied after
        // construction.
        m.setCameraID(cameraID);
        m.setState(state);
        return m;
    }
}
