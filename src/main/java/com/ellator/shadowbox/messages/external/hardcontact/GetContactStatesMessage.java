/*
 * A Message with no fields whose type alone is the request; the constructor only calls the Message
 * constructor.
 */
package com.ellator.shadowbox.messages.external.hardcontact;

import com.ellator.actorframework.Message;

public class GetContactStatesMessage extends Message {


    private static final long serialVersionUID = -2128166037L;

    public GetContactStatesMessage() {
        super();
    }

}
