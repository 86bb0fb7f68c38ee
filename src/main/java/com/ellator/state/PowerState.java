/*
 * A mutable, serializable bean for overall power status: total battery and time remaining as text,
 * a total percentage, a charge state, an info string, a timestamp and a map of PortPowerState by
 * Integer port. MachineState logs each instance it receives as a whole under its power path. The
 * port map is created lazily, so its getter never returns null.
 */
package com.ellator.state;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PowerState implements Serializable {

    /**
     * Serialized data written with a different value will not deserialize into this class.
     */
    private static final long serialVersionUID = 1519558566L;

    private String totalBatteryRemaining = "";
    /**
     * Starts at -1, outside any percentage range, until a setter changes it.
     */
    private int totalBatteryRemainingPct = -1;
    private String totalTimeRemaining = "";
    /**
     * Defaults to ACTIVE until setChargeState is called.
     */
    private ChargeState chargeState = ChargeState.ACTIVE;
    /**
     * Null until getPortStates or setPortStates is called.
     */
    private Map<Integer, PortPowerState> portStates;
    private String info = "";
    private Date stateTime;

    public String getTotalBatteryRemaining() {
        return totalBatteryRemaining;
    }

    public void setTotalBatteryRemaining(String totalBatteryRemaining) {
        this.totalBatteryRemaining = totalBatteryRemaining;
    }

    public String getTotalTimeRemaining() {
        return totalTimeRemaining;
    }

    public void setTotalTimeRemaining(String totalTimeRemaining) {
        this.totalTimeRemaining = totalTimeRemaining;
    }

    /**
     * @return the portStates
     */
    public Map<Integer, PortPowerState> getPortStates() {
        // The first get creates an empty HashMap and keeps it, so callers can put port entries
        // straight into the returned map.
        if (this.portStates == null) {
            portStates = new HashMap<>();
        }
        return portStates;
    }

    /**
     * @param portStates the portStates to set
     */
    public void setPortStates(HashMap<Integer, PortPowerState> portStates) {
        this.portStates = portStates;
    }

    /**
     * @return the totalBatteryRemainingPct
     */
    public int getTotalBatteryRemainingPct() {
        return totalBatteryRemainingPct;
    }

    /**
     * @param totalBatteryRemainingPct the totalBatteryRemainingPct to set
     */
    public void setTotalBatteryRemainingPct(int totalBatteryRemainingPct) {
        this.totalBatteryRemainingPct = totalBatteryRemainingPct;
    }

    /**
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @return the chargeState
     */
    public ChargeState getChargeState() {
        return chargeState;
    }

    /**
     * @param chargeState the chargeState to set
     */
    public void setChargeState(ChargeState chargeState) {
        this.chargeState = chargeState;
    }

    /**
     * @return the stateTime
     */
    public Date getStateTime() {
        return stateTime;
    }

    /**
     * @param stateTime the stateTime to set
     */
    public void setStateTime(Date stateTime) {
        // Nothing fills stateTime automatically; it stays null unless set here.
        this.stateTime = stateTime;
    }

}
