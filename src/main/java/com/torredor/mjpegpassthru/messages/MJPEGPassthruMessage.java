package com.torredor.mjpegpassthru.messages;

import com.ellator.actorframework.Message;

/**
 * This is the common base type for the passthru messages, and it adds no fields.
 */
public class MJPEGPassthruMessage extends Message {

    /** Id used when serialising this object */
    private static final long serialVersionUID = 339636612;

    public MJPEGPassthruMessage() { super(); }
}
