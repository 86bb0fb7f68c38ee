package com.torredor.mjpegpassthru;

import java.nio.ByteBuffer;

// this interface can be implemented by anyone who wants to listen to the
// the MJPEGPassthruClient.
public interface MJPEGPassthruClientListener {

    // a full JPEG frame has been received and is ready to pass on.
    // @param buffer the frame data
    // @param size number of bytes in the frame
    abstract public void onReceivedData(ByteBuffer buffer, int size);
}
