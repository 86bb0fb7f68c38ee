package com.ellator.actorframework;

/**
 * Message to order an actor to shutdown. The receiver actor must respond by
 * finishing any current calculations, accept no more messages, and exit its
 * thread.
 */
public class ShutdownMessage extends Message {
    /**
     * Carries no data; the message type itself is the command.
     */
    private static final long serialVersionUID = 75594016L;
}
