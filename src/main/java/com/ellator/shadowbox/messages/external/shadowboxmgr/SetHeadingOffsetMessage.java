/*
 * Carries a heading offset for one PTZ camera; the constructor takes the camera ID first, and the
 * double is stored as given with no range check or normalisation.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.PtzUUID;
import com.ellator.actorframework.Message;

public class SetHeadingOffsetMessage extends Message {
	private static final long serialVersionUID = 1297203432L;
	private final double headingOffset;
	private final PtzUUID cameraID;

	public SetHeadingOffsetMessage(PtzUUID cameraID, double headingOffset) {
		super();
		this.headingOffset = headingOffset;
		this.cameraID = cameraID;
	}

	public double getHeadingOffset() {
		return headingOffset;
	}

	public PtzUUID getCameraID() {
		return cameraID;
	}
}
