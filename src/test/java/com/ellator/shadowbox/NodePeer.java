/*
 * Acts as a remote actor talking to a node. send serializes one message per short-lived TCP
 * connection, after setting its destination and a reply address pointing back at this peer. A
 * daemon thread accepts the connections the node opens back, and one thread per connection reads
 * serialized messages into a queue. receive takes from that queue until a message of the wanted
 * type arrives or ten seconds pass. Closing stops new connections being accepted.
 */
package com.ellator.shadowbox;

import com.ellator.actorframework.ActorAddress;
import com.ellator.actorframework.Message;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Another process on the network as the node sees it: sends serialized messages to the node's TCP port and
 * collects the replies the node opens back to it.
 */
class NodePeer implements AutoCloseable {

    private final ServerSocket server;
    private final BlockingQueue<Message> replies = new LinkedBlockingQueue<>();
    private final ActorAddress address;

    NodePeer(InetSocketAddress node) throws Exception {
        // Port 0 lets the system pick a free port, and binding to the node's address lets the node
        // reach the peer back.
        server = new ServerSocket(0, 50, node.getAddress());
        // The address sent as every message's reply-to.
        address = new ActorAddress(new InetSocketAddress(node.getAddress(), server.getLocalPort()), "Peer");
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> {
                        try (ObjectInputStream in = new ObjectInputStream(s.getInputStream())) {
                            while (true) {
                                // Reads until the stream ends or fails; the exception that ends it
                                // is the normal way out.
                                replies.add((Message) in.readObject());
                            }
                        } catch (Exception e) {
                            // connection closed
                        }
                    }).start();
                }
            } catch (Exception e) {
                // server closed
            }
        });
        // A daemon thread does not keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
    }

    void send(InetSocketAddress node, String actor, Message message) throws Exception {
        // Destination and reply-to are set on the caller's message before it is written, so the
        // node sees both.
        message.setDestination(new ActorAddress(node, actor));
        message.setReplyTo(address);
        try (Socket s = new Socket(node.getAddress(), node.getPort());
                ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream())) {
            out.writeObject(message);
            out.flush();
            // Keeps the connection open for 200 ms before closing it.
            Thread.sleep(200);
        }
    }

    <T extends Message> T receive(Class<T> type) throws InterruptedException {
        // One ten-second deadline for the whole call, not for each poll.
        long end = System.currentTimeMillis() + 10_000;
        Message m;
        while ((m = replies.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            // Messages of other types are taken off the queue and lost.
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        // Null once the deadline passes with no match; a poll with no time left returns null at
        // once if the queue is empty.
        return null;
    }

    @Override
    public void close() throws Exception {
        // Stops accepting; reader threads of connections already open keep running until their
        // streams end.
        server.close();
    }
}
