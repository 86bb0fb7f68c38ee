/*
 * Describes a server by name, by whether it is a shadowbox and by its startup time, all fixed at
 * construction. It also holds a run state, a last-update time and a last-config time, which the
 * setters can change after the message is built.
 */
package com.ellator.shadowbox.messages.external.broadcaster;

import com.ellator.actorframework.Message;
import com.ellator.statesync.RunState;

public class HeartbeatMessage extends Message {
    private static final long serialVersionUID = 373104865L;

    private final String serverName;
    private final boolean isShadowbox;
    /**
     * Starts as STARTUP until setRunState replaces it.
     */
    private RunState runState = RunState.STARTUP;
    private final long startupTime;
    /**
     * Stays Long.MIN_VALUE until setLastUpdate is called; volatile, so a write from one thread is
     * seen by readers on other threads.
     */
    private volatile long lastUpdate = Long.MIN_VALUE;
    private volatile long lastConfig = 0L;

    public HeartbeatMessage(String serverName, boolean isShadowbox, long startupTime) {
        this.serverName = serverName;
        this.isShadowbox = isShadowbox;
        this.startupTime = startupTime;
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public String toString() {
        // Example: the name "alpha" with lastUpdate 42 hands the helper the text
        // alpha@<reply-to>#42.
        return toString(serverName + "@" + getReplyTo() + "#" + lastUpdate );
    }

    public boolean isAShadowbox() {
        return isShadowbox;
    }

    public RunState getRunState() {
        return runState;
    }

    public void setRunState(RunState runState) {
        this.runState = runState;
    }

    public long getStartupTime() {
        return startupTime;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public long getLastConfig() {
        return lastConfig;
    }

    public void setLastConfig(long lastConfig) {
        this.lastConfig = lastConfig;
    }
}
