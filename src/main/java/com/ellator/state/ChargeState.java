/*
 * Enumerates four charge conditions: charging, discharging, low and active.
 */
package com.ellator.state;

public enum ChargeState {
    CHARGING, DISCHARGING, LOW, ACTIVE;
}
