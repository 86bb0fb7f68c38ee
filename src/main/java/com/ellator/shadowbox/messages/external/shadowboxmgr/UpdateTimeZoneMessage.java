/*
 * Requests a time zone update. It holds no fields, so the message type alone carries the request.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class UpdateTimeZoneMessage extends Message
{

	private static final long serialVersionUID = 1803504584L;

	public UpdateTimeZoneMessage()
	{
	}

}
