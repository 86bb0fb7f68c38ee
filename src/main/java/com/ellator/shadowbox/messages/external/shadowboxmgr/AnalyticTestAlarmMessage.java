/*
 * Holds an analytic name, a device name and a detection type, all fixed at construction and read
 * through getters.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class AnalyticTestAlarmMessage extends Message {

	private static final long serialVersionUID = -198041689L;
	
	private final String deviceName;
	private final String detectionType;
	private final String analyticName;
	
	/**
	 * Parameter order is analytic name, device name, detection type, which differs from the field
	 * order. All three are Strings, so a swapped call still compiles.
	 */
	public AnalyticTestAlarmMessage(String analyticName,
			String deviceName, String detectionType) {
		super();
		this.analyticName = analyticName;
		this.detectionType = detectionType;
		this.deviceName = deviceName;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	public String getDetectionType() {
		return detectionType;
	}
	public String getAnalyticName() {
		return analyticName;
	}
	
}
