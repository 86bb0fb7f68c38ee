package com.ellator.logs;

import com.ellator.actorframework.Message;

import java.util.Map;

/**
 * This message type is used to return a list of the available System Logs to
 * the requester of that list.
 */
public class LogListMessage extends Message
{
	private static final long serialVersionUID = 1459054076L;

	/**
	 * Log names to file sizes.
	 */
	private final Map<String, Long> logs;

	/**
	 * The parameter is called logNames but holds names mapped to sizes. The map is stored without
	 * copying.
	 */
	public LogListMessage(Map<String, Long> logNames)
	{
		super();
		this.logs = logNames;
	}

	/**
	 * Get the list of logs mapped to their file sizes.
	 * 
	 * @return Log name to file size mapping.
	 */
	public Map<String, Long> getLogList()
	{
		// Returns the same map instance the sender passed in.
		return logs;
	}
}
