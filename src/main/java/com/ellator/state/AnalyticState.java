/*
 * Pairs an analytic's type description with optional detection values kept in insertion order, and
 * renders both as one line of text.
 */
package com.ellator.state;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class AnalyticState implements Serializable {

	private static final long serialVersionUID = 1870407980L;
	private final String typeDescription;
	/**
	 * Stays null when the one-argument constructor is used, and the getter then returns null.
	 */
	private LinkedHashMap<String, String> detectionData = null;

	public AnalyticState(String typeDescription, LinkedHashMap<String, String> detectionData) {
		this.typeDescription = typeDescription;
		this.detectionData = detectionData;
	}

	public AnalyticState(String typeDescription) {
		this.typeDescription = typeDescription;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public LinkedHashMap<String, String> getDetectionData() {
		return detectionData;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Analytic: ");
		sb.append(typeDescription);
		if (detectionData != null) {
			for (String key : detectionData.keySet()) {
				String value = detectionData.get(key);
				// Each entry becomes "[key:value] ", so type Motion with zone A reads "Analytic:
				// Motion[zone:A] ".
				sb.append('[').append(key).append(':').append(value).append("] ");
			}
		}
		return sb.toString();
	}
}
