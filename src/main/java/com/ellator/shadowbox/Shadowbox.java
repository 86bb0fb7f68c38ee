/*
 * Boots a node: main reads the XML configuration, defaulting to shadowbox.xml, and hands its
 * server part to start. start builds the context first, opens inbound connections, starts the
 * manager, loads alarms, then starts the drivers, a repeating disk poll and one CoT listener per
 * enabled CoT sensor. The broadcaster comes last and is moved to RUNNING only after the change log
 * index is set.
 */
package com.ellator.shadowbox;

import com.torredor.config.ServerConfig;
import com.torredor.config.ShadowboxConfig;
import com.torredor.config.UGSConfig;
import com.torredor.config.UGSType;
import com.torredor.latlon.TargetPosition;
import com.torredor.util.ThreadTools;
import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.actorframework.PollDiskSpaceMessageRunnable;
import com.ellator.actors.broadcaster.Broadcaster;
import com.ellator.actors.disk.AlarmLoader;
import com.ellator.actors.disk.AutoAssessManager;
import com.ellator.actors.disk.DiskManager;
import com.ellator.actors.systemmonitor.SystemMonitorDriver;
import com.ellator.cot.CoTDataThread;
import com.ellator.measures.Duration;
import com.ellator.metrics.MetricsDeviceDriver;
import com.ellator.statesync.RunState;
import com.ellator.tactical.TacticalServiceDriver;
import com.ellator.voice.RadioDriver;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts a Shadowbox node: java com.ellator.shadowbox.Shadowbox shadowbox.xml
 */
public class Shadowbox {

    private static final Logger logger = LoggerFactory.getLogger(Shadowbox.class);

    /**
     * One static low-priority thread runs each poll's steps one after another; with a fixed delay,
     * a slow poll pushes the next one back rather than overlapping it.
     */
    private static final ScheduledExecutorService poller = Executors
            .newSingleThreadScheduledExecutor(ThreadTools.getLowPriorityThreadFactory("DiskPoll"));

    public static void main(String[] args) {
        String filename = args.length > 0 ? args[0] : "shadowbox.xml";
        ShadowboxConfig shadowboxConfig = ShadowboxConfig.readFromXML(filename);
        if (shadowboxConfig == null) {
            logger.error("Unable to read node configuration " + filename);
            // Exiting here keeps start from being reached with a null configuration.
            System.exit(1);
        }
        ShadowboxContext context = start(shadowboxConfig.getServerConfig());
        // On JVM exit the actor system is shut down.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> context.getActorSystem().shutdown()));
    }

    /**
     * Creates the node's parts and sets them going.
     * @param serverConfig the node configuration
     * @return the running node's context
     */
    public static ShadowboxContext start(ServerConfig serverConfig) {
        ShadowboxContext context = new ShadowboxContext(serverConfig);
        logger.warn("Starting node " + serverConfig.getDeviceName() + " at " + context.getActorSystem().getNodeAddress());
        context.getActorSystem().initializeInbound(true);

        ShadowboxManager manager = new ShadowboxManager(context);
        // Set on the context before the manager starts, so getAlarmManagingDispatchingActor
        // returns it from then on instead of null.
        context.setManager(manager);
        manager.start();

        // run() is called directly, so alarm loading finishes on this thread before the manager is
        // added as an alarm listener on the next line.
        new AlarmLoader(context).run();
        context.getState().addAlarmListener(manager);
        new TacticalServiceDriver(context).start();

        DiskManager diskManager = new DiskManager(context, manager);
        // Set before polling begins, so sendStorageUpdate reports this disk manager's info rather
        // than the state's stored storage info.
        manager.setDiskManager(diskManager);
        AutoAssessManager autoAssess = new AutoAssessManager(context, manager);
        // The cast to long drops any fraction of a millisecond.
        long pollMillis = (long) ActorSystemConstants.DISK_SPACE_POLL_INTERVAL.getValueIn(Duration.MILLISECONDS);
        // Initial delay 0 makes the first poll run at once.
        poller.scheduleWithFixedDelay(() -> {
            new PollDiskSpaceMessageRunnable(diskManager).run();
            // The flag is read from the configuration on every poll.
            if (serverConfig.getDiskManagerConfig().getDeleteAlarmsNDaysOld()) {
                diskManager.startDatePurgeThread();
            }
            autoAssess.poll();
        }, 0, pollMillis, TimeUnit.MILLISECONDS);

        new SystemMonitorDriver(context).start();
        new MetricsDeviceDriver(context).start();
        new RadioDriver(context).start();
        for (UGSConfig ugs : serverConfig.getSensorConfigs()) {
            // Sensors that are disabled or of another type get no thread; the context is the
            // listener, so parsed CoT data reaches the state through onNewSensorData.
            if (ugs.isEnabled() && ugs.getType() == UGSType.COT) {
                CoTDataThread cot = new CoTDataThread(context, "CoT", TargetPosition.TargetType.SENSOR,
                        ugs.getProtocol(), ugs.getListenPort(), serverConfig.getSocketTimeout());
                cot.setListener(context);
                cot.start();
            }
        }

        Broadcaster broadcaster = new Broadcaster(context, true);
        context.setBroadcaster(broadcaster);
        broadcaster.start();
        // the heartbeat exists once the broadcaster's thread has initialized it; until then getRunState() answers RUNNING
        try {
            // Waits at most 500 × 10 ms = 5 s for the broadcaster to reach STARTUP, leaving early
            // once it does; if it never does, startup goes on anyway.
            for (int i = 0; i < 500 && broadcaster.getRunState() != RunState.STARTUP; i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
        // the change log hands on only later changes: the first heartbeats carry those made before (the loaded alarms)
        broadcaster.setLastUpdateIndex(context.getState().getChangeLog().getLastUpdateSequence());
        broadcaster.setRunState(RunState.RUNNING);
        return context;
    }
}
