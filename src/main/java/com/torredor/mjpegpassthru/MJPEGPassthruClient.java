package com.torredor.mjpegpassthru;

import com.ellator.actorframework.net.NetUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// A simple Client to go with the server.
public class MJPEGPassthruClient extends Thread {

    // a Java class logger.
    private static final Logger logger = LoggerFactory.getLogger(MJPEGPassthruClient.class);

    // the server socket that the MJPEGPassthruServer will ultimately connect to.
    private ServerSocket serverSocket;

    // the number of the port that the above serverSocket is bound to.
    private int port = -1;

    // indicates that this client is to quit, cease reading from the MJPEGPassthruServer.
    private boolean doQuit = false;

    // this Client's one and only listener.
    private MJPEGPassthruClientListener listener = null;

    /* Getters/Setters */

    // returns the address of the server.
    // @return servers InetAddress
    public InetAddress getAddress() {
        // This is valid only after configure() succeeded. The ServerSocket was bound with no
        // address, so this returns the wildcard address.
        return serverSocket.getInetAddress();
    }

    // returns the port that this Client's Server is running on.
    // @return int port number.
    public int getPort() {
        return port;
    }

    /**
     * Closing the ServerSocket makes a pending accept() throw, which ends run(). A thread already
     * reading frames checks doQuit only between frames.
     */
    public void quit() {
        this.doQuit = true;
        try {
            serverSocket.close();
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
    }

    // prepares this client for operation.
    // MUST BE CALLED.
    // @return true on success.
    public boolean configure() {

        // get a port number that is available.
        this.port = NetUtilities.getAvailableTcpPort();

        // If the chosen port is no longer free when it is bound, the IOException is logged and
        // false is returned.
        try {

            // create a ServerSocket on that port we can accept connections on.
            this.serverSocket = new ServerSocket(this.port);

        } catch (IOException e) {
            logger.error(e.getMessage());
            return false;
        }
        return true;
    }

    // adds the passed listener to this Client.
    // @param MJPEGPassthruClientListener to add to this Client.
    public void addMJPEGPassthruClientListener(MJPEGPassthruClientListener _listener) {
        // Only one listener is kept, and a later call replaces the earlier one.
        listener = _listener;
    }

    // Thread.run()
    // accepts a connection from the server, and then reads MJPEG data from the
    // server as long as the doQuit flag is false.
    @Override
    public void run() {

        // configure() must have succeeded first, or serverSocket is null.
        Socket incommingSocket;

        InputStream istream;

        try {

            // accept a connection from the MJPEGPassthruServer (or someone else) on it's ServerSocket, which should
            // have been generated with a MJPEGPassthruSubscribe request that was sent to the MJPEGPassthruServer.
            incommingSocket = serverSocket.accept();

            istream = incommingSocket.getInputStream();

            // loop forever thereafter waiting for MJPEG frames that will be pumped by the MJPEGPassthruServer.
            while (!doQuit) {

                // Each frame starts with a 4-byte big-endian length. For example, bytes 00 00 10
                // 00 mean 4096 bytes of JPEG data follow.
                ByteBuffer sizeBuf = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);

                // read in the size of the next frame byte array; stop when the server has closed
                if (istream.readNBytes(sizeBuf.array(), 0, 4) < 4) {
                    break;
                }

                // readNBytes filled the backing array without moving the position, so getInt reads
                // from index 0.
                int expectedSize = sizeBuf.getInt();

                // allocate a ByteBuffer to hold a full frame of jpeg data.
                ByteBuffer buffer = ByteBuffer.allocate(expectedSize);

                byte[] buf = new byte[4096];

                int totalBytes = 0;
                // read the bytes and place into buffer
                while (totalBytes < expectedSize) {
                    // Bytes already waiting are read in chunks of up to 4096. A chunk never goes
                    // past expectedSize, so the next frame's length header is left unread.
                    if (istream.available() != 0) {

                        int remainingBytes = expectedSize - totalBytes;

                        // For example, with expectedSize 10000 the reads are 4096, 4096 and 1808.
                        int bytesToRead = Math.min(remainingBytes, buf.length);

                        int inBytes = istream.read(buf, 0, bytesToRead);

                        if (inBytes > 0) {
                            buffer.put(buf, 0, inBytes);
                            totalBytes += inBytes;
                        }
                    } else {
                        // block for the next byte; stop when the server has closed
                        int inByte = istream.read();

                        // A value of -1 means end of stream, and the frame is left incomplete.
                        if (inByte < 0) {
                            break;
                        }
                        buffer.put((byte) inByte);
                        totalBytes++;
                    }
                }

                // stop when the server closed before a full frame arrived
                if (totalBytes < expectedSize) {
                    break;
                }

                // pass the newly read frame to the listener.
                if (listener != null) {
                    // The buffer is not flipped, so position equals the frame size. The listener
                    // must read from index 0 up to size.
                    listener.onReceivedData(buffer, buffer.position());
                }
            }

            istream.close();
            incommingSocket.close();

        } catch (IOException e) {
            // Restore interrupted state
            Thread.currentThread().interrupt();
            // Any IOException, including the one from quit() closing the ServerSocket, ends the
            // thread.
            logger.error(e.getMessage());
        }
    }
}
