package com.torredor.context;

import com.torredor.config.CommonConfig;
import com.torredor.latlon.TargetPosition;
import com.ellator.actorframework.ActorSystem;
import com.ellator.actorframework.AlarmManagingDispatchingActor;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.actors.broadcaster.Broadcaster;
import com.ellator.ssl.ShadownetTrustVerifier;
import com.ellator.state.MachineState;

/**
 * Provides a way for various components in the system to share common resources.
 */
public interface CommonContext<T extends CommonConfig> {

    /**
     * Returns the complete static configuration for this runtime.
     * @return The static configuration for this runtime.
     */
    public T getConfig();

    /**
     * Returns the MachineState for this runtime, which contains all the current
     * dynamic state data for various parts of the application.
     * @return The current MachineState.
     */
    public MachineState getState();

    /**
     * Returns the ActorSystem for this runtime.
     * @return The ActorSystem.
     */
    public ActorSystem getActorSystem();
    
    /**
     * Returns the Broadcaster for this runtime.
     * @return The Broadcaster.
     */
    public Broadcaster getBroadcaster();
    
    /**
     * Returns the identity of this station.
     * @return The server identity.
     */
    public ServerIdentity getLocalIdentity();

    /**
     * Kind of position this runtime reports; TestContext always returns CONFIRMED.
     */
    public TargetPosition.TargetType getTargetType();

    /**
     * Callers must handle null; TestContext returns null.
     */
    public AlarmManagingDispatchingActor getAlarmManagingDispatchingActor();

    /**
     * Announces a new position.
     * @param tp The position to announce
     */
    public void announcePosition(TargetPosition tp);

    /**
     * Used to validate certificates during the SSL handshake.
     */
    public ShadownetTrustVerifier getTrustVerifier();

    /**
     * Set the current time.
     * @param whereFrom Where the time came from
     * @param t Current system time in millis
     */
    public void setTime(String whereFrom, long t);


    /**
     * TestContext always returns 0.
     */
    public int getScaledJoystickPriority();

}
