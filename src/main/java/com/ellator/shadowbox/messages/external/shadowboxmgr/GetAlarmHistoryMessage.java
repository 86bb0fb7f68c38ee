/*
 * Field-free message; its type alone signals a request for alarm history.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class GetAlarmHistoryMessage extends Message {
	private static final long serialVersionUID = -1954142637L;

}
