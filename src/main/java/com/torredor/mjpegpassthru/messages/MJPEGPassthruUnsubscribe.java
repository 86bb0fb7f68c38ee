/*
 * Carries an unsubscribe request message naming the subscriber and channel number to drop; both
 * are set once in the constructor and only read afterwards.
 */
package com.torredor.mjpegpassthru.messages;

import com.torredor.mjpegpassthru.MJPEGPassthruSubscriber;

public class MJPEGPassthruUnsubscribe extends MJPEGPassthruMessage {

    final private MJPEGPassthruSubscriber subscriber;
    final private int channel;

    public MJPEGPassthruUnsubscribe(MJPEGPassthruSubscriber _subscriber, int _channel) {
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
