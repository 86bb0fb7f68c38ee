package com.ellator.logs;

import com.ellator.actorframework.Message;

import java.util.Set;

/**
 * Message used to request that a list of Log files be deleted.
 */
public class DeleteLogsMessage extends Message
{
	private static final long serialVersionUID = 1838779400L;

	private final Set<String> logNames;

	public DeleteLogsMessage(Set<String> logNames)
	{
		super();
		// The set is kept by reference, so the sender should not change it after sending.
		this.logNames = logNames;
	}

	public Set<String> getLogNames()
	{
		return logNames;
	}

}
