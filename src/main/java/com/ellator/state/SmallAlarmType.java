/*
 * Defines coarse alarm categories, each with display text. narrowAlarmType maps a detailed
 * AlarmType to one category, or to null. getFromString turns a display text, or an alarm group
 * name, into a list of categories, using a reverse map built when the class loads.
 */
package com.ellator.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public enum SmallAlarmType {
    INTRUSION_ALARM("Intrusion"),
    DURESS_ALARM("Duress"),
    MOTION_ALARM("Motion"),
    MANUAL_ALARM("Manual"),
    VIDEO_LOSS("Video Loss/Resume"),
    SYSTEM_ALERT("System Alert"),
    CYBER_ALERT("Cyber"),
    FACE_MATCH("Face Match"),
    COMPONENT_HEALTH("Component Health");

    /**
     * The display text is also the key in reverseMap; if two constants shared a text, the later
     * one in declaration order would win.
     */
    public final String typeString;

    private SmallAlarmType(String s) {
        typeString = s;
    }

    /**
     * Many detailed types collapse into one category; for example, DOOR_ALARM, IDS_ALARM and
     * HARD_CONTACT_ALARM all give INTRUSION_ALARM. A null type throws NullPointerException at the
     * switch.
     */
    public static SmallAlarmType narrowAlarmType(AlarmType type) {
        switch (type) {
            case ACCESS_ALARM:
                return CYBER_ALERT;
            case CERTIFICATE_ALARM:
                return CYBER_ALERT;
            case COMPONENT_CONNECT_ALARM:
                return SYSTEM_ALERT;
            case COMPONENT_DISCONNECT_ALARM:
                return SYSTEM_ALERT;
            case DEVICE_CONNECT_ALARM:
                return SYSTEM_ALERT;
            case DEVICE_DISCONNECT_ALARM:
                return SYSTEM_ALERT;
            case DEVICE_INFORMATION_ALARM:
                return SYSTEM_ALERT;
            case DOOR_ALARM:
                return INTRUSION_ALARM;
            case DURESS_ALARM:
                return DURESS_ALARM;
            case EXTERNAL_ALERT_ALARM:
                return DURESS_ALARM;
            case FILE_STATE_ALARM:
                return CYBER_ALERT;
            case HARD_CONTACT_ALARM:
                return INTRUSION_ALARM;
            case HARDWARE_FAULT_ALARM:
                return SYSTEM_ALERT;
            case IDS_ALARM:
                return INTRUSION_ALARM;
            case INTERFACE_ALARM:
                return CYBER_ALERT;
            case MANUAL_ALARM:
                return MANUAL_ALARM;
            case MOTION_ALARM:
                return MOTION_ALARM;
            case NETWORK_ALARM:
                return CYBER_ALERT;
            case NODE_STATE_ALARM:
                return SYSTEM_ALERT;
            case POWER_ALARM:
                return SYSTEM_ALERT;
            case SENSOR_ALARM:
                // SENSOR_ALARM, SHOT_SENSOR_ALARM and TACTICAL_ALARM have no category and return
                // null, so callers must handle null.
                return null;
            case SHOT_SENSOR_ALARM:
                return null;
            case SYSTEM_CONTACT_ALARM:
                return INTRUSION_ALARM;
            case TACTICAL_ALARM:
                return null;
            case TAMPER_CONTACT_ALARM:
                return INTRUSION_ALARM;
            case VIDEO_LOSS_ALARM:
                return VIDEO_LOSS;
            case VIDEO_RESUMED_ALARM:
                return VIDEO_LOSS;
            case FACE_MATCH:
                return FACE_MATCH;
            case COMPONENT_HEALTH:
                return COMPONENT_HEALTH;
        }
        // Reached for any AlarmType constant that no case lists.
        return null;
    }

    private static final Map<String, SmallAlarmType> reverseMap;

    static {
        // Enum constants are built before this static block runs, so values() is complete here.
        reverseMap = new HashMap<>();
        for (SmallAlarmType type : SmallAlarmType.values()) {
            reverseMap.put(type.typeString, type);
        }
    }

    /**
     * Tries four cases in order. Null gives [MANUAL_ALARM]. An exact, case-sensitive display text
     * gives that single type. A group name gives the distinct narrowed types of its members.
     * Anything else gives [MANUAL_ALARM].
     */
    public static List<SmallAlarmType> getFromString(String s) {
        List<SmallAlarmType> types = new ArrayList<>();
        if (s == null) {
            types.add(SmallAlarmType.MANUAL_ALARM);
        } else {
            SmallAlarmType ret;
            if ((ret = reverseMap.get(s)) != null) {
                types.add(ret);
            } else {
                AlarmGroupType group;
                if ((group = AlarmGroupType.getFromString(s)) != null) {
                    // The skip-list set drops duplicates and sorts in enum declaration order, so
                    // two members that both narrow to INTRUSION_ALARM add it once. It rejects
                    // null, so a member that narrows to null makes add throw NullPointerException.
                    Set<SmallAlarmType> set = new ConcurrentSkipListSet<>();
                    for (AlarmType member : group.getMembers()) {
                        set.add(narrowAlarmType(member));
                    }
                    types.addAll(set);
                } else {
                    types.add(SmallAlarmType.MANUAL_ALARM);
                }
            }
        }
        return types;
    }
}
