/*
 * Runnable that, when run, has the parent actor send a storage update to the stored destination
 * address.
 */
package com.ellator.actorframework;

public class SendStorageSpaceInfoRunnable implements Runnable {

    ActorAddress destination;
    AlarmManagingDispatchingActor parent;

    public SendStorageSpaceInfoRunnable(ActorAddress in_destination, AlarmManagingDispatchingActor in_parent) {
        destination = in_destination;
        parent = in_parent;
    }

    @Override
    public void run() {
        parent.sendStorageUpdate(destination);
    }
}
