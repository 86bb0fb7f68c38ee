package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.state.AlarmKey;

import java.util.List;

/**
 * Message to get a list of pathnames for bulk processing.
 *
 */
public class RequestFileListForBulkProcessingMessage extends Message
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1022073851L;
	private final AlarmKey alarmKey;
	private final List<String> pathnames;

	/**
	 * Instantiates a new request file list for bulk processing message.
	 * 
	 * @param alarmKey
	 *            the alarm key
	 * @param pathnames
	 *            the pathnames
	 */
	public RequestFileListForBulkProcessingMessage(final AlarmKey alarmKey, List<String> pathnames)
	{
		super();
		this.alarmKey = alarmKey;
		// The list is kept by reference, not copied. A caller that changes it after constructing
		// this message changes the message's contents too.
		this.pathnames = pathnames;
	}

	public AlarmKey getAlarmKey(){
		return alarmKey;
	}

	public List<String> getPathnames() {
		return pathnames;
	}
}
