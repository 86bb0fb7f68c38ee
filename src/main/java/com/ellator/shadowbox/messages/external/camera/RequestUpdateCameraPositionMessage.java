/*
 * Message with no fields; unlike UpdateCameraPositionMessage, it names no camera and no position.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.ellator.actorframework.Message;

public class RequestUpdateCameraPositionMessage extends Message {
	private static final long serialVersionUID = -1352340548L;


}
