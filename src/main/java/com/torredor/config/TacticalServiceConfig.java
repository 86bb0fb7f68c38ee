/*
 * Serializable bean for the tactical server connection: an enabled flag, the service (TACCS is the
 * only choice), the server URL, a username and the password as bytes. Defaults leave it disabled
 * with empty strings.
 */
package com.torredor.config;

import java.io.Serializable;

/**
 * The tactical server this node pushes its alerts to.
 */
public class TacticalServiceConfig implements Serializable {

    private static final long serialVersionUID = 1548329106L;

    public enum Service {
        TACCS
    }

    private boolean enabled = false;
    private Service service = Service.TACCS;
    private String serverURL = "";
    private String username = "";
    /**
     * The password is null until set, and the getter returns this same array, so a caller changing
     * it changes this config.
     */
    private byte[] password = null;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }
}
