package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

/**
 * Message to request the actively monitored states
 */
public class GetActivelyMonitoredStatesMessage extends Message {

	/**
	 * Fixed version id so serialized requests stay compatible; the class has no fields.
	 */
	private static final long serialVersionUID = 759875476L;

}
