/*
 * Carries no fields, so the message type alone conveys the request.
 */
package com.ellator.logs;

import com.ellator.actorframework.Message;

public class GetLogListMessage extends Message
{
	private static final long serialVersionUID = 379470921L;
}
