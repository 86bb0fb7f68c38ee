package com.ellator.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform has numerous internal alarm states defined by the AlarmType class. These alarm
 * types can be presented together in alarm sets by the AlarmGroupType. AlarmGroupType defines
 * a new enum class which lists sets or groups of alarm types which can be displayed together.
 * AlarmGroupType names do not need to match any specific platform feature. 
 * The AlarmGroupType feature allows multiple internal states to be presented with one new
 * alarm view which can be easily extended to support new alarm types.
 *
*/
public enum AlarmGroupType {

    /**
     * Built from AlarmType.values(), so every new alarm type joins this group with no edit here.
     */
    ALL("All", AlarmType.values()),

    /**
     * An alarm type may belong to more than one group. CONTACT repeats part of this group.
     */
    INTRUSION("Alarms",
              AlarmType.MANUAL_ALARM,
              AlarmType.MOTION_ALARM,
              AlarmType.HARD_CONTACT_ALARM,
              AlarmType.TAMPER_CONTACT_ALARM,
              AlarmType.IDS_ALARM,
              AlarmType.DOOR_ALARM,
              AlarmType.SYSTEM_CONTACT_ALARM,
              AlarmType.SENSOR_ALARM,
              AlarmType.SHOT_SENSOR_ALARM,
              AlarmType.DURESS_ALARM,
              AlarmType.FACE_MATCH,
              AlarmType.HVA_ALARM),

    HEALTH("Faults",
           AlarmType.VIDEO_RESUMED_ALARM,
           AlarmType.VIDEO_LOSS_ALARM,
           AlarmType.COMPONENT_DISCONNECT_ALARM,
           AlarmType.COMPONENT_CONNECT_ALARM,
           AlarmType.POWER_ALARM,
           AlarmType.DEVICE_CONNECT_ALARM,
           AlarmType.DEVICE_DISCONNECT_ALARM,
           AlarmType.HARDWARE_FAULT_ALARM,
           AlarmType.NETWORK_ALARM,
           AlarmType.COMPONENT_HEALTH
          ),

    ALERTS("Alerts",
       AlarmType.ACCESS_ALARM,
       AlarmType.TACTICAL_ALARM,
       AlarmType.EXTERNAL_ALERT_ALARM,
       AlarmType.DEVICE_INFORMATION_ALARM,
       AlarmType.INTERFACE_ALARM
       ),


    SYSTEM("Events", 
           AlarmType.NODE_STATE_ALARM,
           AlarmType.FILE_STATE_ALARM,
           AlarmType.CERTIFICATE_ALARM
           ),

    CONTACT("Contact", 
            AlarmType.HARD_CONTACT_ALARM,
            AlarmType.TAMPER_CONTACT_ALARM,
            AlarmType.IDS_ALARM,
            AlarmType.DOOR_ALARM,
            AlarmType.SYSTEM_CONTACT_ALARM,
            AlarmType.DURESS_ALARM)
        ;

     /**
      * Also the lookup key for getFromString, so it must differ between constants. A duplicate
      * name replaces the earlier constant in reverseMap.
      */
     public final String groupTypeName;
     private final List<AlarmType> members;

     AlarmGroupType(String groupTypeName, AlarmType... types) {
         this.groupTypeName = groupTypeName;
         this.members = new ArrayList<AlarmType>(Arrays.asList(types));
     }

     /**
      * Returns the enum's own list, so a change made by one caller is seen by every caller.
      */
     public List<AlarmType> getMembers() {
         return this.members;
     }


     /* Support for looking up AlarmGroupType instances by using a mapping of their string identifier
      */
     private static final Map<String, AlarmGroupType> reverseMap = new HashMap<String, AlarmGroupType>();
     static {
         // Enum constants are built before this block runs, so values() is complete here.
         for (AlarmGroupType type : AlarmGroupType.values()) {
             reverseMap.put(type.groupTypeName, type);
         }
     }

     /**
      * Matches the display name exactly and case-sensitively. For example, "Faults" gives HEALTH,
      * while "HEALTH" or an unknown name gives null.
      */
     public static AlarmGroupType getFromString(String s) {
         return reverseMap.get(s);
     }

}
