/*
 * Periodically announces this node with heartbeat messages sent over UDP. initialize builds one
 * heartbeat aimed at the system broadcast address and, through buildHubConnection, one copy per
 * configured relay address. startPush then schedules a PushHeartbeatMessage with fixed delay, and
 * each delivery sends the broadcast heartbeat and every relay copy. The setters write run state,
 * last update index and config time into all of these messages, so the next push carries the new
 * values. buildHubConnection reads the broadcast heartbeat, so initialize must have created it
 * first.
 */
package com.ellator.actors.broadcaster;

import com.ellator.actorframework.ActorSystemConstants;
import com.torredor.context.CommonContext;
import com.ellator.actorframework.ActorAddress;
import com.ellator.actorframework.DispatchingActor;
import com.ellator.actorframework.MessageHandler;
import com.ellator.actorframework.ScheduledMessage;
import com.ellator.shadowbox.messages.external.broadcaster.HeartbeatMessage;
import com.ellator.statesync.RunState;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Broadcaster extends DispatchingActor {

    private static final Logger logger = LoggerFactory.getLogger(Broadcaster.class);

    private final CommonContext context;

    private ScheduledMessage pushHeartbeat;

    private HeartbeatMessage heartbeat = null;

    private final boolean isShadowbox;

    /**
     * Per-relay heartbeats, rebuilt by buildHubConnection and read on every push and by each
     * setter.
     */
    private final List<HeartbeatMessage> directHeartbeats = Collections.synchronizedList(new ArrayList<>());

    public Broadcaster(CommonContext context, boolean isShadowbox) {
        this.context = context;
        this.isShadowbox = isShadowbox;
    }

    
    @Override   
    protected void initialize() {
        super.initialize();
        String serverName = context.getConfig().getDeviceName();
        long startupTime = System.currentTimeMillis();
        logger.warn("Initializing Heartbeat " + serverName + (isShadowbox ? " as node." : " as interface"));
        heartbeat = new HeartbeatMessage(serverName, isShadowbox, startupTime);
        heartbeat.setDestination(new ActorAddress(getSystem().getBroadcastAddress(), "HeartbeatListener"));
        heartbeat.setReplyTo(new ActorAddress(getSystem().getNodeAddress(), "HeartbeatListener"));
        heartbeat.setCallingActor(serverName+"-Multicast");
        heartbeat.setUseUDP(true);
        buildHubConnection();
        startPush();
    }

    /**
     * Clears the list first, so a second call replaces the relay heartbeats instead of adding
     * more. With no relay config the list stays empty and only the broadcast heartbeat goes out.
     * Each copy shares server name and startup time with the broadcast heartbeat and targets the
     * fixed broadcast-message port.
     */
    public void buildHubConnection() {
        String serverName = heartbeat.getServerName();
        long startupTime = heartbeat.getStartupTime();
        directHeartbeats.clear();
        if (context.getConfig().getRelayConfig() != null) {
            for (String address: context.getConfig().getRelayConfig().getRelayAddresses())  {
                HeartbeatMessage message= new HeartbeatMessage(serverName, isShadowbox, startupTime);
                message.setDestination(new ActorAddress(new InetSocketAddress(address, ActorSystemConstants.SHADOWNET_BROADCAST_MESSAGE_PORT), "HeartbeatListener"));
                message.setReplyTo(new ActorAddress(getSystem().getNodeAddress(), "HeartbeatListener"));
                message.setCallingActor(serverName+"-Point");
                message.setUseUDP(true);
                directHeartbeats.add(message);            
            }   
        }    
    }

    public void startPush() {
        // Cancelling the earlier schedule first means a second call reschedules with the currently
        // configured interval instead of leaving two pushes running.
        if (pushHeartbeat != null) {
            pushHeartbeat.cancel();
            pushHeartbeat = null;
        }

        long interval = context.getConfig().getHeartbeat();

        pushHeartbeat =  sendPeriodicallyWithFixedDelay(new PushHeartbeatMessage(), interval, TimeUnit.MILLISECONDS);
    }

    @MessageHandler
    protected void onMessage(PushHeartbeatMessage push) {
        sendOut(heartbeat);
        // Loops over a snapshot so that a rebuild of the list during the loop cannot disturb it.
        ArrayList<HeartbeatMessage> direct = new ArrayList<>(directHeartbeats);
        for (HeartbeatMessage message : direct)  {
            sendOut(message);
        }         
    }

    @Override
    protected void shutdown() {
        super.shutdown();
        if (pushHeartbeat != null) {
            pushHeartbeat.cancel();
        }        
    }


    public RunState getRunState() {
        if (heartbeat != null) {
            return heartbeat.getRunState();
        }
        // Until initialize has created the heartbeat, the state reads as RUNNING.
        return RunState.RUNNING;
    }

    public void setRunState(RunState runState) {
        actorLogger.error("Setting run state to " + runState);
        if (heartbeat != null) {
            actorLogger.error("Setting run state to " + runState);
            heartbeat.setRunState(runState);
        }
        // Relay copies are updated even while the broadcast heartbeat is still null.
        for (HeartbeatMessage message : directHeartbeats)  {
            message.setRunState(runState);
        }        
    }

    public void setLastUpdateIndex(long index) {
        actorLogger.debug("Updating index to " + index);
        if (heartbeat != null) {
            heartbeat.setLastUpdate(index);
        }
        for (HeartbeatMessage message : directHeartbeats)  {
            message.setLastUpdate(index);
        }        
    }

    public void indicateNewConfig() {
        long now = System.currentTimeMillis();
        if (heartbeat != null) {
            actorLogger.info("Updating config to " + now);
            heartbeat.setLastConfig(now);
        }
        for (HeartbeatMessage message : directHeartbeats)  {
            message.setLastConfig(now);
        }        
    }

}
