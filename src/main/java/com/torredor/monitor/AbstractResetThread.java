/*
 * Runs a countdown on its own thread. setResetTime arms it, and every pollRate milliseconds the
 * loop subtracts pollRate from the time left. When that reaches zero it calls the subclass's
 * doAction once and disarms. deactivate cancels a pending action, doActionNow fires it at once,
 * and shutdown ends the loop.
 */
package com.torredor.monitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractResetThread extends Thread {
    protected final Logger logger;

    private volatile long millisecondsLeft;
    private volatile boolean isActive;
    private final long pollRate;
    private volatile boolean go = true;

    protected final String name;

    public AbstractResetThread(String in_name, long in_pollRate) {
        super(in_name);
        logger = LoggerFactory.getLogger(in_name);
        name = in_name;
        millisecondsLeft = 0;
        isActive = false;
        pollRate = in_pollRate;
    }

    public void setResetTime( long milliseconds ) {
        millisecondsLeft = milliseconds;
        isActive = true;
    }

    public boolean getIsActive() { return isActive; }

    public void doActionNow() {
        deactivate();
        doAction();
    }

    protected abstract void doAction();

    public void shutdown() {
        isActive = false;
        go = false;
        this.interrupt();
    }

    public void deactivate() { isActive = false; }

    public void run() {
        while(go) {
            try { Thread.sleep(pollRate); } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            try {
                if (isActive) {
                    // The countdown moves in pollRate steps: with a 100 ms poll and a 250 ms
                    // reset, the time left goes 150, 50, then -50, so the action fires on the
                    // third tick.
                    millisecondsLeft -= pollRate;
                    if (millisecondsLeft <= 0) {
                        doAction();
                        isActive = false;
                    }
                }
            } catch (Exception e) {
                logger.error("Exception on reset", e);
            }
        }

    }

}
