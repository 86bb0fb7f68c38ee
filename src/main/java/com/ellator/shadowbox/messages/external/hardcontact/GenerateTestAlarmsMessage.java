/*
 * Holds the five parameters of a test-alarm run as final fields set once by the constructor. As a
 * HardContactMessage subclass it travels under that message type.
 */
package com.ellator.shadowbox.messages.external.hardcontact;

import com.ellator.state.AlarmType;

//Forces the hard contact components to start sending out test alarms
public class GenerateTestAlarmsMessage extends HardContactMessage {

    private static final long serialVersionUID = 1882872149L;

    private final AlarmType alarmType;

    private final int numAlarms;
    private final int numPerTrigger;
    private final int totalSeconds;
    private final int triggersToActivate;

    /**
     * Argument order differs from field order: totalSeconds is second and the AlarmType comes
     * last. Callers passing positional ints must keep the order numAlarms, totalSeconds,
     * numPerTrigger, triggersToActivate, and no range checks are made on any of them.
     */
    public GenerateTestAlarmsMessage(int numAlarms, int totalSeconds, int numPerTrigger, int triggersToActivate, AlarmType alarm) {
        this.numAlarms = numAlarms;
        this.numPerTrigger = numPerTrigger;
        this.totalSeconds = totalSeconds;
        this.triggersToActivate = triggersToActivate;
        this.alarmType = alarm;
    }

    public int getNumAlarms() {
        return numAlarms;
    }


    /**
     * Returns numPerTrigger; the getter name drops the Num prefix used by the field and the
     * constructor parameter.
     */
    public int getPerTrigger() {
        return this.numPerTrigger;

    }
    public int getTotalSeconds() {
        return totalSeconds;
    }
    public int getTriggersToActivate() {return triggersToActivate;}

    public AlarmType getAlarmType() {
        return alarmType;
    }
}
