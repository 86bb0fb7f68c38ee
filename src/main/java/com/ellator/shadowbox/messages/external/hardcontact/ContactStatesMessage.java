/*
 * Carries a ContactStates value together with the ServerIdentity it belongs to as an immutable
 * Message. Both fields are set once in the constructor and read back through getters.
 */
package com.ellator.shadowbox.messages.external.hardcontact;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.ContactStates;

public class ContactStatesMessage extends Message {

    private static final long serialVersionUID = -1288769627L;

    private final ServerIdentity server;

    private final ContactStates contactStates;


    public ContactStatesMessage(ServerIdentity server,
                                ContactStates contactStates) {
        // Neither argument is checked, so null values pass through to the getters unchanged.
        this.contactStates = contactStates;
        this.server = server;
    }

    public ContactStates getContactStates() {
        return contactStates;
    }

    public ServerIdentity getServer() {
        return server;
    }


}
