/*
 * Message tying a screen key to a process identifier string and a start time held as a long; all
 * three are final and are read back unchanged through the getters.
 */
package com.ellator.shadowbox.messages.external.broadcaster;

import com.ellator.actorframework.Message;

public class ConsoleCoordinationMessage extends Message {
    private static final long serialVersionUID = 1992825865L;
    private final ScreenKey key;
    private final String processID;
    private final long startTime;

    public ConsoleCoordinationMessage(ScreenKey key, String processID, long startTime) {
        this.key = key;
        this.processID = processID;
        this.startTime = startTime;
    }

    public String getProcessID() {
        return processID;
    }

    public ScreenKey getKey() {
        return key;
    }

    public long getStartTime() {
        return startTime;
    }
}
