/*
 * Tracks one device's address, name and connection status, along with mutable validate and alert
 * flags and a free-form description. The connection status starts equal to initiallyConnected,
 * which never changes, so callers can compare the current status with the starting one. dump
 * renders name, address and connection status as space-separated key=value pairs.
 */
package com.ellator.state;

public class DeviceState {
    private final String ipAddress;
    private final String name;
    /**
     * Empty rather than null until setMoreDescription is called.
     */
    private String moreDescription = "";
    private final boolean initiallyConnected;
    private boolean isConnected = true;
    private boolean validate = true;
    private boolean alert = true;
    
    public DeviceState(
            String ipAddress, 
            String name,
            boolean initiallyConnected,
            boolean validate,
            boolean alert) {
        this.ipAddress = ipAddress;
        this.name = name;
        this.initiallyConnected = initiallyConnected;
        // The current status starts from the initial value, and setIsConnected changes it later
        // while initiallyConnected keeps the starting value.
        this.isConnected = initiallyConnected;
        this.validate = validate;
        this.alert = alert;
    }
    
    public String getIpAddress() {
        return ipAddress;
    }

    public String getName() {
        return name;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isInitiallyConnected() {
        return initiallyConnected;
    }

    public String getMoreDescription() {
        return moreDescription;
    }

    public void setMoreDescription(String moreDescription) {
        this.moreDescription = moreDescription;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }
  
    public String dump() {
        StringBuffer buff = new StringBuffer();

        buff.append("name=").append(name);
        buff.append(" ");
        buff.append("ipAddress=").append(ipAddress);
        buff.append(" ");
        buff.append("isConnected=").append(isConnected);
        return buff.toString();
    }
}
