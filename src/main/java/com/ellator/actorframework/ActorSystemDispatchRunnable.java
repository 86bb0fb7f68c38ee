/*
 * Carries one outbound send so that ActorSystem.dispatch can hand it to a thread pool. Send
 * failures are logged through the supplied logger and swallowed, so the message is dropped and the
 * pool thread keeps running.
 */
package com.ellator.actorframework;

import com.ellator.actorframework.net.OutboundConnectionManager;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;

/**
 *  Spool/thread a dispatch action for ActorSystem.
 * 
 *
 */
public class ActorSystemDispatchRunnable implements Runnable {
    Message message;
    OutboundConnectionManager outbound;
    Logger logger;

    public ActorSystemDispatchRunnable(OutboundConnectionManager outb, Message in_msg, Logger logger) {
        this.message = in_msg;
        this.outbound = outb;
        this.logger = logger;
    }

    public void run() {
        try {
            outbound.sendOut(message);
        } catch (IOException | ExecutionException ex) {
            logger.error("Error sending out message " + message + " ex: " + ex.getMessage());
        }
    }
}
