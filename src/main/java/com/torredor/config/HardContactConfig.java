/*
 * Holds one hard contact's label, device name and enable, video and priority flags, using boxed
 * Booleans where null means unset. The enable and video getters turn null into true and store it.
 * The priority getter returns the raw value, which may be null.
 */
package com.torredor.config;

import java.io.Serializable;

public class HardContactConfig implements Serializable {

    private static final long serialVersionUID = -6226358571651148105L;
    private String contactName;
    private Boolean contactEnabled;
    private Boolean videoEnabled;
    private Boolean priorityAlarm;
    private String contactDeviceName;

    /**
     * A missing name is replaced by a label built from index, and that label is stored. Later
     * calls keep the first label whatever index they pass.
     */
    public String getName(int index) {
        if (null == getContactName()) {
            String label = String.format("UNLABLED INDEX %d", index);
            this.contactName = label;
        }
        return getContactName();
    }

    public boolean getIfContactEnabled() {
        if (this.contactEnabled == null) {
            this.contactEnabled = true;
        }
        return this.contactEnabled;
    }

    public boolean getIfVideoEnabled() {
        if (this.videoEnabled == null) {
            this.videoEnabled = true;
        }
        return this.videoEnabled;
    }

    public void setName(String name) {
        this.contactName = name;
    }

    public void setContactEnabled(Boolean enabled) {
        this.contactEnabled = enabled;
    }

    public void setVideoEnabled(Boolean enabled) {
        this.videoEnabled = enabled;
    }

    public Boolean getIfPriorityAlarm() {
        return priorityAlarm;
    }

    public void setPriorityAlarm(Boolean priorityAlarm) {
        this.priorityAlarm = priorityAlarm;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactDeviceName() {
        return contactDeviceName;
    }

    public void setContactDeviceName(String name) {
        this.contactDeviceName = name;
    }

}
