/*
 * Checks that FriendlyTrackingServer reports a friend as added on its first position update, as
 * updated on a later one, and as removed once no update has come for a while. Updates are XML text
 * sent as UDP datagrams to the server's multicast group and port. Listener callbacks become
 * strings on a queue, so the test reads events in the order they were raised.
 */
package com.torredor.friendlytracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.actorframework.ActorSystemConstants;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class FriendlyExpiryTest {

    /**
     * Sends the text as one UTF-8 datagram.
     */
    private static void send(DatagramSocket socket, String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(FriendlyTrackingServer.mcastAddress),
                ActorSystemConstants.kFriendlyTrackingServerPort));
    }

    @Test
    void friendIsAddedUpdatedAndRemovedWhenSilent() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        FriendlyTrackingServer server = new FriendlyTrackingServer(ActorSystemConstants.kFriendlyTrackingServerPort);
        server.addFriendlyTrackingListener(new FriendlyTrackingListener() {
            public void onFriendlyAdded(FriendEntry f) { events.add("added " + f.getId() + " " + f.getLat()); }
            public void onFriendlyRemoved(FriendEntry f) { events.add("removed " + f.getId()); }
            public void onFriendlyUpdated(FriendEntry f) { events.add("updated " + f.getId() + " " + f.getLat()); }
        });
        server.startThreads();

        String added = null;
        try (DatagramSocket socket = new DatagramSocket()) {
            // the server joins the group on its own thread: send until it answers; a malformed update goes first each time
            for (int i = 0; i < 25 && added == null; i++) {
                send(socket, "<Update><id>broken");
                send(socket, "<Update><id>F1</id><lat>41.5</lat><lon>-87.9</lon></Update>");
                // Allows up to 25 rounds of 200 ms, about five seconds, before added stays null
                // and the assert fails.
                added = events.poll(200, TimeUnit.MILLISECONDS);
            }
            assertEquals("added F1 41.5", added);
            send(socket, "<Update><id>F1</id><lat>41.6</lat><lon>-87.9</lon></Update>");
            String updated;
            do { // updates of the repeated first position may come before it
                updated = events.poll(2, TimeUnit.SECONDS);
            } while (updated != null && updated.equals("updated F1 41.5"));
            assertEquals("updated F1 41.6", updated);
        }
        // Timing starts after the socket has closed, so no further update can arrive.
        long silentSince = System.nanoTime();
        assertEquals("removed F1", events.poll(8, TimeUnit.SECONDS));
        // The removal may not come sooner than 3.5 s after the last update, and the 8 s poll
        // bounds it from above.
        assertTrue(System.nanoTime() - silentSince > TimeUnit.MILLISECONDS.toNanos(3500));
    }
}
