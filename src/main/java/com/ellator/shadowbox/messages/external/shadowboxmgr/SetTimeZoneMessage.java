/*
 * Carries one time-zone string exactly as given; it is not parsed or validated, so any string,
 * including null, passes through.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class SetTimeZoneMessage extends Message {

	private static final long serialVersionUID = 1803504584L;

	private final String timezone;

	public SetTimeZoneMessage(String timezone)
	{
		super();
		this.timezone = timezone;
	}
	public String getTimeZone() {
		return timezone;
	}
}
