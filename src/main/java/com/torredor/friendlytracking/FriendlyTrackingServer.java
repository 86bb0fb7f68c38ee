package com.torredor.friendlytracking;

import com.thoughtworks.xstream.XStream;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Set up a single multicast group and listen for all updates from it on a single
 * port.  Keep the map of all active friendlies in a map and purge entries
 * that expire quickly.
 *
 */
public class FriendlyTrackingServer {

    private static final Logger logger = LoggerFactory.getLogger(FriendlyTrackingServer.class);

    /**
     * Guarded by its own lock; callbacks iterate over a copy instead.
     */
    private final ArrayList<FriendlyTrackingListener> listeners = new ArrayList<FriendlyTrackingListener>();

    private final Map<String, FriendEntry> friendlies = new ConcurrentHashMap<String, FriendEntry>();

    private final CommunicationThread communicationThread;

    private final DecayThread decayThread;


    // The entries have a TTL.  They start with a 5-second "life" which gets
    // reset every time another update with their ID is received.  Once they
    // get to zero they're dropped.
    private final int kDecayTimeSeconds = 5;

    /**
     * Senders must address this group.
     */
    public static final String mcastAddress = "239.1.2.3";

    private static final int TIMEOUT = 2000;

    /**
     * No socket is opened here; a bad port only shows up as a logged error after startThreads.
     */
    public FriendlyTrackingServer(int port) {
        communicationThread = new CommunicationThread(port);
        decayThread = new DecayThread();
    }


    //
    // Listeners attached after this call miss any updates (onFriendlyAdded)
    // that were already delivered.
    //

    public void startThreads() {
        communicationThread.start();
        decayThread.start();

    }


    //
    // Accepts duplicate add/removes without complaining on both.
    //

    public void addFriendlyTrackingListener(FriendlyTrackingListener ftl) {
        // Only checked when assertions are enabled.
        assert (ftl != null);
        synchronized (listeners) {
            if (!listeners.contains(ftl)) {
                listeners.add(ftl);
            }
        }
    }

    public void removeFriendlyTrackingListener(FriendlyTrackingListener ftl) {
        assert (ftl != null);
        synchronized (listeners) {
            listeners.remove(ftl);
        }
    }

    /**
     * Copying lets callbacks run without the lock and lets a listener add or remove listeners
     * during a callback.
     */
    private ArrayList<FriendlyTrackingListener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<FriendlyTrackingListener>(listeners);
        }
    }

    private final class CommunicationThread extends Thread {

        private final int port;
        private boolean doExit = false;

        public CommunicationThread(int port) {
            this.port = port;
        }


        @Override
        public void run() {

            try {

                // There can be multiple watchers so use multicast.

                MulticastSocket serverSocket = new MulticastSocket(port);
                // Receives datagrams sent to the group on this port.
                serverSocket.joinGroup(InetAddress.getByName(mcastAddress));

                // Apparently we have to "pre-allocate" the incoming packet.
                byte[] buffer = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

                // Use XStream to convert the received XML string into a bean.
                XStream xstream = new XStream();
                // Only FriendUpdate may be deserialized; any other type throws and is skipped as
                // malformed.
                XStream.setupDefaultSecurity(xstream);
                xstream.allowTypes(new Class[] { FriendUpdate.class });
                xstream.ignoreUnknownElements();
                // Must match the sender's "Update" alias.
                xstream.alias("Update", FriendUpdate.class);

                while (!doExit) {
                    // receive shrinks the length to the previous datagram's size; without this
                    // reset, longer datagrams would be cut short.
                    packet.setLength(buffer.length);
                    serverSocket.receive(packet);

                    // Get the current xml from the socket and deinstantiate it into an object
                    String input = new String(packet.getData(), 0, packet.getLength(), "UTF-8");

                    FriendUpdate update;
                    try {
                        // Bad XML, including a datagram truncated at 1024 bytes, is logged and
                        // skipped without stopping the loop.
                        update = (FriendUpdate) xstream.fromXML(input);
                    } catch (Exception ex) {
                        logger.warn("Ignoring malformed update [" + input + "]", ex);
                        continue;
                    }

                    FriendEntry existingEntry = friendlies.get(update.getId());
                    if (existingEntry == null) {
                        // Add the item if not already in map.
                        FriendEntry friendEntry = new FriendEntry(update.getId(), update.getLat(), update.getLon(), kDecayTimeSeconds);
                        friendlies.put(update.getId(), friendEntry);
                        for (FriendlyTrackingListener listener : snapshotListeners()) {
                            listener.onFriendlyAdded(friendEntry);
                        }
                    } else {
                        // Already got one: update with most recent data
                        FriendEntry friendEntry = existingEntry;
                        // Resetting to kDecayTimeSeconds restarts the countdown on every update
                        // for this id.
                        friendEntry.setSecondsLeft(kDecayTimeSeconds);
                        friendEntry.setLat(update.getLat());
                        friendEntry.setLon(update.getLon());
                        for (FriendlyTrackingListener listener : snapshotListeners()) {
                            listener.onFriendlyUpdated(friendEntry);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any socket error ends this thread, and no further updates are read.
                logger.error("Exception", ex);
            }

        }

        public void requestShutdown() {
            doExit = true;
        }

    }   // Class CommunicationThread


    private final class DecayThread extends Thread {

        private boolean doExit = false;

        @Override
        public void run() {
            while (!doExit) {
                try {
                    // One tick per second. Example: an entry set to 5 drops to 0 on the fifth
                    // tick, 4 to 5 seconds after its last update.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
                // The ConcurrentHashMap iterator tolerates concurrent puts from the receive thread
                // and supports remove.
                Iterator<Map.Entry<String, FriendEntry>> iterator = friendlies.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, FriendEntry> entry = iterator.next();
                    FriendEntry friendEntry = entry.getValue();
                    friendEntry.decrementSecondsLeft();
                    if (friendEntry.isExpired()) {
                        // Listeners are told before removal, so the entry is still in the map
                        // during onFriendlyRemoved.
                        for (FriendlyTrackingListener listener : snapshotListeners()) {
                            listener.onFriendlyRemoved(friendEntry);
                        }
                        iterator.remove();
                    }
                }
            } // while
        }

    }   // Class DecayThread

}
