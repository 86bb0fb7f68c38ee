/*
 * Message with no fields beyond its serial version, so only its class identifies it.
 */
package com.ellator.shadowbox.messages.external.broadcaster;

import com.ellator.actorframework.Message;

public class RestartHeartbeatMessage extends Message {
    private static final long serialVersionUID = 644939577L;

}
