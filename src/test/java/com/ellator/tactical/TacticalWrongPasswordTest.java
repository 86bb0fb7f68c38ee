/*
 * Starts a node whose password differs from the one its TaccsServer was started with, then raises
 * an alarm. It checks that the refusal is recorded as a TSC alarm described "Bad Token..." with
 * its XML file written, that the raised alarm keeps no tactical reference and that the server
 * holds no documents.
 */
package com.ellator.tactical;

import static org.junit.jupiter.api.Assertions.*;

import com.ellator.shadowbox.ShadowboxContext;
import com.ellator.state.Alarm;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.tactical.TaccsServer;

/**
 * The node configured for the TACCS stand-in with a wrong password.
 */
class TacticalWrongPasswordTest {

    @Test
    void refusedLoginRaisesTheConnectionAlarm() throws Exception {
        TaccsServer taccs = new TaccsServer("127.0.0.3", 0, "node1", "right", null);
        taccs.start();
        try {
            // start still returns here: it waits only for the certificate alarm, not for a
            // successful login.
            ShadowboxContext context = TacticalNode.start(taccs, "wrong");
            Alarm alarm = TacticalNode.raise(context);
            // Matches on both the TSC name prefix and the Bad Token description start.
            Alarm refused = TacticalNode.waitFor(() -> context.getState().getAllAlarms().stream()
                    .filter(a -> a.getAlarmName().startsWith("TSC") && a.getDescription().startsWith("Bad Token"))
                    .findFirst().orElse(null));
            // refused is non-null here, since waitFor only returns a non-null value.
            TacticalNode.waitFor(() -> new File(refused.getXMLPath()).exists() ? true : null);
            assertTrue(alarm.getTacticalReferences().isEmpty());
            assertTrue(taccs.getDocuments().isEmpty());
        } finally {
            // The server is stopped even when start or an assertion fails.
            taccs.stop();
        }
    }
}
