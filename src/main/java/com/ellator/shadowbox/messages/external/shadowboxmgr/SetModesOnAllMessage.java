/*
 * Carries one OperatingMode with no camera, controller or priority attached, unlike the per-camera
 * mode message, and fixes it at construction.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.state.OperatingMode;

public class SetModesOnAllMessage extends Message {
	private static final long serialVersionUID = -633892413L;
	private final OperatingMode mode;

	public SetModesOnAllMessage(final OperatingMode mode) {
		super();
		this.mode = mode;
	}

	public OperatingMode getMode() {
		return mode;
	}
}
