/*
 * Enum of three levels, LOW, MEDIUM and HIGH, declared in that ordinal order.
 */
package com.ellator.shadowbox.messages.external.camera;

public enum CameraTemperatureRange {
	LOW,
	MEDIUM,
	HIGH
}
