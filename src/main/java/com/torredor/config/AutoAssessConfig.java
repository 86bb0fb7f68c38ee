package com.torredor.config;

import com.ellator.state.AlarmGroupType;
import com.ellator.state.AlarmType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Auto assessment might be applied to the subset of alarm types
 * rather than on the whole type group
 * 
 */
public class AutoAssessConfig implements Serializable{

	private static final long serialVersionUID = -1891902745L;

	/**
	 * Builds a new map on every call: each member of the ALL group maps to true, except intrusion
	 * group members, which map to false.
	 */
	public static Map<AlarmType, Boolean> getDefaultAlarmAutoDismissTypes() {
		HashMap<AlarmType, Boolean> res = new HashMap<>();
		//by default all alarms from alarm group be allowed to auto assessment
		//except ones belong to intrusion group
		AlarmGroupType.ALL.getMembers().stream()
			.forEach(a -> res.put(a,  !AlarmGroupType.INTRUSION.getMembers().contains(a)));
		return res;
	}

	private boolean autoDismissAlarms = false;
	private int maxActiveAlarmAmount = 5000;
	
	//to provide per type auto dismiss configuration
	private Map<AlarmType, Boolean> alarmAutoDismissTypes = getDefaultAlarmAutoDismissTypes();

	private Map<AlarmType, Boolean> alertAutoDismissTypes = getDefaultAlarmAutoDismissTypes();
	
	public boolean isAutoDismissAlarms() {
		return autoDismissAlarms;
	}
	public void setAutoDismissAlarms(boolean autoDismissAlarms) {
		this.autoDismissAlarms = autoDismissAlarms;
	}
	public int getMaxActiveAlarmAmount() {
		// A zero or negative limit is replaced by 5000 and stored, so this getter never returns
		// less than 1.
		if (maxActiveAlarmAmount <= 0)
			maxActiveAlarmAmount = 5000;
		return maxActiveAlarmAmount;
	}
	public void setMaxActiveAlarmAmount(int maxActiveAlarmAmount) {
		this.maxActiveAlarmAmount = maxActiveAlarmAmount;
	}

	public Map<AlarmType, Boolean> getAlarmAutoDismissTypes() {
		// A null or empty map is swapped for the defaults on read, so callers always get a
		// non-empty map.
		if (alarmAutoDismissTypes == null || alarmAutoDismissTypes.keySet().size() <= 0)
			alarmAutoDismissTypes = getDefaultAlarmAutoDismissTypes();
		return alarmAutoDismissTypes;
	}

	/**
	 * Replaces the alarm map only; alertAutoDismissTypes is left as it was.
	 */
	public void setAutoDismissTypes(Map<AlarmType, Boolean> autoDismissTypes) {
		this.alarmAutoDismissTypes = autoDismissTypes;
	}
	
	
}
