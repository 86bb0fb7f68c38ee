/*
 * Starts a FriendlyTrackingServer on the framework's tracking port and prints each add, update and
 * remove callback. The server's threads keep the process alive after main returns.
 */
package com.torredor.friendlytracking;

import com.ellator.actorframework.ActorSystemConstants;

/**
 * The standalone test program for the FriendlyTrackingServer, FriendEntry, and FriendUpdate classes.
 */
public class FriendlyTest {

    /**
     * FriendUpdate.main sends its datagrams to this same port.
     */
    public static final int port = ActorSystemConstants.kFriendlyTrackingServerPort;

    public static void main(String[] args) {

        System.out.println("Starting server on port [" + port + "]");
        FriendlyTrackingServer server = new FriendlyTrackingServer(port);
        // Threads start before the listener is attached, so a friendly added in that window gets
        // no add line here, though its later updates still print.
        server.startThreads();
        server.addFriendlyTrackingListener(new FriendlyTrackingListener() {

            @Override
            public void onFriendlyAdded(FriendEntry friendEntry) {
                System.out.println("onFriendlyAdded(" + friendEntry.getId() + ", " + friendEntry.getLat() + ", " + friendEntry.getLon() + ")");
            }

            @Override
            public void onFriendlyRemoved(FriendEntry friendEntry) {
                System.out.println("onFriendlyRemoved(" + friendEntry.getId() + ")");
            }

            @Override
            public void onFriendlyUpdated(FriendEntry friendEntry) {
                System.out.println("onFriendlyUpdated(" + friendEntry.getId() + ", " + friendEntry.getLat() + ", " + friendEntry.getLon() + ")");
            }

        });
    }

}
