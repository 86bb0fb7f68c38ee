/*
 * Maps each alarm type to the display string used to look it up, and turns an incoming string into
 * one or more types. The string may name one type, or an alarm group whose members are all
 * returned; a null or unrecognised string yields the manual type.
 */
package com.ellator.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AlarmType {
	ACCESS_ALARM("Access"),
	CERTIFICATE_ALARM("Certificate"),
	COMPONENT_CONNECT_ALARM("Component Connected"),
	COMPONENT_DISCONNECT_ALARM("Component Disconnected"),
	DEVICE_CONNECT_ALARM("Device Connected"),
	DEVICE_DISCONNECT_ALARM("Device Disconnected"),
	DEVICE_INFORMATION_ALARM("Device Information"),
	DOOR_ALARM("Door"),
	DURESS_ALARM("Duress"),
	EXTERNAL_ALERT_ALARM("External Alert"),
	FILE_STATE_ALARM("File State"),
	HARD_CONTACT_ALARM("Hard Contact"),
	HARDWARE_FAULT_ALARM("Hardware Fault"),
	IDS_ALARM("Intrusion"),
	INTERFACE_ALARM("Interface"),
	MANUAL_ALARM("Manual"),
	MOTION_ALARM("Motion"),
	NETWORK_ALARM("Network"),
	NODE_STATE_ALARM("Node State"),
	POWER_ALARM("Power"),
	SENSOR_ALARM("Sensor"),
	SHOT_SENSOR_ALARM("Shot Sensor"),
	SYSTEM_CONTACT_ALARM("Trouble"),
	TACTICAL_ALARM("Tactical"),
	TAMPER_CONTACT_ALARM("Tamper"),
	VIDEO_LOSS_ALARM("Video Loss"),
	VIDEO_RESUMED_ALARM("Video Resumed"),
	FACE_MATCH("Face Match"),
	COMPONENT_HEALTH("Component Health"),
	HVA_ALARM("HVA"),
	ODS_ALARM("ObjectDetection"),
	LPR_ALARM("LicensePlateRecognizer");
	
	public final String typeString;
	private AlarmType( String typeString ) {
		this.typeString = typeString;
	}
	
	/**
	 * Filled in a static block after the constants exist, because enum constants are created
	 * before later static fields. Keys are the display strings, so "Door" finds DOOR_ALARM but
	 * "DOOR_ALARM" does not.
	 */
	private static final Map<String,AlarmType> reverseMap = new HashMap<>();
	static {
		for( AlarmType type : AlarmType.values() ) {
			reverseMap.put(type.typeString, type);
		}
	}

	public static List<AlarmType> getFromString( String s ) {
		List<AlarmType> types = new ArrayList<>();
		AlarmType ret;
		AlarmGroupType group;
		if( s == null ) {
			types.add(AlarmType.MANUAL_ALARM);
		} else if( (ret = reverseMap.get(s)) != null ) {
			types.add(ret);
		} else if( (group = AlarmGroupType.getFromString(s)) != null ) {
			types.addAll(group.getMembers());
		} else {
			types.add(AlarmType.MANUAL_ALARM);
		}
		return types;
	}
}
