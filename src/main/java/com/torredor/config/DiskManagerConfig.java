/*
 * Disk-space thresholds and alarm-retention settings for disk cleanup. It holds three
 * minimum-free-space levels written as fractions of the disk, a deletion chunk size, whether
 * active alarms may be purged, a retention period in hours, and an optional age-in-days cutoff.
 * The values are only stored and printed here, and the setters accept any value without checking
 * it.
 */
package com.torredor.config;

import java.io.Serializable;

import org.apache.commons.lang3.SystemUtils;

public class DiskManagerConfig implements Serializable {
	private static final long serialVersionUID = 323333291L;

	// Percentages
    private double minAvailableAbsolute = 0.05;
    /**
     * With minAvailableAbsolute at 0.05, the defaults rise in order 0.05, 0.1 and 0.35. The
     * setters do not keep that order.
     */
    private double minAvailableAllowed = 0.1;
    private double minAvailableAllowedNice = 0.35;
	private int deletionChunk = 256;
    private boolean purgeActiveAlarms = false;
    private int keepAlarmsHours = 24;
    private boolean deleteAlarmsNDaysOld = false;
    /**
     * Has no initializer, so it is 0 until setNDaysToKeepAlarms is called.
     */
    private int nDaysToKeepAlarms;

    @Override
    public String toString() {
        // With the defaults, this produces "Disk: Unassess Purge, Purge false at 0.35% 0.1% 0.05%
        // " followed by the platform line separator. The fractions are printed as stored, with no
        // conversion to percent.
        StringBuilder sb = new StringBuilder("Disk: ");
        
        // Prints "All" when purgeActiveAlarms is true and "Unassess" otherwise.
        sb.append(purgeActiveAlarms ? "All" : "Unassess").append(" Purge, ");
        sb.append("Purge ").append(purgeActiveAlarms);
        sb.append(" at ").append(minAvailableAllowedNice);
        sb.append("% ").append(minAvailableAllowed);
        sb.append("% ").append(minAvailableAbsolute).append("% ");
        sb.append(SystemUtils.LINE_SEPARATOR);

        return sb.toString();
    }
    
    public double getMinAvailableAbsolute() {
        return minAvailableAbsolute;
    }

    public void setMinAvailableAbsolute(double minAvailableAbsolute) {
        this.minAvailableAbsolute = minAvailableAbsolute;
    }

    public double getMinAvailableAllowed() {
        return minAvailableAllowed;
    }

    public void setMinAvailableAllowed(double minAvailableAllowed) {
        this.minAvailableAllowed = minAvailableAllowed;
    }

    public double getMinAvailableAllowedNice() {
        return minAvailableAllowedNice;
    }

    public void setMinAvailableAllowedNice(double minAvailableAllowedNice) {
        this.minAvailableAllowedNice = minAvailableAllowedNice;
    }

	public int getDeletionChunk() {
		return deletionChunk;
	}

	public void setDeletionChunk(int deletionChunk) {
		this.deletionChunk = deletionChunk;
	}

    public boolean isPurgeActiveAlarms() {
        return purgeActiveAlarms;
    }

    public void setPurgeActiveAlarms(boolean purgeActiveAlarms) {
        this.purgeActiveAlarms = purgeActiveAlarms;
    }

    public int getKeepAlarmsHours() {
        return keepAlarmsHours;
    }

    public void setKeepAlarmsHours(int keepAlarmsHours) {
        this.keepAlarmsHours = keepAlarmsHours;
    }
    
    public boolean getDeleteAlarmsNDaysOld() {
        return deleteAlarmsNDaysOld;
    }

    public void setDeleteAlarmsNDaysOld(boolean deleteAlarmsNDaysOld) {
        this.deleteAlarmsNDaysOld = deleteAlarmsNDaysOld;
    }
    
    public int getNDaysToKeepAlarms() {
        return nDaysToKeepAlarms;
    }

    public void setNDaysToKeepAlarms(int nDays) {
      nDaysToKeepAlarms = nDays;
    }

}
