package com.ellator.actorframework;

/**
 * Message to order an actor to shutdown the application. The parameter is the exit code. 
 */
public class QuitMessage extends Message {
    private static final long serialVersionUID = -1502800821L;
    
    /**
     * Carried unchanged to the receiver as the application's exit status.
     */
    private final int exitCode;

    public QuitMessage(int exitCode) {
        this.exitCode = exitCode;
    }

    public int getExitCode() {
        return exitCode;
    }
}
