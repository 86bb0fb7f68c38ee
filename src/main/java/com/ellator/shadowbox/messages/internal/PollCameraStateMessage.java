/*
 * Triggers a poll of camera state. The message has no fields, so its type alone is the request.
 */
package com.ellator.shadowbox.messages.internal;

import com.ellator.actorframework.Message;

public class PollCameraStateMessage extends Message
{

	private static final long serialVersionUID = -931970316L;

}
