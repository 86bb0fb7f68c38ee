/*
 * Carries one LatLon, fixed in the constructor; getLatLon returns the same reference that was
 * passed in.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.latlon.LatLon;
import com.ellator.actorframework.Message;

public class SetLatLonMessage extends Message {
	private static final long serialVersionUID = -1015475560L;
	private final LatLon latlon;

	public SetLatLonMessage(LatLon latlon) {
		super();
		this.latlon = latlon;
	}

	public LatLon getLatLon() {
		return latlon;
	}
}
