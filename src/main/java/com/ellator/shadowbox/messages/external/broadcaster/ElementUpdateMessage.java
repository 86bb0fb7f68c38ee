/*
 * Message with no fields and an empty constructor, so only its type distinguishes it.
 */
package com.ellator.shadowbox.messages.external.broadcaster;

import com.ellator.actorframework.Message;

public class ElementUpdateMessage extends Message{
    private static final long serialVersionUID = -1754137815L;

    public ElementUpdateMessage() {
    }
    
}
