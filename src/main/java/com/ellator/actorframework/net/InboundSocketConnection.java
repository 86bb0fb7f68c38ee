/*
 * Reads a continuous stream of serialized Message objects from one TCP socket on its own
 * high-priority thread and dispatches each into the local ActorSystem. The constructor wraps the
 * socket input in an ObjectInputStream, which reads the stream header and so blocks until the peer
 * sends it. It also installs the class filter shared with the datagram path. run loops until EOF
 * or a read error; close then stops the loop, closes the stream and socket, and reports this
 * connection to the manager.
 */
package com.ellator.actorframework.net;

import com.torredor.util.ThreadTools;
import com.ellator.actorframework.ActorSystem;
import com.ellator.actorframework.Message;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InboundSocketConnection implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(InboundSocketConnection.class);
    private final ActorSystem system;
    private final InboundConnectionManager manager;
    private final Socket socket;
    private Thread myThread;
    private final ObjectInputStream in;
    private volatile boolean running = false;
    // Messages hold only the node's own classes, the Wave Relay node status and the JDK's
    static final ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter(
            "com.ellator.**;com.torredor.**;com.persistent.**;java.**;!*");

    public InboundSocketConnection(final ActorSystem system,
            final InboundConnectionManager manager,
            final Socket socket) throws IOException {
        this.system = system;
        this.manager = manager;
        this.socket = socket;
        in = new ObjectInputStream(socket.getInputStream());
        in.setObjectInputFilter(MESSAGE_CLASSES);
    }

    public void start() {
        running = true;
        myThread = ThreadTools.getHighPriorityThread(this, "IBSocket");
        myThread.start();
    }

    @Override
    public void run() {
        while (running) {
            try {
                // Blocks until a whole object arrives; stream state carries across passes, so one
                // failed read ends the connection instead of skipping that message.
                final Message message = (Message) in.readObject();            

                    logger.trace("Received message: " 
                            + message.toString()
                            + " from "
                            + message.getReplyTo()
                            + " to "
                    + message.getDestination()
                    + " FOR "
                    + message.getDestination().getLocalActorName()
                    );

                system.dispatchIntoNode(message);
            } catch (EOFException e) {
                // If close was already called from another thread, running is false and the
                // resulting exception is not handled a second time.
                if (running) {
                    logger.debug("Refreshing Socket Connection due to EOF:" + socket.toString());
                    close();
                }
            } catch (IOException | ClassNotFoundException ex) {
                if (running) {
                    logger.error("Error reading from inbound connection; closing connection "
                            + socket.toString()+"["+ex+"]");
                    close();
                }
            }
        }
    }

    /**
     * Close failures are ignored so that the manager is always notified, even when the stream or
     * socket throws.
     */
    public void close() {
        running = false;
        try {
            in.close();
        } catch (IOException e) {
        }
        try {
            socket.close();
        } catch (IOException e) {
        }
        manager.connectionClosed(this);
    }
}
