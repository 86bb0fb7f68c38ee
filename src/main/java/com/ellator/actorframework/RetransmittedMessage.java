package com.ellator.actorframework;

import java.util.Set;

/**
 * Retransmitted message wrapper.
 */
public class RetransmittedMessage extends Message {

    private static final long serialVersionUID = -399030366L;

    /**
     * The wrapper has its own destination and replyTo, separate from those of the wrapped message.
     */
    private final Message originalMessage;

    private final long originalRetransmissionTime;

    private final Set<ServerIdentity> retransmissionServers;   // set of servers the message has already been retransmitted to
    // original destination is pulled from the original message

    public RetransmittedMessage(Message originalMessage, long originalRetransmissionTime, Set<ServerIdentity> retransmissionServers) {
        this.originalMessage = originalMessage;
        this.originalRetransmissionTime = originalRetransmissionTime;
        // The set is stored by reference, not copied, so the caller's later changes show through
        // getRetransmissionServers.
        this.retransmissionServers = retransmissionServers;
    }

    public Message getOriginalMessage() {
        return originalMessage;
    }

    public long getOriginalRetransmissionTime() {
        return originalRetransmissionTime;
    }

    public Set<ServerIdentity> getRetransmissionServers() {
        return retransmissionServers;
    }
}
