/*
 * Accepts inbound network traffic for one actor system node through two listeners opened in the
 * constructor: a TCP server socket on the node's port and a multicast datagram listener on the
 * network broadcast group. An optional console multicast listener can be added later. start
 * launches the accept loop on its own thread and starts the network datagram reader. Each accepted
 * socket is wrapped in an InboundSocketConnection on a short-lived setup thread and kept in
 * socketConnections until that connection reports back through connectionClosed. The shared
 * running flag lets shutdown stop the loop and keeps errors caused by closing sockets out of the
 * log.
 */
package com.ellator.actorframework.net;

import com.ellator.actorframework.ActorSystemConstants;
import com.torredor.util.ThreadTools;
import com.ellator.actorframework.ActorSystem;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InboundConnectionManager implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(InboundConnectionManager.class);
    private final ActorSystem system;
    private final ServerSocket ssock;
    /**
     * When true, multicast sockets bind only to the port; otherwise they bind to the group address
     * and port. The same choice is reused for the console listener.
     */
    private final boolean multicastBindToPortOnly;
    private Thread myThread;
    /**
     * Used as a set of open connections, with every value true; it is guarded by its own monitor
     * as well as being a concurrent map.
     */
    private final Map<InboundSocketConnection, Boolean> socketConnections
            = new ConcurrentHashMap();
    private final InboundDatagramConnection allNetworkConnection;
    private InboundDatagramConnection consoleConnection;
    private volatile boolean running = false;

    public InboundConnectionManager(final ActorSystem system,
            final boolean multicastBindToPortOnly) {
        this.multicastBindToPortOnly = multicastBindToPortOnly;
        try {
            this.system = system;
            // The TCP listener uses the port of the node's own address; an IOException here or
            // during multicast setup aborts construction as a RuntimeException.
            ssock = new ServerSocket(system.getNodeAddress().getPort());
            allNetworkConnection = getMulticastConnection(multicastBindToPortOnly,
                    system.getBroadcastAddress(),
                    system.getNetworkBroadcastPort());
        } catch (IOException ex) {
            logger.error("cant open incoming port", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Opens a multicast socket, sets its outgoing interface to the node's address, joins the group
     * on the system's network interface and sizes the receive buffer to the UDP maximum, then
     * wraps it in a connection that is not yet started.
     */
    private InboundDatagramConnection getMulticastConnection(
            boolean multicastBindToPortOnly,
            final InetSocketAddress multicastAddress,
            final int multicastPort) throws IOException {
        MulticastSocket socket;

        logger.info("Attempting to Setup Multicast on " + multicastAddress + ":" + system.getNetworkInterface());
        socket = multicastBindToPortOnly ? new MulticastSocket(multicastPort)
                : new MulticastSocket(multicastAddress);
        socket.setInterface(system.getNodeAddress().getAddress());
        socket.joinGroup(multicastAddress, system.getNetworkInterface());
        socket.setReuseAddress(true);
        socket.setReceiveBufferSize(ActorSystemConstants.maxUDPBufferSize);
        return new InboundDatagramConnection(system, this, socket);
    }

    public void start() {
        // Set before the thread starts so that run does not exit at once.
        running = true;
        myThread = ThreadTools.getHighPriorityThread(this, "InboundConnectionManager");
        myThread.start();
        this.allNetworkConnection.start();
    }

    /**
     * On failure the error is logged and the console listener is left unstarted; no exception
     * reaches the caller.
     */
    public void startConsoleReciever() {
        try {
            consoleConnection
                    = getMulticastConnection(multicastBindToPortOnly,
                            system.getConsoleAddress(), system.getConsoleBroadcastPort());
        } catch (IOException e) {
            logger.error("Unable to start console heartbeat listener");
            return;
        }
        consoleConnection.start();
    }

    @Override
    public void run() {
        while (running) {
            try {
                final Socket socket = ssock.accept();
                logger.debug("InboundConnectionManager: debug : " + socket.toString());
                // Setup runs off the accept thread because the connection's constructor builds an
                // ObjectInputStream, which blocks while reading the stream header from the peer;
                // done inline, a slow peer would stall accepting others.
                new Thread(() -> {
                    try {
                        final InboundSocketConnection connection
                                = new InboundSocketConnection(system, this, socket);
                        synchronized (socketConnections) {
                            socketConnections.put(connection, true);
                        }
                        connection.start();
                    } catch (Exception ex) {
                        // After shutdown, failures from closed sockets are expected, so they are
                        // not logged.
                        if (running) {
                            logger.error("none", ex);
                        }
                        try {
                            socket.close();
                        } catch (IOException e) {
                        }
                    }
                }, "InboundConnectionSetup").start();
            } catch (IOException ex) {
                if (running) {
                    LoggerFactory.getLogger(
                            InboundConnectionManager.class.getName()).
                            error("none", ex);
                }
            }

        }
    }

    /**
     * Called from a connection's close, including closes that shutdown triggers below.
     */
    void connectionClosed(final InboundSocketConnection connection) {
        synchronized (socketConnections) {
            socketConnections.remove(connection);
        }
    }

    public void shutdown() {
        // Cleared first so that the accept loop and the connection readers treat the exceptions
        // caused by the closes below as a normal stop.
        running = false;
        synchronized (socketConnections) {
            // Each close calls back into connectionClosed on this thread, which re-enters the held
            // monitor and removes the entry; iteration over a concurrent map tolerates that
            // removal.
            socketConnections.keySet().stream().
                    forEach((connection) -> {
                        connection.close();
                    });
        }
        try {
            allNetworkConnection.close();
        } catch (Exception e) {
        }
        try {
            ssock.close();
        } catch (IOException e) {
        }
    }
}
