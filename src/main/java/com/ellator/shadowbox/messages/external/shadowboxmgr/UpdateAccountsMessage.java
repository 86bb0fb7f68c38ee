/*
 * Carries a map of user accounts keyed by string, for a receiver to apply.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.accountmanagement.UserAccount;
import com.ellator.actorframework.Message;

import java.util.HashMap;

public class UpdateAccountsMessage extends Message
{

	private static final long serialVersionUID = -1437424153L;
	/**
	 * The same HashMap instance is stored and returned. Changes made by the sender or by any
	 * receiver after sending are therefore visible to every holder.
	 */
	private final HashMap<String,UserAccount> accounts;

    public UpdateAccountsMessage(HashMap<String,UserAccount> accounts)
    {
        this.accounts = accounts;
    }

    public HashMap<String,UserAccount> getAccounts()
    {
        return accounts;
    }

}
