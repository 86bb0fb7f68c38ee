package com.ellator.logs;

import com.ellator.actorframework.Message;

import java.util.Set;

/**
 * This message is generated when a DeleteLogsMessage could not be done.
 */
public class DeleteLogsFailureMessage extends Message
{
	private static final long serialVersionUID = 602644109L;
	
	private final Set<String> logNames;

	public DeleteLogsFailureMessage(Set<String> logNames)
	{
		super();
		// The caller's set is stored as is, so later changes to it show through getLogNames.
		this.logNames = logNames;
	}

	public Set<String> getLogNames()
	{
		return logNames;
	}
}
