/*
 * Carries one LatLon, set in the constructor and returned by getLatLon as the same reference that
 * was passed in.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.latlon.LatLon;
import com.ellator.actorframework.Message;

public class PointCameraAtLatLonMessage extends Message {
	private static final long serialVersionUID = 1152098553L;
	private final LatLon latlon;

	public PointCameraAtLatLonMessage(LatLon latlon) {
		super();
		this.latlon = latlon;
	}

	public LatLon getLatLon() {
		return latlon;
	}
}
