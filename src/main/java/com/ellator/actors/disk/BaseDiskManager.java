/*
 * Abstract contract for disk managers: report and refresh disk-space info, be polled, and start
 * purge threads, one with a reply address and a purge-all flag and one driven by date.
 */
package com.ellator.actors.disk;

import com.ellator.actorframework.ActorAddress;
import com.ellator.state.StorageSpaceInfo;

public abstract class BaseDiskManager {

    public abstract boolean isDiskFull();

    public abstract void updateDiskInfo();

    public abstract StorageSpaceInfo getInfoObject();

    public abstract void poll();

    public abstract void startPurgeThread(ActorAddress replyAddress, boolean purgeAll);

    public abstract void startDatePurgeThread();

}
