/*
 * Settings for one digital input contact: its name, whether it is enabled, its normally-closed
 * wiring for the alarm and tamper lines, its panel number and port, and its timing in seconds.
 * Panel number and port start at -1 and every time value at 0 until set. The alarm type has no
 * initializer and is filled in on first read.
 */
package com.torredor.config;

import com.ellator.state.AlarmType;

import java.io.Serializable;

public class DigitalHardContactConfig implements Serializable {
    private static final long serialVersionUID = 471387115L;

    private String name = "";
    private boolean enabled = true;
    private boolean normallyClosed = false;
    private boolean normallyClosedTamper = false;
    /**
     * Both stay -1 until setPanelNumber and setPanelPort assign them.
     */
    private int panelNumber = -1;
    private int panelPort = -1;
    private double realarmTimeSeconds = 0;
    private boolean alarmsAreTamper = false;
    /**
     * Left null here; getAlarmType supplies the default on demand.
     */
    private AlarmType alarmType;
    private double retriggerTimeSeconds = 0;
    private double constantAlarmDelaySeconds = 0;

    @Override
    public String toString() {
        // Labels are joined without spaces, and the tamper flag follows the NC flag with no label
        // of its own. For example, panel 2, port 5 and both flags false give "Enabled: truePanel:
        // 2Port: 5 NC: falsefalse Realarm: 0.0 ...". The name and the constant delay are not
        // printed.
        StringBuilder sb = new StringBuilder();
        sb.append("Enabled: ").append(enabled);
        sb.append("Panel: ").append(panelNumber);
        sb.append("Port: ").append(panelPort);
        sb.append(" NC: ").append(normallyClosed);
        sb.append(normallyClosedTamper);
        sb.append(" Realarm: ").append(realarmTimeSeconds);
        sb.append(" Tamper: ").append(alarmsAreTamper);
        sb.append(" Type: ").append(alarmType);
        sb.append(" Retrigger: ").append(retriggerTimeSeconds);
        
        return sb.toString();
    }

    public double getRealarmTimeSeconds() {
        return realarmTimeSeconds;
    }

    /**
     * The argument is stored as seconds, the unit the getter reports.
     */
    public void setRealarmTimeSeconds(double realarmTime) {
        this.realarmTimeSeconds = realarmTime;
    }

    public boolean isNormallyClosed() {
        return normallyClosed;
    }

    public void setNormallyClosed(boolean normallyClosed) {
        this.normallyClosed = normallyClosed;
    }

    public boolean isAlarmsAreTamper() {
        return alarmsAreTamper;
    }

    public void setAlarmsAreTamper(boolean alarmsAreTamper) {
        this.alarmsAreTamper = alarmsAreTamper;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Writes HARD_CONTACT_ALARM into the field the first time it is read while null. After
     * setAlarmType(null), the next read restores that default.
     */
    public AlarmType getAlarmType() {
        if (alarmType == null) {
            alarmType = AlarmType.HARD_CONTACT_ALARM;
        }
        return alarmType;
    }

    public void setAlarmType(AlarmType alarmType) {
        this.alarmType = alarmType;
    }

    public double getRetriggerTimeSeconds() {
        return retriggerTimeSeconds;
    }

    public void setRetriggerTimeSeconds(double retriggerTimeSeconds) {
        this.retriggerTimeSeconds = retriggerTimeSeconds;
    }

    public boolean isNormallyClosedTamper() {
        return normallyClosedTamper;
    }

    public void setNormallyClosedTamper(boolean normallyClosedTamper) {
        this.normallyClosedTamper = normallyClosedTamper;
    }

    public int getPanelNumber() {
        return panelNumber;
    }

    public void setPanelNumber(int panelNumber) {
        this.panelNumber = panelNumber;
    }

    public int getPanelPort() {
        return panelPort;
    }

    public void setPanelPort(int panelPort) {
        this.panelPort = panelPort;
    }

    public double getConstantAlarmDelaySeconds() {
        return constantAlarmDelaySeconds;
    }

    public void setConstantAlarmDelaySeconds(double delaySeconds) {
        this.constantAlarmDelaySeconds = delaySeconds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
