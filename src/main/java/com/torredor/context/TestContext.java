/*
 * Supplies a CommonContext for standalone runs. The constructor builds a MachineState bound to
 * this context, prepares the default ActorSystem for inbound traffic, creates and initializes a
 * trust verifier, then sets a fixed local identity. An announced position goes into the
 * MachineState both as the current position and as a timestamped target event. Several members
 * return fixed values: target type is CONFIRMED, broadcaster and alarm actor are null, setTime
 * ignores its input, and joystick priority is 0.
 */
package com.torredor.context;

import com.torredor.config.CommonConfig;
import com.torredor.latlon.TargetPosition;
import com.ellator.actorframework.ActorSystem;
import com.ellator.actorframework.AlarmManagingDispatchingActor;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.actors.broadcaster.Broadcaster;
import com.ellator.ssl.ShadownetTrustVerifier;
import com.ellator.state.MachineState;
import com.ellator.state.TargetData;
import com.ellator.voice.RadioDriver;

public class TestContext implements CommonContext {

    private final CommonConfig config;

    private final MachineState state;

    private RadioDriver waveRelayDriver;

    private ServerIdentity localIdentity;

    // Trust verifier used for validating certificates during SSL handshake.
    private final ShadownetTrustVerifier trustVerifier;


    /**
     * The identity is set last, so getLocalIdentity returns null while the state and trust
     * verifier are being built.
     */
    public TestContext(CommonConfig config) {
        this.config = config;
        state = new MachineState(this);

        ActorSystem.getDefault().initializeInbound(true);
        trustVerifier = new ShadownetTrustVerifier(this, true);
        trustVerifier.initialize();
        setLocalIdentity(new ServerIdentity("TestContext", ActorSystem.getDefault().getNodeAddress(), true));
    }

    /**
     * Declared final because the constructor calls it, so a subclass cannot override it and run
     * before its own fields are set.
     */
    public final void setLocalIdentity(ServerIdentity serverIdentity) {
        localIdentity = serverIdentity;
    }

    @Override
    public CommonConfig getConfig() {
        return config;
    }

    @Override
    public MachineState getState() {
        return state;
    }

    @Override
    public ServerIdentity getLocalIdentity() {
        return localIdentity;
    }

    @Override
    public TargetPosition.TargetType getTargetType() {
        return TargetPosition.TargetType.CONFIRMED;
    }

    @Override
    public void announcePosition(TargetPosition tp) {
        // The event is stamped with the wall-clock time of the announcement, not any time carried
        // by tp.
        TargetData td = new TargetData(System.currentTimeMillis(), tp);
        state.setCurrentPosition(tp);
        state.addTargetEvent(td);
    }

    @Override
    public ShadownetTrustVerifier getTrustVerifier() {
        return trustVerifier;
    }

    @Override
    public ActorSystem getActorSystem() {
        // This is the same process-wide default system that the constructor initialized for
        // inbound traffic.
        return ActorSystem.getDefault();
    }

    @Override
    public Broadcaster getBroadcaster() {
        return null;
    }

    @Override
    public void setTime(String whereFrom, long t) {
        // Not used for this application
    }

    @Override
    public int getScaledJoystickPriority() {
        // Not used for this application
        return 0;
    }

    @Override
    public AlarmManagingDispatchingActor getAlarmManagingDispatchingActor() {
        return null;
    }
}
