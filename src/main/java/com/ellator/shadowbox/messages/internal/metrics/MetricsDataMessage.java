/*
 * Carries one metric sample to the metrics system in one of three forms: raw text tagged with its
 * connection type, a NodeStatus record, or a WINLOC_Data record. Each constructor fills only its
 * own payload field and fixes the language to match. Readers switch on getLanguage before choosing
 * getRawData, getPersistentData or getWldata, since the other payloads stay null or empty.
 */
package com.ellator.shadowbox.messages.internal.metrics;

import com.persistent.NodeStatus;
import com.torredor.config.MetricsDeviceConfig;
import com.ellator.actorframework.Message;
import com.ellator.metrics.MetricsParsers;
import com.ellator.metrics.WindowsLocation.WINLOC_Data;

/**
 * This message is sent to the metrics system and indicates that metric data is
 * available to insert into the persistent or database systems.
 * 
 * 
 * 
 */
public class MetricsDataMessage extends Message {

	private static final long serialVersionUID = -1266151175L;

	/**
	 * Starts as empty so the two record constructors leave it "" rather than null.
	 */
	private String rawData = "";

	private final MetricsDeviceConfig.ConnectionType language;

	private final String deviceName;

	private final String targetName;

	private NodeStatus persistentData;

	private WINLOC_Data wldata;

	public MetricsDataMessage(String deviceName, String targetName,
			MetricsDeviceConfig.ConnectionType language, String rawData) {
		this.rawData = rawData;
		this.language = language;
		this.deviceName = deviceName;
		this.targetName = targetName;
	}

	/**
	 * Here the target name is taken from the record through MetricsParsers, so callers never
	 * supply it.
	 */
	public MetricsDataMessage(String deviceName, NodeStatus persistentData) {
		this.persistentData = persistentData;
		this.language = MetricsDeviceConfig.ConnectionType.PERSISTENT;
		this.deviceName = deviceName;
		this.targetName = MetricsParsers.getUniqueTargetName(persistentData);
	}

	public MetricsDataMessage(String deviceName, WINLOC_Data wldata) {
		this.wldata = wldata;
		this.language = MetricsDeviceConfig.ConnectionType.LOCATIONAPI_WINDOWS;
		this.deviceName = deviceName;
		this.targetName = MetricsParsers.getUniqueTargetName(wldata);
	}

	public String getRawData() {
		return this.rawData;
	}

	public MetricsDeviceConfig.ConnectionType getLanguage() {
		return this.language;
	}

	public String getDeviceName() {
		return this.deviceName;
	}

	public NodeStatus getPersistentData() {
		return this.persistentData;
	}

	@Override
	public String toString() {
		// The parts are joined with no separators, and wldata is left out.
		return this.deviceName + language + rawData + this.persistentData;
	}

	public String getTargetName() {
		return targetName;
	}

	/**
	 * Joins device and target with an underscore, so device "nodeA" and target "cpu" give
	 * "nodeA_cpu".
	 */
	public String getUniqueTargetName() {
		return this.deviceName + "_" + this.targetName;
	}

	public WINLOC_Data getWldata() {
		return this.wldata;
	}

}
