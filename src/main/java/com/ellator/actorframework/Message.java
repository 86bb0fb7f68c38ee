package com.ellator.actorframework;

import java.io.Serializable;

/**
 * Message object handled by an actor.
 *
 * Every object exchanged between actors must be a Message object. This class
 * provides the bare minimum functionality for a message.
 *
 * Every message contains a destination and reply, saved as
 * {@link ActorAddress}s, that describe where to send the message to and how to
 * respond to it. The destination is the message's target actor and responses to
 * the message are sent to the replyTo actor. Both of these are optional.
 */
public class Message implements Serializable {

    /**
     * Both ends must have the same serialVersionUID. Changing it makes peers reject each other's
     * serialized messages.
     */
    private static final long serialVersionUID = 1170514390L;

    private ActorAddress destination;

    private ActorAddress replyTo;

    /**
     * Messages start out without UDP unless a sender sets the flag.
     */
    private boolean useUDP = false;

    private String callingActor;
    private String whereCall;

    /**
     * volatile makes a flag set on one thread visible to isSent on another thread.
     */
    private volatile boolean sent = false;

    /**
     * Get the message's destination.
     *
     * @return Actor address of the message's destination address.
     */
    public ActorAddress getDestination() {
        return destination;
    }

    /**
     * Set the message's destination.
     *
     * @param destination New actor address of the message's destination.
     */
    public void setDestination(ActorAddress destination) {
        this.destination = destination;
    }

    /**
     * Get the message's ReplyTo address.
     *
     * @return Actor address responses to the message are sent to.
     */
    public ActorAddress getReplyTo() {
        return replyTo;
    }

    /**
     * Set the message's ReplyTo address.
     *
     * @param replyTo New actor address of the message's replyTo.
     */
    public void setReplyTo(ActorAddress replyTo) {
        this.replyTo = replyTo;
    }

    /**
     * Get a human readable string for the message instance.
     *
     * The default implementation returns just the simple class name. Subclasses
     * should override this method to provide a more detailed description.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * Get a human readable string for the message instance.
     *
     * This implementation is provided for subclasses that wish to provide
     * details about a message instance with comma separated binding values. For
     * example, call it with the message's binding parametes.
     */
    protected String toString(Object... parameters) {
        // For a class Foo, toString(5, null) gives "Foo(5, null)" and toString() gives "Foo()".
        // String.valueOf prints null elements as "null".
        String text = getClass().getSimpleName() + "(";
        for (int i = 0; i < parameters.length; i++) {
            if (i > 0) {
                text += ", ";
            }
            text += String.valueOf(parameters[i]);
        }
        text += ")";
        return text;
    }

    /**
     * @return the callingActor
     */
    public String getCallingActor() {
        return callingActor;
    }

    /**
     * @param callingActor the callingActor to set
     */
    public void setCallingActor(String callingActor) {
        this.callingActor = callingActor;
    }

    /**
     * @return the whereCall
     */
    public String getWhereCall() {
        return whereCall;
    }

    /**
     * @param whereCall the whereCall to set
     */
    public void setWhereCall(String whereCall) {
        this.whereCall = whereCall;
    }
    
    /**
     * Nothing here clears the flag, so once set it stays set for this object.
     */
    public void flagSent() {
        sent = true;
    }
    
    public boolean isSent() {
        return sent;
    }

    /**
     * @return the useUDP
     */
    public boolean isUseUDP() {
        return useUDP;
    }

    /**
     * @param useUDP the useUDP to set
     */
    public void setUseUDP(boolean useUDP) {
        this.useUDP = useUDP;
    }
}
