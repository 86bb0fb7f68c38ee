/*
 * Message with no fields; only its class tells receivers what is asked.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.ellator.actorframework.Message;

public class RefreshCamerasMessage extends Message {

	private static final long serialVersionUID = -1735761684L;
}
