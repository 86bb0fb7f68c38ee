/*
 * Empty message type that a state's timer sends to its machine.
 */
package com.ellator.actorframework.fsm;

import com.ellator.actorframework.Message;

public class StateTimeoutMessage extends Message {
    private static final long serialVersionUID = -1324672909L;
}
