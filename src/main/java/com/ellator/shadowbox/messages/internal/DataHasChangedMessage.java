/*
 * Carries a single flag telling the receiver whether data is now marked as changed. The flag is
 * final and read through getChanged.
 */
package com.ellator.shadowbox.messages.internal;

import com.ellator.actorframework.Message;

public class DataHasChangedMessage extends Message
{

	private static final long serialVersionUID = -1704841058L;

	private final boolean changed;

	public DataHasChangedMessage(boolean in_newState)
	{
		changed = in_newState;
	}

	public boolean getChanged()
	{
		return changed;
	}
}
