/*
 * Helpers shared by the tactical tests. start configures and boots a node whose tactical service
 * points at a given TaccsServer, and it authorizes that server's certificate fingerprint once the
 * certificate alarm appears. raise provokes a fresh alarm by sending ClearSystemStatesMessage and
 * returns it. waitFor polls a supplier until it gives a non-null value. start must run first,
 * because raise and the tests' assertions work on the context it returns.
 */
package com.ellator.tactical;

import com.torredor.config.ServerConfig;
import com.torredor.config.TacticalServiceConfig;
import com.torredor.latlon.LatLon;
import com.torredor.util.XML.XMLTools;
import com.ellator.shadowbox.Shadowbox;
import com.ellator.shadowbox.ShadowboxContext;
import com.ellator.shadowbox.messages.external.shadowboxmgr.ClearSystemStatesMessage;
import com.ellator.ssl.AuthorizeKeyMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import standin.tactical.TaccsServer;

/**
 * A node started for the TACCS stand-in, as a user configures it, with the stand-in's certificate accepted.
 */
class TacticalNode {

    /**
     * Only the password varies between callers, and it is stored in the config after
     * XMLTools.getEncrypted. The method returns after the authorization is sent and a short pause,
     * not after a login succeeds.
     */
    static ShadowboxContext start(TaccsServer taccs, String password) throws Exception {
        ServerConfig config = new ServerConfig();
        config.setDeviceName("node-tactical");
        // Alarm files go under a newly created temporary directory in the working directory, so
        // each start gets its own directory.
        config.setAlarmPath(Files.createTempDirectory(Paths.get("").toAbsolutePath(), "alarms").toString());
        config.setLocation(new LatLon(38.8895, -77.0352));
        TacticalServiceConfig tactical = config.getTacticalServiceConfig();
        tactical.setEnabled(true);
        // Uses the port the TaccsServer reports, which matters when it was started on port 0.
        tactical.setServerURL("https://127.0.0.3:" + taccs.getPort());
        tactical.setUsername("node1");
        tactical.setPassword(XMLTools.getEncrypted(password));
        ShadowboxContext context = Shadowbox.start(config);
        // the driver's first login meets the unknown certificate; the operator accepts it
        waitFor(() -> context.getState().getAllAlarms().stream().anyMatch(a -> a.getAlarmType() == AlarmType.CERTIFICATE_ALARM
                && taccs.getFingerprint().equals(a.getDescription())) ? true : null);
        context.getAlarmManagingDispatchingActor().send(new AuthorizeKeyMessage(taccs.getFingerprint()));
        // Fixed 300 ms pause after sending the authorization; nothing here waits for it to be
        // handled.
        Thread.sleep(300);
        return context;
    }

    /** Raises an alarm on the node the way a console does (Clear System States) and returns it. */
    static Alarm raise(ShadowboxContext context) {
        // Snapshots the alarms already present so an older Clear System State alarm is not taken
        // for the new one; the Set lookup depends on Alarm's equals and hashCode.
        Set<Alarm> before = context.getState().getAllAlarms().stream().collect(Collectors.toSet());
        context.getAlarmManagingDispatchingActor().send(new ClearSystemStatesMessage());
        // Matches the exact description "Clear System State" together with absence from the
        // snapshot.
        return waitFor(() -> context.getState().getAllAlarms().stream()
                .filter(a -> !before.contains(a) && "Clear System State".equals(a.getDescription())).findFirst().orElse(null));
    }

    /**
     * Calls the supplier up to 100 times with 100 ms sleeps after each null, so it gives up after
     * about 10 seconds plus the time the calls take, then throws AssertionError.
     */
    static <T> T waitFor(Supplier<T> what) {
        for (int i = 0; i < 100; i++) {
            T found = what.get();
            if (found != null) {
                return found;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling continues; with the flag set, each
                // later sleep throws at once, so the remaining tries run without pausing.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out");
    }
}
