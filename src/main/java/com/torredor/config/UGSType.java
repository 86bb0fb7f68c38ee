/*
 * Defines the fixed set of seven values for this type, with NONE first.
 */
package com.torredor.config;

public enum UGSType {
	NONE,
	MCQ_CUSTOM,
	COT,
	BUCKEYE,
	BIOSONIC,
	AXIS,
	MQTT_AGNOSTIC
}
