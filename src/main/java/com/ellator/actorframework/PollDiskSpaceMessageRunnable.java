/*
 * Runnable that performs one disk-space poll on the given disk manager when run.
 */
package com.ellator.actorframework;

import com.ellator.actors.disk.BaseDiskManager;

public class PollDiskSpaceMessageRunnable implements Runnable {

    private BaseDiskManager dm;

    public PollDiskSpaceMessageRunnable(BaseDiskManager in_dm) {
        dm = in_dm;
    }

    @Override
    public void run() {
        dm.poll();
    }
}
