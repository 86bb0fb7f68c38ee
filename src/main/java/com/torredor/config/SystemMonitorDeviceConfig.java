/*
 * Describes one monitored device: address, credentials, polling period, jamming group and per-link
 * signal thresholds. The password is held only in encrypted form and goes through XMLTools on
 * every set and get; failures there are logged rather than thrown. getDescription falls back to
 * the IP address, and getCriticalSignalThreshold falls back to a class-wide default when no
 * per-link threshold exists.
 */
package com.torredor.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.torredor.util.XML.XMLTools;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class SystemMonitorDeviceConfig implements Serializable {

    private static final long serialVersionUID = -404555959;

    /**
     * Public, static and not final, so changing it alters the fallback for every instance that
     * lacks its own threshold.
     */
    public static double defaultCriticalSignalThreshold = 15.0;
    private String description = "";
    private String username = "";
    /**
     * Holds encrypted bytes and stays null until a setter succeeds.
     */
    private byte[] password = null;
    private String ipAddress = "";
    private boolean enabled = false;
    private SystemMonitorType type;
    private int pollTime = 5000;
    // "neighbor;iface" -> threshold
    private HashMap<String, Double> thresholds = null;
    /**
     * Starts as "default", so a device has a group even if none is ever set.
     */
    private String jammingGroup = "default";

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        // Decrypts on every call. If decryption throws, the error is logged at SEVERE and an empty
        // string is returned.
        try {
            return XMLTools.getDecryptedString(password);
        } catch (GeneralSecurityException ex) {
            Logger.getLogger(SystemMonitorDeviceConfig.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        // On a GeneralSecurityException the failure is logged and the previously stored bytes stay
        // in place.
        try {
            this.password = XMLTools.getEncrypted(password);
        } catch (GeneralSecurityException ex) {
            Logger.getLogger(SystemMonitorDeviceConfig.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @param password the password to set
     */
    @JsonIgnore
    public void setPassword(char[] password) {
        // The char array overload follows the same path, including keeping the old bytes when
        // encryption fails.
        try {
            this.password = XMLTools.getEncrypted(password);
        } catch (GeneralSecurityException ex) {
            Logger.getLogger(SystemMonitorDeviceConfig.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @return the ipaddress
     */
    public String getIpaddress() {
        return ipAddress;
    }

    /**
     * @param ipaddress the ipaddress to set
     */
    public void setIpaddress(String ipaddress) {
        this.ipAddress = ipaddress;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the type
     */
    public SystemMonitorType getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(SystemMonitorType type) {
        this.type = type;
    }

    /**
     * @return the pollTime
     */
    public int getPollTime() {
        return pollTime;
    }

    /**
     * @param pollTime the pollTime to set
     */
    public void setPollTime(int pollTime) {
        this.pollTime = pollTime;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        // Blank text, or text with any character outside printable ASCII, is replaced by the IP
        // address, so a description containing a tab returns the address.
        if (StringUtils.isBlank(description) || !StringUtils.isAsciiPrintable(description)) {
            return this.ipAddress;
        } else {
            return description;
        }
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public double getCriticalSignalThreshold(String neighbor, String iface) {
        // Per-link thresholds are keyed as neighbor;iface, so neighbor n1 and iface eth0 look up
        // "n1;eth0". A missing map or key yields defaultCriticalSignalThreshold, which is 15.0
        // unless changed.
        final String key = neighbor + ";" + iface;
        if (getThresholds() != null && getThresholds().get(key) != null) {
            return getThresholds().get(key);
        }
        return defaultCriticalSignalThreshold;
    }

    /**
     * @return the thresholds
     */
    public HashMap<String, Double> getThresholds() {
        // May return null, since the map starts as null and setThresholds accepts null;
        // getCriticalSignalThreshold checks for that.
        return thresholds;
    }

    /**
     * @param thresholds the thresholds to set
     */
    public void setThresholds(HashMap<String, Double> thresholds) {
        this.thresholds = thresholds;
    }

    public String getJammingGroup() {
        return jammingGroup;
    }

    public void setJammingGroup(String jammingGroup){
        this.jammingGroup = jammingGroup;
    }
}
