/*
 * Hosts the actors of one process, keyed by name, and routes each Message either to a local actor
 * or out over the network. A lazily created static default instance binds to the first free TCP
 * port at or above the actor-system base port and builds the outbound manager during construction.
 * The inbound manager exists only after initializeInbound, and the console receiver needs it
 * first. dispatch hands remote sends to thread pools, dispatchDirect sends on the caller's thread,
 * and a single-thread timer delivers delayed messages back to actors. Static per-camera counters
 * feed the where-call strings attached to messages.
 */
package com.ellator.actorframework;

import static com.ellator.actorframework.ActorSystemConstants.ACTOR_SYSTEM_PORT_START;
import static com.ellator.actorframework.ActorSystemConstants.MULTICAST_ADDRESS;
import static com.ellator.actorframework.ActorSystemConstants.SHADOWNET_BROADCAST_MESSAGE_PORT;
import static com.ellator.actorframework.ActorSystemConstants.VIDEOWALL_BROADCAST_MESSAGE_PORT;

import com.torredor.config.ServerConfig;
import com.torredor.util.ThreadTools;
import com.ellator.actorframework.net.InboundConnectionManager;
import com.ellator.actorframework.net.NetUtilities;
import com.ellator.actorframework.net.OutboundConnectionManager;
import com.ellator.shadowbox.messages.external.broadcaster.HeartbeatMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * The <code>ActorSystem</code> is responsible for the management of all Actors
 * within a VM instance. It is also responsible for the routing of all Messages
 * both originating from and destine for the local VM, including managing client
 * connections to other VMs across the LAN.
 * 
 */
public class ActorSystem {
    private static final Logger LOGGER = LoggerFactory.getLogger(ActorSystem.class.getName());
    /**
     * Shared default instance: setDefaultInetAddress replaces it outright, and otherwise the first
     * getDefault call creates it.
     */
    private static ActorSystem defaultInstance;
    private final InetSocketAddress nodeAddress;
    private final InetSocketAddress broadcastAddress;
    private final InetSocketAddress consoleAddress;
    private final int allNetworkBroadcastPort;
    private final int consoleBroadcastPort;
    private final NetworkInterface networkInterface;
    /**
     * Registry of local actors keyed by name. dispatchIntoNode reads it and
     * registerActor/unregisterActor write it. It is a concurrent map so that lookups and updates
     * from different threads do not corrupt it.
     */
    private final Map<String, Actor> actors = new ConcurrentHashMap<>();
    /**
     * Null until initializeInbound runs, which is why shutdown and initializeConsoleInbound check
     * it before use.
     */
    private InboundConnectionManager inbound;
    private OutboundConnectionManager outbound;
    /**
     * One thread runs every scheduled delivery, so delayed messages fire one after another and
     * never concurrently.
     */
    private final ScheduledExecutorService timer = Executors
            .newSingleThreadScheduledExecutor(ThreadTools.getThreadFactory("ActorSystemScheduler"));
    /**
     * The setters accept any value; out-of-range values are replaced by these defaults when the
     * matching getter is next read.
     */
    private int socketLife = 30_000;
    private int socketTimeout = 10_000;
    private int maxOutboundConnectionAttempts = 3;
    // this pool is used to send out non-heartbeat messages
    private final ExecutorService outPool = Executors.newCachedThreadPool(ThreadTools.getThreadFactory("ActorSystem-outbound"));
    // this pool is used to send out heartbeat messages
    private final ExecutorService heartBeatPool = Executors.newCachedThreadPool(ThreadTools.getHighPriorityThreadFactory("ActorSystem-heartbeats"));

    /**
     * Unconditionally replaces the default instance, discarding any earlier one.
     */
    public static void setDefaultInetAddress(InetAddress address) {
        defaultInstance = new ActorSystem(address);
    }

    /**
     * The config address is used only when no default exists yet; later calls return the existing
     * instance whatever config they pass.
     */
    public static ActorSystem getDefault(ServerConfig serverConfig) {
        if (defaultInstance == null) {
            defaultInstance = new ActorSystem(serverConfig.getIPAddress());
        }
        return defaultInstance;
    }

    public static ActorSystem getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new ActorSystem(NetUtilities.getFirstActiveIp4Address());
        }
        return defaultInstance;
    }

    private ActorSystem(InetAddress address) {
        // Probes upward from ACTOR_SYSTEM_PORT_START for a free TCP port; the port found here
        // fixes the value of getInstanceNumber.
        this(address, NetUtilities.getNextAvailableTcpPort(ACTOR_SYSTEM_PORT_START));
    }

    private ActorSystem(InetAddress address, int port) {
        this(new InetSocketAddress(address, port), NetUtilities.getInterfaceForIpAddress(address));
    }

    /**
     * The two multicast endpoints share one group address and differ only in port. Inbound is left
     * null here, while outbound is ready as soon as construction ends.
     */
    private ActorSystem(InetSocketAddress nodeAddress, NetworkInterface netInterface) {
        this.nodeAddress = nodeAddress;
        this.networkInterface = netInterface;
        this.allNetworkBroadcastPort = SHADOWNET_BROADCAST_MESSAGE_PORT; 
        this.consoleBroadcastPort = VIDEOWALL_BROADCAST_MESSAGE_PORT;
        this.broadcastAddress = new InetSocketAddress(MULTICAST_ADDRESS, allNetworkBroadcastPort);
        this.consoleAddress = new InetSocketAddress(MULTICAST_ADDRESS, consoleBroadcastPort);
        outbound = new OutboundConnectionManager(this);

    }

    /**
     * Port offset from the base, counted from 1: port 50000 gives 1, and port 50002 gives 3.
     */
    public int getInstanceNumber() {
        return nodeAddress.getPort() + 1 - ACTOR_SYSTEM_PORT_START;
    }

    /**
     * Returns the first broadcast address among this node's interface addresses.
     * InterfaceAddress.getBroadcast is null for IPv6 entries, so only an IPv4 entry can match. No
     * match, or a SocketException, surfaces as a RuntimeException.
     */
    private InetAddress findBroadcastAddress() {
        try {
            NetworkInterface ni = NetworkInterface.getByInetAddress(nodeAddress.getAddress());
            for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                InetAddress broadcast = ia.getBroadcast();
                if (broadcast != null) {
                    return broadcast;
                }
            }
            throw new RuntimeException("No broadcast address found for this interface");
        } catch (SocketException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creates and starts the inbound manager. Any failure is logged and rethrown as a
     * RuntimeException, so startup stops instead of carrying on without inbound.
     */
    public void initializeInbound(boolean multicastBindToPortOnly) {
        try {
            inbound = new InboundConnectionManager(this, multicastBindToPortOnly);
            inbound.start();
        } catch (Exception ex) {
            LOGGER.error("Error initializing ActorSystem inbound", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Does nothing unless initializeInbound has already run, since the console receiver is started
     * through the inbound manager.
     */
    public void initializeConsoleInbound(boolean multicastBindToPortOnly) {
        try {
            if(inbound != null) {
                inbound.startConsoleReciever();
            }
        } catch (Exception ex) {
            LOGGER.error("Error initializing ActorSystem console inbound", ex);
            throw new RuntimeException(ex);
        }
    }

    public InetSocketAddress getNodeAddress() {
        return nodeAddress;
    }

    public InetSocketAddress getBroadcastAddress() {
        return broadcastAddress;
    }

    public InetSocketAddress getConsoleAddress() {
        return consoleAddress;
    }

    /**
     * A null name is replaced by the actor's simple class name, which is also written back to the
     * actor. On a duplicate name, unregisterActor removes the existing entry under that name and
     * the put then stores the new actor, so the later registration wins.
     */
    void registerActor(Actor actor) {
        String name = actor.getName();
        if (name == null) {
            name = actor.getClass().getSimpleName();
            actor.setName(name);
        }
        if (actors.containsKey(name)) {
            unregisterActor(actor);
            LOGGER.error("An actor with name " + name + " is already registered. Unregistering the Actor");
        }

        actors.put(name, actor);
    }

    /**
     * Removes by name, so it drops whichever actor is currently registered under that name, not
     * necessarily this one.
     */
    void unregisterActor(Actor actor) {
        actors.remove(actor.getName());
    }

   /**
    * Manage an ongoing message reminder. Public so that implementing classes that are not Actors can 
    * schedule message reminders without being able to access the associated scheduler.
    * @param actor The actor which returns the Message
    * @param message The desired Message to be returned periodically
    * @param period The time units to use until posting
    * @param unit The TimeUnit enum
    * @return The scheduled message.
    */
    public ScheduledMessage sendPeriodicallyWithFixedDelay(Actor actor, Message message, long period, TimeUnit unit) {
        // The true flag here and the false in sendDelayed are the only difference between the two
        // helpers; both go through schedule.
        ScheduledMessage scheduledMessage = new ScheduledMessage(message, period, unit, true);
        schedule(actor, scheduledMessage);
        return scheduledMessage;
    }

   /**
    * Manage a one-time delayed sending of messages. Public so that implementing classes that are not Actors can 
    * schedule message reminders without being able to access the associated scheduler.
    * @param client The origin and final recipient of the Message
    * @param msg The desired Message to be returned after the delay
    * @param delay The time units to wait until posting
    * @param unit The TimeUnit enum
    * @return The scheduled message.
    */
    public ScheduledMessage sendDelayed(Actor client, Message msg, long delay, TimeUnit unit) {
        ScheduledMessage scheduledMessage = new ScheduledMessage(msg, delay, unit, false);
        schedule(client, scheduledMessage);
        return scheduledMessage;
    }

    /**
     * Submits one delayed run on the timer that hands the ScheduledMessage itself to the actor.
     * The future is stored on the message so holders of the returned ScheduledMessage can reach
     * it, for example to cancel it.
     */
    public void schedule(Actor actor, final ScheduledMessage scheduledMessage) {
        Runnable task = () -> actor.send(scheduledMessage);
        final ScheduledFuture<?> future = timer.schedule(task, scheduledMessage.getDelay(), scheduledMessage.getUnit());
        scheduledMessage.setFuture(future);
    }

    /**
     * Local messages are delivered on the caller's thread. Remote ones are sent from pool threads,
     * so the caller does not wait on the network. A message with no destination makes isLocal
     * throw IllegalArgumentException to the caller.
     */
    public void dispatch(Message message) {
        //account for if an actor sends null message
        if (message == null){
            LOGGER.debug("Unable to send out null message");
            return;
        }

        if (isLocal(message)) {
            dispatchIntoNode(message);
        } else if (message instanceof HeartbeatMessage) {
            heartBeatPool.execute(new ActorSystemDispatchRunnable(outbound,message,LOGGER));
        } else {
            outPool.execute(new ActorSystemDispatchRunnable(outbound,message,LOGGER));
        }
    }

    /**
     * Same routing as dispatch, except that a remote send runs on the calling thread and blocks
     * it. Send errors are logged and the message is dropped rather than thrown.
     */
    public void dispatchDirect(Message message) {
        //account for if an actor sends null message
        if (message == null) {
            LOGGER.debug("Unable to send out null message");
            return;
        }
        if (isLocal(message)) {
            dispatchIntoNode(message);
        } else {
            try {
                outbound.sendOut(message);
            } catch (IOException | ExecutionException ex) {
                LOGGER.error("Error sending out message " + message + " [" + message.getDestination().getNodeAddress() + "] ex: " + ex.getMessage());
            }
        }

    }

    /**
     * Looks up the destination's local actor name. An unknown name only logs a warning, and the
     * message is lost.
     */
    public void dispatchIntoNode(Message message) {
        String name = message.getDestination().getLocalActorName();
        if (actors.containsKey(name)) {
            actors.get(name).send(message);
        } else {
            LOGGER.warn("No actor with name " + name + " to receive message " + message);
        }
        
    }

    /**
     * A destination without a node address counts as local, as does one equal to this node's
     * address. Any other host or port, even the same host on another port, is remote.
     */
    private boolean isLocal(Message message) {
        ActorAddress address = message.getDestination();
        if (address == null) {
            throw new IllegalArgumentException("No destination address in message");
        }
        return address.getNodeAddress() == null || address.getNodeAddress().equals(nodeAddress);
    }

    public void shutdownConnection(InetSocketAddress address) {
        outbound.shutdownConnection(address);
    }

    /**
     * Stops the timer and interrupts the outbound send pool first, then closes outbound and, if
     * present, inbound connections. Finally it posts a ShutdownMessage to every registered actor,
     * tagged with this class's simple name and "shutdown".
     */
    public void shutdown() {
        timer.shutdown();
        outPool.shutdownNow();
        outbound.shutdown();
        if (inbound != null) {
            inbound.shutdown();
        }
        actors.values().stream().forEach(actor -> {
            ShutdownMessage shutdownMessage = new ShutdownMessage();
            shutdownMessage.setCallingActor(this.getClass().getSimpleName());
            shutdownMessage.setWhereCall("shutdown");
            actor.send(shutdownMessage);
        });
    }

    public NetworkInterface getNetworkInterface() {
        return networkInterface;
    }

    public int getNetworkBroadcastPort() {
        return allNetworkBroadcastPort;
    }

    public int getConsoleBroadcastPort() {
        return consoleBroadcastPort;
    }

    /**
     * Values below 100 count as unset: the default 30000 is written back and returned. Example:
     * after setSocketLife(50), getSocketLife() gives 30000.
     */
    public int getSocketLife() {
        if(socketLife < 100) {
            socketLife = 30_000;
        }
        return socketLife;
    }

    public void setSocketLife(int socketLife) {
        this.socketLife = socketLife;
    }

    /**
     * Values below 1000 fall back to 10000, which is stored back into the field.
     */
    public int getSocketTimeout() {
        if(socketTimeout < 1000) {
            socketTimeout = 10_000;
        }
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    /**
     * Zero or negative limits fall back to 3, which is stored back into the field.
     */
    public int getMaxOutboundConnectionAttempts() {
        if(maxOutboundConnectionAttempts <= 0) {
            maxOutboundConnectionAttempts = 3;
        }
        return maxOutboundConnectionAttempts;
    }

    public void setMaxOutboundConnectionAttempts(int maxOutboundConnectionAttempts) {
        this.maxOutboundConnectionAttempts = maxOutboundConnectionAttempts;
    }

    // per-camera serial numbers, indexed by the two digits at positions 2-3 of the camera name
    private static long cameraSerialNumbers[] = new long[30];

    /**
     * Synchronized on the class so that concurrent increments are not lost. The camera name must
     * be at least four characters long, and its characters at positions 2–3 must parse to 0–29;
     * for example "ab07" bumps slot 7. If they do not parse, slot 0 is bumped instead.
     */
    public static synchronized void incSerialNumber(String camera) {
        int idx = 0;

        try {
            idx = Integer.parseInt(camera.substring(2, 4));
        }
        catch (Exception ex) {
            System.out.println("##### camera [" + camera + "] [" + camera.substring(2, 4) + "]");
        }

        cameraSerialNumbers[idx] = cameraSerialNumbers[idx] + 1;
    }

    /**
     * Builds serial:camera:preset:state:millis, choosing the counter slot the same way
     * incSerialNumber does. Example: after two increments for "ab07", preset "P1" and state
     * "Armed" give "2:ab07:P1:Armed:" followed by the current epoch milliseconds.
     */
    public static String makeWhereCall(String camera, String preset, String state) {
        int idx = 0;

        try {
            idx = Integer.parseInt(camera.substring(2, 4));
        }
        catch (Exception ex) {
            System.out.println("##### camera [" + camera + "] [" + camera.substring(2, 4) + "]");
        }

        return "" + cameraSerialNumbers[idx] + ":" + camera + ":" + preset + ":" + state + ":" + System.currentTimeMillis();
    }

    public static void setWhereCall(Message msg, String camera, String preset, String state, Logger lgr) {
        msg.setWhereCall(ActorSystem.makeWhereCall(camera, preset, state));
    }
}
