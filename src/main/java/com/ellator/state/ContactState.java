/*
 * Pairs one contact's alarm state with a flag marking that state as constant; both are fixed at
 * construction and the object is serializable.
 */
package com.ellator.state;

import java.io.Serializable;

public class ContactState implements Serializable {

    private static final long serialVersionUID = 323546241L;

    private final AlarmState alarmState;
    private final boolean isConstant;

    public ContactState(AlarmState alarmState, boolean isConstant) {
        this.alarmState = alarmState;
        this.isConstant = isConstant;
    }

    public AlarmState getAlarmState() {
        return alarmState;
    }

    public boolean isConstantState() {
        return isConstant;
    }

}
