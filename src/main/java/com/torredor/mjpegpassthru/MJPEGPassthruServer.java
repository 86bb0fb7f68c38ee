package com.torredor.mjpegpassthru;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// if you want to receive MJPEG frames from a webcam that is available as an MJPEG image readable at its web address.
public class MJPEGPassthruServer extends Thread {

    // a Java class logger.
    private static final Logger logger = LoggerFactory.getLogger(MJPEGPassthruServer.class);

    // the url where MJPEG frames for this webcam are to be derived.
    private final String url;

    // indicates that this server is to cease running.
    private boolean doExit = false;

    // indicates that this server... is running. either has begun to run,
    // or has note yet stopped.
    private boolean isRunning = false;

    // the daughter connections that this server is pumping data to.
    private final CopyOnWriteArrayList<Connection> connections;

    /*
    Constructor
     */

    public MJPEGPassthruServer(String url) {

        super();
        this.connections = new CopyOnWriteArrayList<>();

        // record which device we'll be pumping frames for.
        this.url = url;
    }

    // command to stop the server thread.
    public void quit() {

        // set the doExit flag.
        doExit = true;

        // wait for the operating thread to cease execution. but not forever.  limiting how long
        // we hang so we can tell something isn't right.
        for (int ticks = 100; isRunning && ticks > 0; ticks--) {
            // This waits at most about 100 ms (100 sleeps of 1 ms) and returns even if the thread
            // is still running.
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Restore interrupted state
                Thread.currentThread().interrupt();
            }
        }
    }

    public void addSubscriber(MJPEGPassthruSubscriber subscriber) {

        // The subscriber is connected at once. If connect() fails, the subscriber is silently not
        // added.
        Connection connection = new Connection(subscriber);

        if (connection.connect()) {
            connections.add(connection);
        }
    }

    public void removeSubscriber(MJPEGPassthruSubscriber subscriber) {
        // The CopyOnWriteArrayList iterator is a snapshot, so removing while iterating does not
        // throw. Every connection whose subscriber equals the argument is removed.
        Iterator<Connection> itr = connections.iterator();

        while (itr.hasNext()) {
            Connection connection = itr.next();
            if (connection.getSubscriber().equals(subscriber)) {
                connection.disconnect();
                connections.remove(connection);
            }
        }
    }

    // the server thread's body.
    @Override
    public void run() {

        int dataSize;

        // indicate that the thread is running.
        isRunning = true;

        try {

            // 64 * 8 * 128 = 65536 bytes for the initial frame buffer.
            dataSize = 64 * 8 * 128;
            // The buffer is reused for every fetch and only grows, never shrinks.
            byte[] data = new byte[dataSize];

            logger.info("MJPEGPassthruServer: thread begun.");

            // keep going while our quit flag isn't set.
            while (!doExit) {

                // only transfer futher if we have a target.
                if (!connections.isEmpty()) {

                    // open a connection to the webcam the given URL references.
                    URL url = new URL(this.url);

                    // A new request is opened for every frame, and all bytes it returns are
                    // treated as one image.
                    InputStream input = url.openStream();
                    int dataIndex = 0;

                    // read the bytes and place into the buffer until no more arrive or the buffer is full.
                    int tries = 4 * 5;
                    // The fetch ends after 20 polls in a row (about 20 ms) find nothing available.
                    // Any data that arrives resets the count.
                    while (tries > 0) {
                        if (input.available() > 0) {
                            if (dataIndex == data.length) {
                                // When the buffer is full it doubles, for example from 65536 to
                                // 131072 bytes.
                                data = Arrays.copyOf(data, data.length * 2);
                            }
                            int read = input.read(data, dataIndex, data.length - dataIndex);
                            dataIndex += read;
                            tries = 4 * 5;
                        } else {
                            tries--;
                            Thread.sleep(1);
                        }
                    }

                    // A fetch that produced no bytes is still broadcast as a zero-length frame.
                    broadcastFrame(data, dataIndex);

                    input.close();

                } else {
                    // we don't have a client.
                    Thread.sleep(100);
                }
            }

            logger.info("MJPEGPassthruServer: thread ended.");

        } catch (InterruptedException e) {
            // Restore interrupted state
            Thread.currentThread().interrupt();
            logger.error(e.getMessage());
        } catch (IOException e) {
            // An IOException from any fetch ends the whole server thread, not just the current
            // frame.
            logger.error(e.getMessage());
        }

        // release the daughter connections so their clients are not left waiting.
        for (Connection connection : connections) {
            // This runs after a normal exit and after an exception alike.
            connection.disconnect();
        }
        connections.clear();

        // indicate that the thread isn't running.
        isRunning = false;
    }

    // broadcasts the frame to each of the daughter sockets.
    // @param data the byte array to transmit
    // @param size number of bytes to transmit.
    private void broadcastFrame(byte[] data, int size) {
        // The snapshot iterator lets failed connections be removed during the loop.
        Iterator<Connection> itr = connections.iterator();

        while (itr.hasNext()) {
            Connection connection = itr.next();

            BufferedOutputStream out = connection.getBufferedOutputStream();
            try {
                // The 4-byte big-endian length header matches what MJPEGPassthruClient reads.
                out.write(ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(size).array());
                out.write(data, 0, size);
            } catch (IOException e) {
                logger.error("MJPEGPassthruServer::broadcastFrame exception:");
                logger.error(e.getMessage());
                // Only the failing connection is dropped, and the others keep receiving frames.
                connection.disconnect();
                connections.remove(connection);
            }
        }
    }
}
