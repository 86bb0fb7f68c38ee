/*
 * Empty message whose periodic delivery makes Broadcaster send its heartbeats.
 */
package com.ellator.actors.broadcaster;

import com.ellator.actorframework.Message;

public class PushHeartbeatMessage extends Message {
    private static final long serialVersionUID = 1001743695;
}
