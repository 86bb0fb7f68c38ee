/*
 * Receives serialized Message objects over UDP on its own high-priority thread and hands each one
 * to the ActorSystem for delivery inside this node. start sets the running flag before it launches
 * the thread. run then loops, receiving one packet per pass into a shared buffer, deserializing it
 * through the class filter that the TCP path also uses, and dispatching it. close clears the flag
 * and closes the socket, which unblocks a pending receive so the loop can end quietly.
 */
package com.ellator.actorframework.net;

import com.torredor.util.ThreadTools;
import com.ellator.actorframework.ActorSystem;
import com.ellator.actorframework.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InboundDatagramConnection implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(
            InboundDatagramConnection.class.getName());

    /**
     * receive truncates a packet longer than 16384 bytes (1024 * 16) to the buffer length, so a
     * larger message fails to deserialize and is logged and skipped.
     */
    private static final int MAX_DATAGRAM = 1024 * 16;
    private final ActorSystem system;
    private final InboundConnectionManager manager;
    private final DatagramSocket socket;
    /**
     * Reused on every pass; only the run thread touches it, and each message is fully read before
     * the next receive overwrites it.
     */
    private final byte[] buffer = new byte[MAX_DATAGRAM];
    /**
     * volatile so the read thread sees a change made by close from another thread.
     */
    private volatile boolean running = false;

    public InboundDatagramConnection(final ActorSystem system,
            final InboundConnectionManager manager,
            final DatagramSocket socket) throws IOException {
        this.system = system;
        this.manager = manager;
        this.socket = socket;
    }

    public void start() {
        running = true;
        ThreadTools.getHighPriorityThread(this, "IBDatagram").start();
    }

    @Override
    public void run() {
        while (running) {
            ObjectInputStream objIn = null;
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                SocketAddress sender = packet.getSocketAddress();
                LOGGER.trace("Got Datagram Message From " + sender.toString());
                // Bounded by the packet's offset and length, not the whole buffer, so stale bytes
                // left by an earlier, larger packet are never read.
                ByteArrayInputStream bIn = new ByteArrayInputStream(packet.getData(), packet.getOffset(), packet.getLength());
                objIn = new ObjectInputStream(bIn);
                objIn.setObjectInputFilter(InboundSocketConnection.MESSAGE_CLASSES);
                Message message = (Message) objIn.readObject();
                
                LOGGER.trace(" ... Datagram message: " 
                + message);

                system.dispatchIntoNode(message);
            } catch (IOException | ClassNotFoundException ex) {
                // After close, the blocked receive throws; checking running keeps that expected
                // shutdown exception out of the error log.
                if (running) {
                    LOGGER.error("Error reading from inbound datagram connection; "
                            + "ignoring", ex);
                }
            }
            catch (IllegalStateException is){
                // An IllegalStateException from dispatch is caught for this packet only, so the
                // loop goes on to the next datagram.
                LOGGER.warn("Actor not ready: " + is.toString());
            }
            finally {
                // Each pass builds its own stream, and it is closed whether or not reading
                // succeeded.
                if (objIn != null) {
                    try {
                        objIn.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }

    public void close() {
        running = false;
        try {
            socket.close();
        } catch (Exception e) {
        }
    }
}
