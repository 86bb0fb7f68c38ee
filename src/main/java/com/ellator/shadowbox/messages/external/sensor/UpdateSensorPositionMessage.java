/*
 * Pairs a sensor device identifier with a LatLon position, both fixed at construction. The message
 * only holds the references and checks neither, so a receiver must handle a null id or position
 * itself.
 */
package com.ellator.shadowbox.messages.external.sensor;

import com.torredor.latlon.LatLon;
import com.ellator.actorframework.Message;

public class UpdateSensorPositionMessage extends Message {
	private static final long serialVersionUID = -1387020958L;

	private final String sensorDeviceId;
	private final LatLon position;
	
	public UpdateSensorPositionMessage(String sensorDeviceId, LatLon position) {
		this.sensorDeviceId = sensorDeviceId;
		this.position = position;
	}

	public String getSensorDeviceId() {
		return sensorDeviceId;
	}

	public LatLon getPosition() {
		return position;
	}
	
}
