package com.ellator.actorframework;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.util.ThreadTools;
import com.ellator.actors.disk.AlarmManager;
import com.ellator.actors.disk.BaseDiskManager;
import com.ellator.logs.LogListMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.StorageSpaceInfoMessage;
import com.ellator.state.Alarm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A DispatchingActor that manages the node's alarms: dismissing them, keeping
 * the alarm history (persisted in the working directory as alarmhistory.data)
 * and answering storage and log list requests.
 */
public abstract class AlarmManagingDispatchingActor extends DispatchingActor implements AlarmManager {

    private static final Logger logger = LoggerFactory.getLogger(AlarmManagingDispatchingActor.class);

    public static final String ALARM_HISTORY_FILE = "alarmhistory.data";

    // alarm history in the order the alarms came in; loaded from file on first use
    private List<AlarmHistoryElement> history = null;
    private final Object historyLock = new Object();

    private volatile BaseDiskManager diskManager = null;

    private final ScheduledExecutorService delayedPool = Executors.newSingleThreadScheduledExecutor(
            ThreadTools.getLowPriorityThreadFactory("AlarmManager-delayed"));

    public AlarmManagingDispatchingActor() {
        super();
    }

    public AlarmManagingDispatchingActor(String name) {
        super(name);
    }

    public AlarmManagingDispatchingActor(ActorSystem system) {
        super(system);
    }

    public AlarmManagingDispatchingActor(String name, ActorSystem system) {
        super(name, system);
    }

    protected abstract CommonContext getContext();

    protected abstract boolean isShadowbox();

    protected abstract boolean alarmDismissableLocalCheck(Alarm alarm, boolean isDisabledForPostAlarmTime);

    /**
     * @param diskManager the disk manager whose info the storage updates carry
     */
    public void setDiskManager(BaseDiskManager diskManager) {
        this.diskManager = diskManager;
    }

    // the history file lives in the node's working directory, beside snconfig.txt: the purges sweep the alarm
    // directory, logs/ and Cache/, never the working directory itself
    private Path getHistoryPath() {
        return Paths.get(ALARM_HISTORY_FILE);
    }

    private List<AlarmHistoryElement> getHistory() {
        if (history == null) {
            history = new ArrayList<>(loadHistory(getHistoryPath()));
        }
        return history;
    }

    /**
     * @return a copy of the alarm history, oldest first
     */
    public List<AlarmHistoryElement> getAlarmHistory() {
        synchronized (historyLock) {
            return new ArrayList<>(getHistory());
        }
    }

    /**
     * Adds an element to the end of the alarm history, or replaces the equal
     * element already there (same alarm), and saves the history.
     */
    public void addAlarmHistory(AlarmHistoryElement element) {
        if (element == null) {
            return;
        }
        synchronized (historyLock) {
            List<AlarmHistoryElement> list = getHistory();
            int index = list.indexOf(element);
            if (index >= 0) {
                list.set(index, element);
            } else {
                list.add(element);
            }
            saveHistory(list);
        }
    }

    public void removeAlarmHistory(AlarmHistoryElement element) {
        if (element == null) {
            return;
        }
        synchronized (historyLock) {
            List<AlarmHistoryElement> list = getHistory();
            if (list.removeIf(element::equals)) {
                saveHistory(list);
            }
        }
    }

    private void saveHistory(List<AlarmHistoryElement> list) {
        Path path = getHistoryPath().toAbsolutePath();
        Path tmp = path.resolveSibling(ALARM_HISTORY_FILE + ".tmp");
        try {
            Files.createDirectories(path.getParent());
            try (OutputStream out = Files.newOutputStream(tmp);
                    ObjectOutputStream objOut = new ObjectOutputStream(out)) {
                objOut.writeObject(new ArrayList<>(list));
            }
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            actorLogger.error("Unable to save alarm history to " + path, e);
        }
    }

    /**
     * Reads an alarm history file back.
     *
     * @param path the alarmhistory.data file
     * @return the history in its saved order; empty if the file is missing or unreadable
     */
    public static Queue<AlarmHistoryElement> loadHistory(Path path) {
        ConcurrentLinkedQueue<AlarmHistoryElement> ret = new ConcurrentLinkedQueue<>();
        if (path == null || !Files.exists(path)) {
            return ret;
        }
        try (InputStream in = Files.newInputStream(path);
                ObjectInputStream objIn = new ObjectInputStream(in)) {
            Object obj = objIn.readObject();
            if (obj instanceof Collection) {
                for (Object o : (Collection<?>) obj) {
                    if (o instanceof AlarmHistoryElement) {
                        ret.add((AlarmHistoryElement) o);
                    }
                }
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            logger.error("Unable to load alarm history from " + path, e);
        }
        return ret;
    }

    @Override
    public boolean dismissAlarm(final Alarm alarm, final boolean sendUpdate, final boolean changeDatabase,
            final boolean logHistory, final String dismissedUser, final String dismissedReason, final boolean informLocalSubscribers) {
        if (alarm == null || !alarmDismissableLocalCheck(alarm, false)) {
            return false;
        }
        alarm.setDismissedUser(dismissedUser);
        alarm.setDismissedReason(dismissedReason);
        alarm.setDismissedTime(new Date());
        // the state records the change for the consoles and tells its alarm listeners
        getContext().getState().setAlarmActive(alarm, false);
        if (changeDatabase) {
            Alarm.saveToXML(getContext(), alarm, alarm.getXMLPath());
        }
        if (logHistory) {
            addAlarmHistory(new AlarmHistoryElement(alarm));
        }
        return true;
    }

    @Override
    public void sendStorageUpdate(final ActorAddress replyAddress) {
        BaseDiskManager dm = this.diskManager;
        StorageSpaceInfoMessage message = new StorageSpaceInfoMessage(getContext().getLocalIdentity(),
                dm != null ? dm.getInfoObject() : getContext().getState().getStorageInfo());
        message.setDestination(replyAddress);
        message.setReplyTo(getAddress());
        sendOut(message);
    }

    @Override
    public void sendDelayedStorageUpdate(final ActorAddress replyAddress, final int delay, final TimeUnit unit) {
        delayedPool.schedule(new SendStorageSpaceInfoRunnable(replyAddress, this), delay, unit);
    }

    /**
     * Replies to the request with the files in logs/ and their sizes.
     */
    public void sendLogMessage(Message request) {
        Map<String, Long> logs = new TreeMap<>();
        File[] files = new File("logs").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    logs.put(file.getName(), file.length());
                }
            }
        }
        LogListMessage reply = new LogListMessage(logs);
        reply.setReplyTo(request.getDestination());
        reply.setDestination(request.getReplyTo());
        sendOut(reply);
    }

    @Override
    protected void shutdown() {
        delayedPool.shutdown();
        super.shutdown();
    }
}
