package com.torredor.friendlytracking;

/**
 * The callback API for the FriendlyTrackingServer.
 *
 */
public interface FriendlyTrackingListener {

    /**
     * Adds and updates are called on the receive thread and removals on the decay thread, so
     * implementations must tolerate both threads.
     */
    public void onFriendlyAdded(FriendEntry friendEntry);
    public void onFriendlyRemoved(FriendEntry friendEntry);
    public void onFriendlyUpdated(FriendEntry friendEntry);

}
