package com.ellator.actorframework;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Run a message on a timer. This message can be used to periodically re-run
 * another message on a timer. The other message can be cancelled without
 * waiting for any scheduled re-transmission to occur.
 */
public class ScheduledMessage extends Message {

    private static final long serialVersionUID = -1630572235L;

    private final Message message;

    private final long delay;

    private final TimeUnit unit;

    private final boolean periodic;

    /**
     * volatile makes a cancel made on one thread visible to the thread that runs the schedule.
     */
    private volatile boolean cancelled = false;

    private volatile ScheduledFuture<?> future;

    public ScheduledMessage(Message message, long delay, TimeUnit unit, boolean periodic) {
        this.message = message;
        this.delay = delay;
        this.unit = unit;
        this.periodic = periodic;
    }

    public ScheduledMessage(Message message, long delay, TimeUnit unit) {
        // A message built without the flag runs once rather than periodically.
        this(message, delay, unit, false);
    }

    public Message getMessage() {
        return message;
    }

    public long getDelay() {
        return delay;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    public boolean isPeriodic() {
        return periodic;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    /**
     * Stop scheduling the background message.
     */
    public void cancel() {
        // The flag is set first, so a run already underway can see isCancelled. If no future is
        // set yet, only the flag records the cancel. cancel(true) also interrupts a running task.
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
