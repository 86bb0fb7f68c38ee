/*
 * Carries a subscribe request as a framework message: the subscriber whose address and port frames
 * go to, plus a channel number, both fixed at construction.
 */
package com.torredor.mjpegpassthru.messages;

import com.torredor.mjpegpassthru.MJPEGPassthruSubscriber;

// This class supports a MJPEGPassthru subscribe request.

public class MJPEGPassthruSubscribe extends MJPEGPassthruMessage {

    final private MJPEGPassthruSubscriber subscriber;
    final private int channel;

    public MJPEGPassthruSubscribe(MJPEGPassthruSubscriber _subscriber, int _channel) {
        subscriber = _subscriber;
        channel = _channel;
    }

    public MJPEGPassthruSubscriber getSubscriber() {
        return subscriber;
    }

    public int getChannel() {
        return channel;
    }
}
