/*
 * Base class for a message-driven worker. Callers queue messages with send, and one dedicated
 * thread created by start runs initialize, then takes messages one at a time and passes them to
 * the subclass's onMessage. ScheduledMessage wrappers are unwrapped, dropped when cancelled and
 * handed back to the system when periodic. A ShutdownMessage runs the shutdown hook, unregisters
 * the actor and ends the loop. The running and started flags are shared between sending threads
 * and the loop thread. When the inbox backs up, send logs a warning, restarts a dead loop thread
 * and can discard the whole queue.
 */
package com.ellator.actorframework;

import com.torredor.ManagedDevice;
import com.torredor.util.ThreadTools;

import java.util.Formatter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Actor {

    private final ActorSystem system;
    private String name;
    private final LinkedBlockingDeque<Message> inbox = new LinkedBlockingDeque<>();
    private volatile boolean running = false;
    private volatile boolean started = false;
    /**
     * Set by InboxCountdown one minute after a countdown is submitted. A later backlogged send
     * that finds it true purges the inbox, and any send at or below the backlog threshold resets
     * it to false.
     */
    private volatile boolean slow = false;
    private boolean purgeIfBehind = false;
    protected final Logger actorLogger;
    protected final Logger messageLogger;
    private final ActorAddress thisAddress;
    private final ExecutorService countdownPool;
    private int threadPriority = Thread.NORM_PRIORITY;
    private boolean slowFlag = false;

    private Thread messageLoopThread = null;
    /**
     * The last message taken by the loop thread. send names its type in backlog warnings and skips
     * the backlog check entirely until the loop has taken at least one message.
     */
    private Message lastMessage = null;

    public Actor(String name, ActorSystem system) {
        this.name = name;
        this.system = system;
        // registerActor receives this actor before its countdown pool, loggers and address fields
        // are assigned.
        system.registerActor(this);
        // created after the name is set so the thread name carries it
        countdownPool = Executors.newSingleThreadExecutor(ThreadTools.getLowPriorityThreadFactory(getName() + "-qCheck"));
        actorLogger = LoggerFactory.getLogger(Actor.class.getName() + "." + getName());
        messageLogger = LoggerFactory.getLogger(actorLogger.getName() + "<message");
        // The address and the logger names are fixed from the name held at construction, so a
        // later setName changes neither.
        thisAddress = new ActorAddress(system.getNodeAddress(), getName());
    }

    public Actor(String name) {
        this(name, ActorSystem.getDefault());
    }

    public Actor() {
        this(null, ActorSystem.getDefault());
    }

    /**
     * @param in to set the purge if behind value
     */
    public void setPurgeIfBehind(boolean in) {
        this.purgeIfBehind = in;
    }

    /**
     * @return the purgeIfBehind
     */
    public boolean getPurgeIfBehind() {
        return this.purgeIfBehind;
    }

    public Actor(ActorSystem system) {
        this(null, system);
    }

    private class InboxCountdown implements Runnable {

        @Override
        public void run() {
            try {
                // Sleeps one minute (1 * 60 * 1000 ms). The pool is single-threaded, so countdowns
                // submitted by repeated backlogged sends run one after another.
                Thread.sleep(1 * 60 * 1000);
                slow = true;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                actorLogger.error("Inbox Countdown Exception", e);
            }
        }

    }

    /**
     *
     * @param name new name of the Actor
     */
    void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public ActorAddress getAddress() {
        return thisAddress;
    }

    public ActorSystem getSystem() {
        return system;
    }

    public Logger getActorLogger() {
        return actorLogger;
    }

    public Logger getMessageLogger() {
        return messageLogger;
    }

    /**
     * Unwraps a ScheduledMessage so that logs name the message it carries rather than the wrapper.
     */
    private Message getCoreMessage(Message message) {
        if (message instanceof ScheduledMessage) { // Store the inner message
            return ((ScheduledMessage) message).getMessage();
        } else {
            return message;
        }
    }

    private void dumpInbox() {
        int cnt = 0;
        for (Message msg : inbox) {
            // Prints to standard output, numbering queued messages from 1. Iterating the deque
            // leaves every message in place.
            System.out.println("\tMessage[" + ++cnt + "] Type: [" + getCoreMessage(msg).toString()
                    + "] From: [" + msg.getReplyTo()
                    + "] To: [" + msg.getDestination()
                    + "] Message: [" + msg.toString() + "]");
        }
    }

    public void send(Message message) {
        if (message == null) {
            return;
        }
        // Messages that arrive before start or after the loop has stopped are still queued; they
        // only cause a warning.
        if (!running) {
            String type = getCoreMessage(message).toString();
            actorLogger.warn(String.format("Got message from %s while not running: %s", message.getCallingActor(), type));
        }
        inbox.add(message);
        message.flagSent();
        // The backlog threshold is four messages per available processor. With 8 processors, the
        // check fires once the inbox holds 33 or more messages.
        if (this.lastMessage != null && inbox.size() > Runtime.getRuntime().availableProcessors() * 4) {
            String firstName = getCoreMessage(inbox.peekFirst()).getClass().getSimpleName();
            String lastName = getCoreMessage(inbox.peekLast()).getClass().getSimpleName();
            this.messageLogger.warn(String.format("Messages in queue : %d Slow: %s Last: %s, last message received: %s",
                    inbox.size(), firstName, lastName, this.lastMessage.getClass().getSimpleName()));
            // If the loop thread has ended, both flags are cleared first because start throws
            // while started is true. The new thread keeps the existing inbox.
            if (!this.messageLoopThread.isAlive()) {
                this.messageLogger.error("Actor [" + name + "] has died! Trying to restart");
                this.started = false;
                this.running = false;
                this.start();
                this.messageLogger.error("Actor [" + name + "] has been restarted");
            }
            if (!slowFlag) {
                slowFlag = true;
            }
            // Without purgeIfBehind, a backlogged send starts a countdown, and a later backlogged
            // send after it has finished clears the queue. With purgeIfBehind, every backlogged
            // send clears it.
            if (!slow && !purgeIfBehind) {
                countdownPool.submit(new InboxCountdown());
            } else {
                clearInbox();
                slow = false;
            }
        } else {
            slow = false;
        }
    }

    /**
     * Drops every queued message unprocessed. A message the loop has already taken is still
     * handled.
     */
    protected void clearInbox() {
        this.inbox.clear();
        this.messageLogger.error("Purging Messages In Queue");
    }

    /**
     * Sends the given message to this actor after a delay.
     *
     * @param message the message to send
     * @param delay the delay before sending
     * @param unit the unit of the delay
     * @return the scheduled message
     */
    public ScheduledMessage sendDelayed(Message message, long delay, TimeUnit unit) {
        return system.sendDelayed(this, message, delay, unit);
    }

    /**
     * Sends the given message to this actor repeatedly with a fixed delay.
     *
     * @param message the message to send
     * @param period the delay between sends
     * @param unit the unit of the period
     * @return the scheduled message
     */
    public ScheduledMessage sendPeriodicallyWithFixedDelay(Message message, long period, TimeUnit unit) {
        return system.sendPeriodicallyWithFixedDelay(this, message, period, unit);
    }

    /**
     * Unlike send, this hands the message to the system for dispatch instead of queuing it in this
     * actor's inbox.
     */
    public void sendOut(Message message) {
        system.dispatch(message);
    }

    private void messageLoop() {
        while (running) {
            try {
                //block 'till we have something
                lastMessage = inbox.take();
                processMessage(lastMessage);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                actorLogger.warn("Exception processing message in actor " + name, e);
                running = false; // interrupted: leave the message loop
            }
        }
        actorLogger.warn("Actor [" + name + "] stopping");
    }

    protected void processShutdown() {
        actorLogger.warn("Shutting down Actor " + this.getClass().getSimpleName());
        shutdown();
        // The flag is cleared on the loop thread itself, so the loop exits once this message
        // returns instead of blocking on take again.
        running = false; // Stop the message loop.
        system.unregisterActor(this);
    }

    private void processMessage(Message message) {
        try {
            if (message instanceof ShutdownMessage) { // shutdown
                logReceivedMessage(message);
                try (Formatter f = new Formatter()) {
                    f.format("Actor %1s received ShutdownMessage from %2s function %3s; shutting down",
                            name, message.getCallingActor(), message.getWhereCall());
                    actorLogger.warn(f.toString());
                    processShutdown();
                }
            } else if (message instanceof ScheduledMessage) { // If we have a scheduled Message, handle it.
                ScheduledMessage scheduled = (ScheduledMessage) message;
                // if the message has been cancelled, ignore it.
                if (!scheduled.isCancelled()) {
                    onMessage(scheduled.getMessage());
                    // If the message is periodic, reschedule it.
                    if (scheduled.isPeriodic()) {
                        // A periodic message is handed back to the system only after onMessage
                        // returns. Once it is cancelled it is neither handled nor rescheduled,
                        // which ends the repetition.
                        system.schedule(this, scheduled);
                    }
                }
            } else { //handle normally
                actorLogger.trace("ProcessMessage (" + this.getClass().getName() + "): " + message);
                onMessage(message);
            }
        } catch (Exception e) {
            actorLogger.warn("Exception processing message in actor " + name, e);
        }
    }

    protected void logReceivedMessage(Message message) {
        // The logger name is built per message type. For an actor named Poller receiving a Ping,
        // it is com.ellator.actorframework.Actor.Poller<message<Ping, so log levels can be set per
        // actor and per message class.
        Logger logger = LoggerFactory.getLogger(messageLogger.getName() + "<" + message.getClass().getSimpleName());
        logger.info(message.toString());
    }

    public boolean isActive() {
        // True only after start and before the loop stops, whether by shutdown or by interrupt.
        return started && running;
    }

    public void setThreadPriority(int priority) {
        threadPriority = priority;
    }

    /**
     * The synchronized check stops two concurrent calls from both creating a loop thread. After a
     * shutdown, started stays true, so this throws unless send's restart path cleared it.
     */
    public synchronized void start() {
        if (started) {
            throw new IllegalStateException("Actor " + this + " was already started; cannot start again");
        }
        started = true;
        running = true;
        // initialize runs on the new thread before the first take, so messages queued earlier wait
        // until it returns.
        Runnable runnable = () -> {
            initialize();
            messageLoop();
        };
        messageLoopThread = ThreadTools.getThread(runnable, "Actor-" + name);
        // The priority is read only here, so setThreadPriority must be called before start, or
        // before a restart from send, to have any effect.
        messageLoopThread.setPriority(threadPriority);
        messageLoopThread.start();
    }

    protected abstract void onMessage(Message message);

    protected void initialize() {
    }

    /**
     * This default hook releases the countdown pool. It runs on the loop thread during
     * processShutdown, before the actor is unregistered.
     */
    protected void shutdown() {
        this.countdownPool.shutdown();
    }

    public void shutdownOneDevice(ManagedDevice managedDevice) {
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean hasStarted() {
        return started;
    }

}
