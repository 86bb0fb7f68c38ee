/*
 * Holds what a running node shares: the configuration, state, actor system, identity and trust
 * verifier are made in the constructor, while the manager and broadcaster are set later by
 * Shadowbox.start through package-private setters, so their getters return null until then. As
 * sensor listener it adds new sensor data to the state as target events; the other sensor
 * callbacks only log.
 */
package com.ellator.shadowbox;

import com.torredor.config.PortProtocol;
import com.torredor.config.ServerConfig;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.ellator.actorframework.ActorSystem;
import com.ellator.actorframework.AlarmManagingDispatchingActor;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.actors.broadcaster.Broadcaster;
import com.ellator.ssl.ShadownetTrustVerifier;
import com.ellator.state.MachineState;
import com.ellator.state.TargetData;
import com.ellator.ugs.UGSDataListener;

import java.net.BindException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The node's context: the shared resources of a running Shadowbox node; new sensor data becomes target events.
 */
public class ShadowboxContext implements CommonContext<ServerConfig>, UGSDataListener {

    private static final Logger logger = LoggerFactory.getLogger(ShadowboxContext.class);

    private final ServerConfig config;

    private final MachineState state;

    private final ActorSystem actorSystem;

    private final ServerIdentity localIdentity;

    private final ShadownetTrustVerifier trustVerifier;

    /**
     * Null until setManager; getAlarmManagingDispatchingActor returns this field.
     */
    private ShadowboxManager manager;

    private Broadcaster broadcaster;

    /**
     * Sets up the actor system for this node; no actor may be constructed before this.
     * @param config the node configuration
     */
    public ShadowboxContext(ServerConfig config) {
        this.config = config;
        // The actor system is built first because the local identity below uses its node address.
        actorSystem = ActorSystem.getDefault(config);
        actorSystem.setSocketLife(config.getSocketLife());
        actorSystem.setSocketTimeout(config.getSocketTimeout());
        actorSystem.setMaxOutboundConnectionAttempts(config.getMaxOutboundConnectionAttempts());
        localIdentity = new ServerIdentity(config.getDeviceName(), actorSystem.getNodeAddress(), true);
        // State and trust verifier receive this context while it is still being constructed, so
        // they come after the fields they could read through its getters; trustVerifier is still
        // null while MachineState is built.
        state = new MachineState(this);
        trustVerifier = new ShadownetTrustVerifier(this, false);
        trustVerifier.initialize();
    }

    void setManager(ShadowboxManager manager) {
        this.manager = manager;
    }

    void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public ServerConfig getConfig() {
        return config;
    }

    @Override
    public MachineState getState() {
        return state;
    }

    @Override
    public ActorSystem getActorSystem() {
        return actorSystem;
    }

    @Override
    public Broadcaster getBroadcaster() {
        return broadcaster;
    }

    @Override
    public ServerIdentity getLocalIdentity() {
        return localIdentity;
    }

    @Override
    public TargetPosition.TargetType getTargetType() {
        // The node reports itself as a NODE target.
        return TargetPosition.TargetType.NODE;
    }

    @Override
    public AlarmManagingDispatchingActor getAlarmManagingDispatchingActor() {
        return manager;
    }

    @Override
    public void announcePosition(TargetPosition tp) {
        // The event is stamped with the time of the call, not the position's own time; the
        // position also becomes the current one.
        TargetData td = new TargetData(System.currentTimeMillis(), tp);
        state.setCurrentPosition(tp);
        state.addTargetEvent(td);
    }

    @Override
    public ShadownetTrustVerifier getTrustVerifier() {
        return trustVerifier;
    }

    @Override
    public void setTime(String whereFrom, long t) {
        // Only logs the received time; nothing here changes a clock.
        logger.info("Time from " + whereFrom + ": " + new Date(t));
    }

    @Override
    public int getScaledJoystickPriority() {
        // Returns the configured priority unchanged; no scaling happens here.
        return config.getJoystickPriority();
    }

    @Override
    public void onNewSensorData(int sensorId, TargetData data) {
        // sensorId is not used: data from every sensor goes into the same state.
        state.addTargetEvent(data);
    }

    @Override
    public void onSensorTimeout(int sensorId) {
        logger.info("No sensor data on port " + sensorId);
    }

    @Override
    public void onBindError(PortProtocol proto, int port, BindException e) {
        logger.error("Unable to bind sensor port " + proto + " " + port + ": " + e.getMessage());
    }

    @Override
    public void onRebind(PortProtocol proto, int port) {
        logger.warn("Sensor port " + proto + " " + port + " bound again");
    }

    @Override
    public void onDataParseError(int sensorId, String errorText) {
        logger.error("Sensor data on port " + sensorId + " not parsed: " + errorText);
    }

    @Override
    public void onCoTReset() {
        logger.debug("No CoT data for ten seconds");
    }
}
