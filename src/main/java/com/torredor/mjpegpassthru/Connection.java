package com.torredor.mjpegpassthru;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The connection represents the connection between an MJPEGPassthruServer and a MJPEGPassthruClient
// This class defines the device that controls access to the raw socket that the
// MJPEGPassthruServer will write to.
public class Connection {

    // a Java class logger.
    private static final Logger logger = LoggerFactory.getLogger(Connection.class);

    // the subscriber that this Connection exists on behalf of.
    private final MJPEGPassthruSubscriber subscriber;

    // the actual socket to the client's server.
    private Socket socket;

    // the outputStream to use when writing to the MJPEGPassthruClient's server.
    private OutputStream outputStream;

    // bufferedOutputStream to use when writing to the MJPEGPassthruClient's server.
    private BufferedOutputStream bufferedOutputStream;

    /**
     * The constructor opens nothing; connect() must succeed before getBufferedOutputStream()
     * returns a usable stream.
     */
    public Connection(MJPEGPassthruSubscriber _subscriber) {

        // record the subscriber this Connection exists on behalf of.
        this.subscriber = _subscriber;
    }

    // connect's the server to the client.
    public boolean connect() {

        // On an IOException the error is logged and false is returned, and the caller must not
        // write to this Connection.
        try {
             // connect to the client's server that the MJPEGPassthruClient knows we're going to connect to.
            socket = new Socket(subscriber.getAddress(), subscriber.getPort());

            // initialize the raw outputStream to that client.
            outputStream = socket.getOutputStream();

            // create a higher level buffered version of that outputstream.
            bufferedOutputStream = new BufferedOutputStream(outputStream, 1024);

        } catch (IOException e) {
            logger.error(e.getMessage());
            return false;
        }
        return true;
    }

    // disconnects the server from the client.
    // @return true is successful.
    public boolean disconnect() {

        // This needs a prior successful connect(), because socket is null until then.
        try {

            // close the socket.
            socket.close();

        } catch (IOException e) {
            logger.error(e.getMessage());
            return false;
        }
        return true;
    }

    // returns the bufferedOutputSteam to be used for the Connection.
    // @return bufferedOutputStream
    public BufferedOutputStream getBufferedOutputStream() {

        return bufferedOutputStream;
    }

    // returns the subscriber for this Connection.
    // @return MJPEGPassthruSubscriber this Connection exists on behalf of.
    public MJPEGPassthruSubscriber getSubscriber() {

        return subscriber;
    }
}
