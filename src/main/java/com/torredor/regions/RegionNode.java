/*
 * Wraps a single LatLon as one point of a region. It has no setter, and Jackson builds it through
 * the annotated constructor from a JSON property named latLon. No equals or hashCode is defined,
 * so nodes compare by identity.
 */
package com.torredor.regions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torredor.latlon.LatLon;

import java.io.Serializable;

/**
 * This is a serializable immutable container for latlon.
 *
 */
public class RegionNode implements Serializable {

	private static final long serialVersionUID = 2048308875L;
	
	// ==================================================
	// FIELDS
	// ==================================================
	
	private LatLon latlon;
	
	// ==================================================
	// Constructor
	// ==================================================

	@JsonCreator
	public RegionNode(@JsonProperty("latLon") LatLon latlon) {
		// The value is stored as given, including null.
		this.latlon = latlon;
	}
	
	// ==================================================
	// Accessor 
	// ==================================================

	public LatLon getLatLon() {
		return latlon;
	}
	
}
