/*
 * Contract for dismissing alarms and for sending storage updates to an actor address, either at
 * once or after a delay in the given unit.
 */
package com.ellator.actors.disk;

import com.ellator.actorframework.ActorAddress;
import com.ellator.state.Alarm;

import java.util.concurrent.TimeUnit;

public interface AlarmManager {

    /**
     * Callers in this package treat a true result as a completed dismissal.
     */
    public boolean dismissAlarm(final Alarm alarm, final boolean sendUpdate, final boolean changeDatabase, 
            final boolean logHistory, final String dismissedUser, final String dismissedReason, final boolean informLocalSubscribers);
    
    public void sendStorageUpdate(final ActorAddress replyAddress);
    
    public void sendDelayedStorageUpdate(final ActorAddress replyAddress, final int delay, final TimeUnit unit);

}
