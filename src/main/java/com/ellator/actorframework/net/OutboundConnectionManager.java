/*
 * Routes outbound messages either as UDP datagrams or over cached TCP connections. sendOut ignores
 * messages without a node address. Messages flagged for UDP go out as one serialized datagram
 * through a single shared socket, and the rest go through an OutboundConnection taken from a cache
 * keyed by destination address. The cache creates connections on demand, drops them after the
 * system's socket life passes without access, and closes each one it removes, so invalidating an
 * entry is enough to close its connection.
 */
package com.ellator.actorframework.net;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.ellator.actorframework.ActorAddress;
import com.ellator.actorframework.ActorSystem;
import com.ellator.actorframework.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutboundConnectionManager {

    private static final Logger logger = LoggerFactory.getLogger(OutboundConnectionManager.class);

    /**
     * Called on a cache miss; a failed connect comes out of connectionCache.get wrapped in
     * ExecutionException, which sendOut declares.
     */
    private final CacheLoader<InetSocketAddress, OutboundConnection> connectionLoader = new CacheLoader<InetSocketAddress, OutboundConnection>() {

        @Override
        public OutboundConnection load(InetSocketAddress address) throws Exception {
            logger.debug("Creating new connection for " + address.toString());
            return new OutboundConnection(address, system.getSocketTimeout(), system.getSocketLife());
        }
    };

    /**
     * Runs for expiry, explicit invalidation and invalidateAll alike, so every path that removes
     * an entry closes its connection. On a connection that is already closed, close returns at
     * once.
     */
    private final RemovalListener<InetSocketAddress, OutboundConnection> removalListener = (notification) -> {
        OutboundConnection value = notification.getValue();
        if (value != null) {
            logger.debug("Removing connection for " +value.toString());
            value.close();
        }
    };

    private final ActorSystem system;

    private final LoadingCache<InetSocketAddress, OutboundConnection> connectionCache;

    private final DatagramSocket broadcastSender;

    public OutboundConnectionManager(ActorSystem system) {
        this.system = system;

        this.connectionCache = CacheBuilder.newBuilder()
                .expireAfterAccess(system.getSocketLife(), TimeUnit.MILLISECONDS)
                .removalListener(removalListener)
                .build(connectionLoader);
        try {
            // Bound to this node's own address. A socket failure is rethrown unchecked, so the
            // manager cannot be built without this socket.
            broadcastSender = new DatagramSocket(system.getNodeAddress());
            broadcastSender.setReuseAddress(true);
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }        
    }

    public void sendOut(Message message) throws IOException, ExecutionException {
        if (!isOutboundMessage(message)) {
            return;
        }

        if (isBroadcastMessage(message)) {
            sendBroadcast(message);
        } else {
            attemptSendPointToPoint(message,1);
        }
        // Reached only if no exception escaped, so a point-to-point send that fails on its last
        // attempt leaves the message unflagged. Broadcast errors are logged inside sendBroadcast
        // and do not stop the flag.
        message.flagSent();
    }

    private void attemptSendPointToPoint(Message message,int attemptCount) throws IOException, ExecutionException {
        InetSocketAddress destination = message.getDestination().getNodeAddress();

        OutboundConnection connection = connectionCache.get(destination);
        // A connection closed by its monitor or by an earlier failure stays cached until
        // invalidated, so it is evicted and reloaded here before use.
        if (connection == null || connection.isClosed()) {
            connectionCache.invalidate(destination);
            connection = connectionCache.get(destination);
        }
        try {
            connection.send(message);
        } catch (IOException | IllegalStateException e) {
            connection.close();
            connectionCache.invalidate(destination);
            // Each failure closes and evicts the connection before retrying with a new one. With a
            // limit of 3, attempts 1 and 2 recurse and the third failure is rethrown.
            if (attemptCount >= system.getMaxOutboundConnectionAttempts()) {
                logger.error("Exhaused attempts connecting to " + message.getDestination().toString() + " reason " + e.getLocalizedMessage() + " message type " + message.getClass().toString() + " from actor " + message.getCallingActor());
                throw e;
            }
            attemptSendPointToPoint(message,attemptCount+1);
        }
    }

    
    /**
     * Synchronized because all broadcasts share one DatagramSocket. A missing reply address
     * defaults to the "$system" actor on this node, and the whole message is serialized into one
     * packet sent to the destination's node address.
     */
    private synchronized void sendBroadcast(Message message) {
        if (message.getReplyTo() == null) {
            message.setReplyTo(new ActorAddress(system.getNodeAddress(), "$system"));
        }
        try
        {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            ObjectOutputStream oOut = new ObjectOutputStream(bOut);
            oOut.writeObject(message);
            DatagramPacket packet = new DatagramPacket(bOut.toByteArray(),
                                                       bOut.size(),
                                                       message.getDestination().getNodeAddress());
            broadcastSender.send(packet);
            try
            {
                oOut.reset();          
                oOut.close();
            }
            catch (Exception ex)
            {
                logger.warn("Error closing and reset stream in Send Broadcast " + ex);
            }
        } catch (IOException ex) {
            // I/O failures are logged, not thrown, so callers never see broadcast errors.
            LoggerFactory.getLogger(OutboundConnectionManager.class.getName()).error("Unable to send broadcast message", ex);
        }
    }

    private boolean isOutboundMessage(Message message) {
        return message.getDestination() != null && message.getDestination().getNodeAddress() != null;
    }

    private boolean isBroadcastMessage(Message message) {
        return message.isUseUDP();
    }

    public void shutdownConnection(InetSocketAddress destination) {
        OutboundConnection conn = connectionCache.getIfPresent(destination);
        if (conn != null) {
            conn.close();
            connectionCache.invalidate(destination);
        }
    }

    public void shutdown() {
        // Invalidating every entry fires the removal listener for each cached connection, closing
        // them all before the datagram socket is closed.
        connectionCache.invalidateAll();
        broadcastSender.close();
    }

}
