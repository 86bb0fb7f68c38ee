/*
 * Attaches a text reference to the alarm identified by an AlarmKey. Both values are fixed at
 * construction and exposed through getters.
 */
package com.ellator.shadowbox.messages.external.tactical;

import com.ellator.actorframework.Message;
import com.ellator.state.AlarmKey;

public class AddTacticalReferenceMessage extends Message
{

	private static final long serialVersionUID = 1771855583L;
	private final AlarmKey key;
	private final String reference;

	public AddTacticalReferenceMessage(AlarmKey key, String reference)
	{
		this.key = key;
		this.reference = reference;
	}

	public AlarmKey getKey()
	{
		return key;
	}

	public String getReference()
	{
		return reference;
	}

}
