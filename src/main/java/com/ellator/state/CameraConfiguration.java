/*
 * Pairs a camera's geographic location with its orientation in an immutable holder; both
 * references are stored as passed, without checks.
 */
package com.ellator.state;

public class CameraConfiguration {
	private final GeoLocation location;
	private final Orientation orientation;

	public CameraConfiguration(GeoLocation location, Orientation orientation) {
		super();
		this.location = location;
		this.orientation = orientation;
	}

	public GeoLocation getLocation() {
		return location;
	}

	public Orientation getOrientation() {
		return orientation;
	}
}
