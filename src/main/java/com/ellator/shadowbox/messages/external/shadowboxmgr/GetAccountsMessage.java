/*
 * Field-free message; its type alone signals a request for accounts.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class GetAccountsMessage extends Message{
	private static final long serialVersionUID = 1665677521L;
}
