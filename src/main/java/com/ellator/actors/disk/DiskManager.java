/*
 * Watches free space on the volume that holds the alarm directory, along with CPU load and JVM
 * heap use, and deletes old alarm and log files when space runs low. updateDiskInfo samples the
 * volume, turns configured fractions into three byte cutoffs, derives a DiskState, and pushes a
 * StorageSpaceInfo to shared state only when the figures have moved enough. poll calls it and,
 * unless the state is GOOD, queues a PurgeThread. startDatePurgeThread queues an age-based
 * DatePurgeThread on the same single-thread executor, so purge tasks run one after another. A
 * PurgeThread re-samples the disk after each chunk of files; when the state changes, it ends and
 * may queue a fresh run of itself.
 */
package com.ellator.actors.disk;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.util.FileDateSorter;
import com.torredor.util.ThreadTools;
import com.torredor.util.XML.XMLFileFilter;
import com.sun.management.OperatingSystemMXBean;
import com.ellator.actorframework.ActorAddress;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmGroupType;
import com.ellator.state.StorageSpaceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used from two threads at once: the caller of poll and the purge executor's worker both call
 * updateDiskInfo and read currentState.
 */
public class DiskManager extends BaseDiskManager 
{
    private static final Logger logger = LoggerFactory.getLogger(DiskManager.class);
    
    /**
     * Counts alarm files in updateDiskInfo; numberAlarms is the length of the filtered listing.
     */
    private final XMLFileFilter xmlFilter = new XMLFileFilter();
    /**
     * Shared comparator that both purge tasks use to order each directory listing before walking
     * it, so removal proceeds from the front of the sorted array.
     */
    private final FileDateSorter sort = new FileDateSorter();
    
    //This is the percentage of free memory warning
    private final static double memoryWarning = .1;
    
    //The currently known values, will be set when started;
    private volatile long totalDiskSpace = 1l;
    /**
     * The getters and getInfoObject return these values until updateDiskInfo first runs; starting
     * usable space at Long.MAX_VALUE keeps nothing looking short of space before then.
     */
    private volatile long usableDiskSpace = Long.MAX_VALUE;
    
    //currently known number of alarms
    private volatile long numberAlarms = 0L;
    
    // These are the values in bytes of the different cutoffs
    private volatile long purgeLevelFull = 0l;
    /**
     * Recomputed from totalDiskSpace on every updateDiskInfo call. The state test checks Max
     * first, then Full, then Nice, so the tightest band that applies wins.
     */
    private volatile long purgeLevelNice = 0l;
    private volatile long purgeLevelMax = 0l;

    //default values and rulings of how full the NVR can be.  In percent
    private final static long DEFAULT_NICE = 35;
    /**
     * Used only when context is null, as in main. These are whole percents divided by 100 in
     * integer math, unlike the configured values, which are multiplied directly.
     */
    private final static long DEFAULT_FULL = 10;
    /**
     * Worked example on a 1,000,000,000-byte volume: Nice 350,000,000, Full 100,000,000, Max
     * 50,000,000 bytes.
     */
    private final static long DEFAULT_MAX = 5;

    //the last reported values of state.  This is what the interface has been informed of via a storage update
    private volatile DiskState diskStateLastReport = DiskState.GOOD;
    /**
     * Fraction of the disk that was free at the last push, compared against the new fraction to
     * decide whether another push is due.
     */
    private volatile double usableDiskSpaceLastReport = 0d;
    private volatile double processorUseLastReport = 0d;
    private volatile double percentMemUseLastReport = 0d;
    /**
     * Together with the fields above, these are written only when updateDiskInfo pushes a
     * StorageSpaceInfo. A small drift therefore adds up until it crosses a threshold.
     */
    private volatile boolean memoryAlertLastReport = false;
    
    //the current state of the disk manager based on disk space
    private DiskState currentState = DiskState.GOOD;
    
    //JVM memory stats
    private long maxJVMMemory = 0l;
    /**
     * Raw Runtime heap figures from the last sample, in bytes.
     */
    private long totalJVMMemory = 0l;
    private long memoryFree = 0l;
    
    /**
     * System CPU load from the last sample, normally 0.0 to 1.0; fixed at 1.0 on Android and 0 if
     * the platform bean is unavailable.
     */
    private double processorUse = 0l;
    private int numProcessors = 0;
    
    /**
     * May be null, as main shows; updateDiskInfo checks for that, but the purge tasks dereference
     * it.
     */
    private final CommonContext context;
    private final AlarmManager manager;
    
    // counter to keep from having multiple calls to updateDiskInfo() simultaneously.
    private int checkingDisk = 0;
    
    // Thread Pool for 1 thread purging must be one so we don't have multiple running at the same time.
    private final ThreadPoolExecutor purgeThreadPool 
            = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, 
                    new LinkedBlockingQueue<Runnable>(),ThreadTools.getLowPriorityThreadFactory("DiskManager"));

    
    /**
     * Both arguments may be null. Only updateDiskInfo, the getters and the swap helpers handle
     * that; queuing a purge task needs both.
     */
    public DiskManager(CommonContext context,AlarmManager manager)
    {
        this.context = context;
        this.manager = manager;
        
    }
    
    /**
     * True only in the worst band, when free bytes are below purgeLevelMax.
     */
    @Override
    public boolean isDiskFull()
    {
        return this.currentState.equals(DiskState.BELOW_MAX);
    }
    
    /**
     * Builds a snapshot from the fields as they stand without sampling anything, so call
     * updateDiskInfo first if fresh values are needed.
     */
    @Override
    public StorageSpaceInfo getInfoObject()
    {
        return new StorageSpaceInfo(this.currentState,this.totalDiskSpace,this.usableDiskSpace,
                this.numberAlarms,this.maxJVMMemory,this.totalJVMMemory,this.memoryFree,this.processorUse,this.numProcessors);
    }
    
    public DiskState getCurrentState()
    {
        return this.currentState;
    }
    
    public long getTotalDiskSpace()
    {
        return this.totalDiskSpace;
    }
    
    public long getUsableDiskSpace()
    {
        return this.usableDiskSpace;
    }
    
    public long getNumberAlarms()
    {
        return this.numberAlarms;
    }

    /**
     * Byte thresholds from the last updateDiskInfo call; each stays zero until that call has run.
     */
    public long getPurgeLevelFull() 
    {
        return purgeLevelFull;
    }

    public long getPurgeLevelMax() 
    {
        return purgeLevelMax;
    }

    public long getPurgeLevelNice() 
    {
        return purgeLevelNice;
    }

    //actual purge thread, only ever 1 is running at a time
    private class PurgeThread implements Runnable
    {
        
        //what actor to update as we are going through with the purge process
        private final ActorAddress replyAddress;
        /**
         * When true, every inactive alarm file is removed whatever its age or the disk state, and
         * the run does not stop when the state changes.
         */
        private final boolean purgeAll;
        
        /**
         * Cutoff instant; unless the state is BELOW_MAX, only alarms stamped at or before it are
         * removed. Keeping 24 hours on a task built at 10:00 gives 10:00 the previous day.
         */
        private final Date yesterday;

        /**
         * The cutoff is fixed when the task is built, which is when it is queued, not when it
         * starts running.
         */
        public PurgeThread(ActorAddress replyAddress,boolean purgeAll)
        {
            this.replyAddress = replyAddress;
            this.purgeAll = purgeAll;
            Calendar cal = Calendar.getInstance();
            
            // Subtracts the configured keep-hours by adding a negative amount to the hour field;
            // Calendar rolls the date back as needed.
            cal.add(Calendar.HOUR_OF_DAY,
                    context.getConfig().getDiskManagerConfig().getKeepAlarmsHours() * -1);
            this.yesterday = cal.getTime();
        }
        
        /**
         * Removes an alarm everywhere in order: it is dismissed, dropped from shared state,
         * dropped from the dispatching actor's history, and then its files are deleted. Unlike
         * DatePurgeThread's version, it dismisses inactive alarms as well.
         */
        private void removeAlarm(Alarm alarm)
        {
            if(alarm == null)
                return;
            
            logger.warn("Removing Alarm " + alarm.getAlarmName() + " via purge thread");
            
            manager.dismissAlarm(alarm, true, false,false,alarm.getDismissedUser(),
                    alarm.getDismissedReason(),false);
            context.getState().removeAlarm(alarm);
            context.getAlarmManagingDispatchingActor().removeAlarmHistory(new AlarmHistoryElement(alarm));
            alarm.purgeFiles();
        }

        private void removeLog() {
        }
        
        /**
         * Decides what may go in the BELOW_NICE band: inactive alarms and active alarms outside
         * the intrusion group. Only active intrusion alarms return false.
         */
        private boolean getNicePurgeRuling(Alarm alarm)
        {
            if(!alarm.isActive())
                return true;
            
            if(AlarmGroupType.INTRUSION.getMembers().contains(alarm.getAlarmType()))
                return false;
            
            return true;
        }
        
        /**
         * True, meaning never purge, only when the alarm is active, of an intrusion type, and the
         * configuration does not allow purging active alarms; each of the three must hold.
         */
        private boolean getAbsoluteNoPurgeRuling(Alarm alarm)
        {
            return (alarm.isActive() 
                        && AlarmGroupType.INTRUSION.getMembers().contains(alarm.getAlarmType())
                        && !context.getConfig().getDiskManagerConfig().isPurgeActiveAlarms());
        }
                
        /**
         * Works in two passes, first over compressed logs in the "logs" folder under the working
         * directory and then over the alarm directory. Each pass may end the run early once the
         * disk state changes.
         */
        @Override
        public void run()
        {
            long startTime = System.currentTimeMillis();
            // Sampling here sets currentState and the cutoffs that every decision below reads.
            updateDiskInfo(); //update here, I want a count
            
            logger.debug("PurgeThread started: "
                    + "Total Space: [" + getTotalDiskSpace() + "], "
                    + "Available Space [" + getUsableDiskSpace() + "]"
                    + "Nice [" + getPurgeLevelNice() 
                        + "] (" + context.getConfig().getDiskManagerConfig().getMinAvailableAllowedNice()+ "%) "
                    + "Full [" + getPurgeLevelFull()
                        + "] (" + context.getConfig().getDiskManagerConfig().getMinAvailableAllowed()+ "%) "
                    + "Max [" + getPurgeLevelMax() 
                        + "] (" + context.getConfig().getDiskManagerConfig().getMinAvailableAbsolute() + "%)");
            
            File dir = new File(context.getConfig().getAlarmPath());
            
            
            File logDir = new File("logs");
            if(logDir.exists() && logDir.isDirectory())
            {
                File[] listOfFiles = logDir.listFiles();
                // listFiles returns null when the directory cannot be read; the task then ends
                // here without reaching the alarm pass.
                if(listOfFiles == null)
                    return;
                Arrays.sort(listOfFiles,sort);
                
                ArrayList<File> listOfLogs = new ArrayList<File>();
                // Keeps entries whose names contain ".gz" after the first character; a name
                // starting with ".gz" gives index 0 and is skipped.
                for(File file : listOfFiles)
                {
                    String fileName = file.getName();
                    int index = fileName.indexOf(".gz");
                    if(index > 0)
                    {
                        String s = fileName.substring(0, index);
                        listOfLogs.add(file);
                    }
                }
                
                logger.debug(listOfLogs.size() + " log files located");
                
                int j = 0;
                DiskState lastState1 = currentState;
                
                // Each log file takes a step even when nothing is deleted, because the GOOD check
                // just below only skips the body.
                for(File file : listOfLogs)
                {
                    try
                    {
                        if(currentState == DiskState.GOOD)
                            continue;
                        
                        lastState1 =  currentState;
                        
                        // Age is measured from the file's last-modified time; 30 days is
                        // 2,592,000,000 ms, and older logs are deleted.
                        long dif = new Date().getTime() - file.lastModified();
                        long nDaysOld = 1000l * 60 * 60 * 24 * 30; // 30 days in millis
                        
                        if(dif > nDaysOld)
                            file.delete();
                        else if(lastState1 == DiskState.GOOD)
                        {
                            finish();
                            return;
                        }

                        // Counts log files examined, not deleted. After deletionChunk of them, for
                        // example 50, the interface is told, the disk is re-sampled and the thread
                        // sleeps for 100 ms.
                        j++;
                        if(j >= context.getConfig().getDiskManagerConfig().getDeletionChunk())
                        {
                            if(replyAddress != null)
                            {
                                try
                                {
                                    manager.sendStorageUpdate(replyAddress);
                                }catch(Exception e)
                                {
                                    logger.warn("Unable to update interface " + replyAddress.toString(), e);
                                }
                            }
                            // This is the only point in the log pass where this thread refreshes
                            // currentState, so the state check below can trip only after a chunk
                            // boundary or after a poll on another thread.
                            updateDiskInfo();
                            logger.debug("" + context.getState().getStorageInfo());
                            Thread.sleep(100);
                            j = 0;
                        }
                        
                        // Unless purgeAll is set, a state change since this file was taken ends
                        // the run. If space is still short, a new task is queued, which picks a
                        // new cutoff and lists the directories again.
                        if(purgeAll)
                            continue;
                        if(currentState == lastState1)
                            continue;
                        
                        finish();
                        
                        if(currentState != DiskState.GOOD)
                            startPurgeThread(replyAddress,purgeAll);
                        
                        return;
                    } catch (Exception e)
                    {
                        // Failures are logged per file and the loop moves on to the next entry.
                        logger.error("Exception on Alarm Purging Thread: "
                                + "File: " + file.getName() + " : " +e.toString());
                    }
                }
            }
            
           if(!dir.exists()) //should never happen
                return;
            
            if(dir.isDirectory())
            {
                //Lists all the files in a directory
                File[] listOfFiles = dir.listFiles();
                if(listOfFiles == null)
                    return;
                
                //sorts the files by creation time, so oldest files might be first
                //alarms that were just created should be in the end
                Arrays.sort(listOfFiles,sort);
                
                //create a list of alarm XML files so we don't go through folders
                ArrayList<String> listOfXML = new ArrayList<String>();
                // Collects base names without ".xml" (for example "A17.xml" gives "A17"), which
                // are later matched as prefixes to decide whether a directory belongs to an alarm.
                for(File file : listOfFiles)
                {
                    String fileName = file.getName();
                    int index = fileName.indexOf(".xml");
                    if(index > 0)
                    {
                        String s = fileName.substring(0, index);
                        listOfXML.add(s);
                    }
                }
                
                //we need to know how many alarms there are for printing reasons
                logger.debug(dir.toString() + ": " + listOfXML.size() + " alarm files located");
                
                //for each file, starting with the oldest
                int i = 0;
                
                DiskState lastState = currentState;
                
                // Walks every entry, not only the XML files: directories are checked against the
                // alarm names, and other files are parsed as alarms.
                for(File file : listOfFiles)
                {
                    try
                    {
                        //first check if we are dealing with a file or directory
                        if(file.isDirectory())
                        {
                            // Directories with no matching alarm are cleaned up only while space
                            // is short; in GOOD they are left alone.
                            if(currentState == DiskState.GOOD)
                                continue;
                            
                            //remove directories that have no alarm XML
                            boolean hasXML = false;
                            for(String xml : listOfXML)
                            {
                                if(!file.getName().startsWith(xml))
                                    continue;

                                hasXML = true;
                                break;
                            }
                            if(!hasXML)
                            {
                                try
                                {
                                    logger.warn("Deleting directory " + file.getName() + " because there is no XML associated with it");
                                    // Deletes files one level deep and then the directory.
                                    // File.delete fails on a non-empty folder, so a nested
                                    // subfolder keeps it in place. A null listing throws and is
                                    // caught just below.
                                    for(File f : file.listFiles())
                                        f.delete();
                                    file.delete();
                                }catch(Exception e)
                                {
                                    logger.warn("Unable to remove " + file.getName(), e);
                                }
                            }
                            continue;
                        }

                        // Captures the state before this file so the check after the chunk step
                        // can tell whether a re-sample changed it.
                        lastState = currentState;
                        //loads up the alarm from xml file
                        Alarm alarm = Alarm.loadFromXML(file.getPath());
                        if(alarm == null)
                        {
                            if(file.exists())
                            {
                                logger.warn("Deleting file " + file.getName() 
                                        + " this is not an alarm");
                                file.delete();
                            }
                        }
                        else
                        {
                            //if we are purging everything
                            if(purgeAll)
                            {
                                if(!alarm.isActive())
                                    removeAlarm(alarm);
                            }
                            else if(!getAbsoluteNoPurgeRuling(alarm))
                            {
                                // At BELOW_MAX, age is ignored, so even an alarm made moments ago
                                // is removed if it is not protected.
                                if(lastState == DiskState.BELOW_MAX)
                                {
                                    removeAlarm(alarm);
                                }
                                else if(!alarm.getTimestamp().after(this.yesterday))
                                {
                                   // Reaching an old-enough alarm while the state is GOOD ends the
                                   // run here, sending only the delayed update.
                                   if(lastState == DiskState.GOOD)
                                   {
                                       finish();
                                       return;
                                   }
                                   if(lastState == DiskState.BELOW_FULL)
                                   {
                                       removeAlarm(alarm);
                                   } else if(getNicePurgeRuling(alarm) && (lastState == DiskState.BELOW_NICE))
                                   {
                                       removeAlarm(alarm);
                                   }
                                }
                            }
                        }
                        
                        //how many files we remove before we udpate the disk manager's state
                        //and how many files we remove before we go and give other processes on the system
                        // some time slices.
                        i++;
                        // The chunk counter advances for every non-directory entry handled,
                        // removed or not, so the re-sample rate follows files examined.
                        if(i >= context.getConfig().getDiskManagerConfig().getDeletionChunk())
                        {
                            if(replyAddress != null)
                            {
                                try
                                {
                                    manager.sendStorageUpdate(replyAddress);
                                }catch(Exception e)
                                {
                                    logger.warn("Unable to update interface " + replyAddress.toString(), e);
                                }
                            }
                            updateDiskInfo();
                            logger.debug("" + context.getState().getStorageInfo());
                            Thread.sleep(100);
                            i = 0;
                        }
                        // Same early-exit rule as in the log pass: a task that finds space still
                        // short queues a replacement and returns, and the replacement can start as
                        // soon as this one ends on the single pool thread.
                        if(purgeAll)
                            continue;
                        if(currentState == lastState)
                            continue;
                        
                        finish();
                        //if we are still in a bad state, start recycling alarms again
                        if(currentState != DiskState.GOOD)
                            startPurgeThread(replyAddress,purgeAll);
                        
                        return;
                    } catch (Exception e)
                    {
                        logger.error("Exception on Alarm Purging Thread: "
                                + "File: " + file.getName() + " : " +e.toString());
                    }
                }
            }
            
            // Reached after both passes run to the end without a state change.
            finish();
            logger.debug("PurgeThread done.  Ran for: " + (System.currentTimeMillis() - startTime));
        }
        
        /**
         * Asks for a storage update 10 seconds later; nothing is sent when replyAddress is null,
         * as with runs started by poll.
         */
        private void finish()
        {
            if(replyAddress != null)
                manager.sendDelayedStorageUpdate(replyAddress,10,TimeUnit.SECONDS);
        }
        
        
    }
    
    /**
     * Age-based cleanup that ignores disk state. It is handed to the executor as a Runnable, so
     * its run method executes on the pool's worker thread.
     */
    private class DatePurgeThread extends Thread
    {
        /**
         * 86,400,000 ms per day; a keep of 7 days gives 604,800,000 ms. The long literal makes the
         * product long before multiplying.
         */
        private final long nDaysOld;
        
        private final Date yesterday;

        public DatePurgeThread(int nDays)
        {
            this.nDaysOld = (86400000l * nDays); // 1000*60*60*24 -- the number of millis in a day
            Calendar cal = Calendar.getInstance();
            
            cal.add(Calendar.HOUR_OF_DAY,
                    context.getConfig().getDiskManagerConfig().getKeepAlarmsHours() * -1);
            this.yesterday = cal.getTime();
        }
        
        /**
         * Dismisses only alarms that are still active, then drops the alarm from shared state and
         * history and deletes its files.
         */
        private void removeAlarm(Alarm alarm)
        {
            if(alarm == null)
                return;
            
            if(alarm.isActive())
                manager.dismissAlarm(alarm, true, false,false,alarm.getDismissedUser(),
                        alarm.getDismissedReason(),false);
            
            context.getState().removeAlarm(alarm);
            context.getAlarmManagingDispatchingActor().removeAlarmHistory(new AlarmHistoryElement(alarm));
            alarm.purgeFiles();
        }
        /**
         * Cache variant: it drops the alarm from shared state and deletes its cached files under
         * pathInfo, but leaves the alarm history untouched.
         */
        private void removeCachedAlarm(Alarm alarm,String pathInfo)
        {
            if(alarm == null)
                return;
            
            logger.warn("Removing Alarm " + alarm.getAlarmName() + " via purge thread");
            
            if(alarm.isActive())
                manager.dismissAlarm(alarm, true, false,false,alarm.getDismissedUser(),
                    alarm.getDismissedReason(),false);
            
            context.getState().removeAlarm(alarm);
            alarm.purgeCachedFiles(pathInfo);
        }
        
        /**
         * Inactive alarms and active non-intrusion alarms may be purged
         */
        private boolean getNicePurgeRuling(Alarm alarm)
        {
            if(!alarm.isActive())
                return true;
            
            if(AlarmGroupType.INTRUSION.getMembers().contains(alarm.getAlarmType()))
                return false;
            
            return true;
        }
        
        /**
         * Same protection test as PurgeThread's: an active intrusion alarm is kept unless the
         * configuration allows purging active alarms.
         */
        private boolean getAbsoluteNoPurgeRuling(Alarm alarm)
        {
            return (alarm.isActive() 
                        && AlarmGroupType.INTRUSION.getMembers().contains(alarm.getAlarmType())
                        && !context.getConfig().getDiskManagerConfig().isPurgeActiveAlarms());
        }
                
        /**
         * Cleans the alarm directory first and then each "Alarms" folder under every subfolder of
         * "Cache" in the working directory. The disk is sampled after each part.
         */
        @Override
        public void run()
        {
            long startTime = System.currentTimeMillis();
            
            logger.warn("DatePurgeThread started");
            updateDiskInfo(); //update here, I want a count
            
            //find out where the folder is
            
            File dir = new File(context.getConfig().getAlarmPath());
            
            //Look for the cache directory so we can clean it out in addition to the system alarms
            File cacheDir = new File("Cache");
            
            
           if(!dir.exists()) //should never happen
                return;
            
            if(dir.isDirectory())
            {
                //Lists all the files in a directory
                File[] listOfFiles = dir.listFiles();
                if(listOfFiles == null)
                    return;
                
                //sorts the files by creation time, so oldest files might be first
                //alarms that were just created should be in the end
                Arrays.sort(listOfFiles,sort);
                
                //create a list of alarm XML files so we don't go through folders
                ArrayList<String> listOfXML = new ArrayList<String>();
                for(File file : listOfFiles)
                {
                    String fileName = file.getName();
                    int index = fileName.indexOf(".xml");
                    if(index > 0)
                    {
                        String s = fileName.substring(0, index);
                        listOfXML.add(s);
                    }
                }
                
                //we need to know how many alarms there are for printing reasons
                logger.info(dir.toString() + ": " + listOfXML.size() + " alarm files located");
                
                //for each file, starting with the oldest
                for(File file : listOfFiles)
                {
                    try
                    {
                        //first check if we are dealing with a file or directory
                        if(file.isDirectory())
                        {
                            //remove directories that have no alarm XML
                            boolean hasXML = false;
                            for(String xml : listOfXML)
                            {
                                if(!file.getName().startsWith(xml))
                                    continue;

                                hasXML = true;
                                break;
                            }
                            if(!hasXML)
                            {
                                try
                                {
                                    logger.warn("Deleting directory " + file.getName() + " because there is no XML associated with it");
                                    for(File f : file.listFiles())
                                        f.delete();
                                    file.delete();
                                }catch(Exception e)
                                {
                                    logger.warn("Unable to remove " + file.getName(), e);
                                }
                            }
                            
                            continue;
                        }

                        //loads up the alarm from xml file
                        Alarm alarm = Alarm.loadFromXML(file.getPath());
                        if(alarm == null)
                        {
                            if(file.exists())
                            {
                                logger.warn("Deleting file " + file.getName() 
                                        + " this is not an alarm");
                                file.delete();
                            }
                        }
                        else
                        {   
                            // Age comes from the alarm's own timestamp, not the file date; with 30
                            // days kept, an inactive alarm 31 days old is removed.
                            long dif = new Date().getTime() - alarm.getTimestamp().getTime();
                            if(dif >= this.nDaysOld)
                            {
                                // Protected alarms are skipped, and in this folder active alarms
                                // that are not protected are also kept, because only inactive ones
                                // reach removeAlarm.
                                if(getAbsoluteNoPurgeRuling(alarm))
                                {
                                    continue;
                                }
                                if(!alarm.isActive())
                                {
                                    removeAlarm(alarm);
                                }
                            }
                        }
                    }catch (Exception e)
                    {
                        logger.error("Exception on Alarm Purging Thread: "
                                + "File: " + file.getName() + " : " +e.toString());
                    }
                }
            }
            
            // Re-sampling between passes brings the shared state up to date after the main
            // cleanup.
            updateDiskInfo();
            
            if(!cacheDir.exists())
                return;
            
            if(cacheDir.isDirectory())
            {
                //Lists all the files in a directory
                File[] listOfFiles = cacheDir.listFiles();
                if(listOfFiles == null)
                    return;

                

                //sorts the files by creation time, so oldest files might be first
                //alarms that were just created should be in the end
                Arrays.sort(listOfFiles,sort);
                
                //for each file, starting with the oldest
                for(File file : listOfFiles)
                {
                    // There should only be a set of folders in this directory
                    if(file.isDirectory())
                    {
                        //Enter into the System Alarms sub folder
                        File[] subDirectories = file.listFiles();
                        for(File f : subDirectories)
                        {
                            // Only the subfolder named exactly "Alarms" in each cache folder is
                            // processed; other subfolders are left alone.
                            if(f.getName().equals("Alarms"))
                            { // Found "Alarms"
                                File[] cachedAlarms = f.listFiles();
                                if(cachedAlarms == null)
                                    return;
                                
                                //sorts the files by creation time, so oldest files might be first
                                //alarms that were just created should be in the end
                                Arrays.sort(cachedAlarms,sort);
                                
                                //create a list of alarm XML files so we don't go through folders
                                ArrayList<String> listOfXML = new ArrayList<String>();
                                // Builds the alarm base-name list for this cache folder alone, so
                                // directory matching stays inside the folder.
                                for(File xml : cachedAlarms)
                                {
                                    String fileName = xml.getName();
                                    int index = fileName.indexOf(".xml");
                                    if(index > 0)
                                    {
                                        String s = fileName.substring(0, index);
                                        listOfXML.add(s);
                                    }
                                }
                                
                                //we need to know how many alarms there are for printing reasons
                                logger.info(file.toString() + ": " + listOfXML.size() + " alarm files located");
                                
                                for(File cachedAlarmFiles : cachedAlarms )
                                {
                                    try
                                    {
                                        //first check if we are dealing with a file or directory
                                        if(cachedAlarmFiles.isDirectory())
                                        {
                                            //remove directories that have no alarm XML
                                            boolean hasXML = false;
                                            for(String xml : listOfXML)
                                            {
                                                if(!cachedAlarmFiles.getName().startsWith(xml))
                                                    continue;

                                                hasXML = true;
                                                break;
                                            }
                                            if(!hasXML)
                                            {
                                                try
                                                {
                                                    logger.warn("Deleting directory " + cachedAlarmFiles.getName() + " because there is no XML associated with it");
                                                    for(File n : cachedAlarmFiles.listFiles())
                                                        n.delete();
                                                    cachedAlarmFiles.delete();
                                                }catch(Exception e)
                                                {
                                                    logger.warn("Unable to remove " + cachedAlarmFiles.getName(), e);
                                                }
                                            }

                                            continue;
                                        }

                                        //loads up the alarm from xml file
                                        Alarm alarm = Alarm.loadFromXML(cachedAlarmFiles.getPath());
                                        if(alarm == null)
                                        {
                                            if(cachedAlarmFiles.exists())
                                            {
                                                logger.warn("Deleting file " + cachedAlarmFiles.getName() 
                                                        + " this is not an alarm");
                                                cachedAlarmFiles.delete();
                                            }
                                        }
                                        else
                                        {   
                                            // In the cache, old alarms that are not protected are
                                            // removed even when active, since removeCachedAlarm
                                            // dismisses them first.
                                            long dif = new Date().getTime() - alarm.getTimestamp().getTime();
                                            if(dif >= this.nDaysOld)
                                            {
                                                if(getAbsoluteNoPurgeRuling(alarm))
                                                {
                                                    continue;
                                                }
                                                // The path passed along is "Cache/" plus the cache
                                                // subfolder name, which holds this "Alarms" folder.
                                                removeCachedAlarm(alarm,(cacheDir + "/" + file.getName()));
                                            }
                                        }
                                    }catch (Exception e)
                                    {
                                        logger.error("Exception on Alarm Purging Thread: "
                                                + "File: " + cachedAlarmFiles.getName() + " : " +e.toString());
                                    }
                                
                                }
                            }
                        }
                    }
                }
                
                updateDiskInfo();
            }
            
            logger.warn("DatePurgeThread done.  Ran for: " + (System.currentTimeMillis() - startTime));
        }
        
    }
    
    /**
     * Samples the disk, CPU and heap, sets currentState and the cutoffs, and updates shared
     * storage info when the change is large enough. It is called by poll, by both purge tasks and
     * by main.
     */
    @Override
    public void updateDiskInfo()
    {
        // This should never happen, but just in case if it does we don't have threads trying to access this
        // at the same time and making the values change unexpectedly.
        if(this.checkingDisk > 1)
            return;
        this.checkingDisk++;
        
        // Falls back to the filesystem root when there is no context or no configured alarm path.
        String alarmPath = "/";
        if(context != null && context.getConfig().getAlarmPath() != null)
        {
            alarmPath = context.getConfig().getAlarmPath();
        }
        File fileInstance = new File(alarmPath);
        // Both figures come from the File API; usableDiskSpace holds getFreeSpace, the unallocated
        // byte count. For a path that does not exist yet, both return 0, so every cutoff is 0 and
        // the state comes out GOOD.
        this.totalDiskSpace = fileInstance.getTotalSpace();
        this.usableDiskSpace = fileInstance.getFreeSpace();
        //update the file counts
        if(!fileInstance.exists())
            fileInstance.mkdirs();
        // A null listing, as for an unreadable directory, counts as zero alarms.
        File[] xmlFiles = fileInstance.listFiles(this.xmlFilter);
        if (xmlFiles == null)
            this.numberAlarms = 0;
        else
            this.numberAlarms = xmlFiles.length;
        
        //Here is the disk management thresholds
        if(context != null)
        {
            // Configured values are fractions, multiplied straight into byte counts: 0.10 on a
            // 500,000,000,000-byte disk gives 50,000,000,000.
            this.purgeLevelFull = (long)(context.getConfig().getDiskManagerConfig().getMinAvailableAllowed() * totalDiskSpace);
            this.purgeLevelNice = (long)(context.getConfig().getDiskManagerConfig().getMinAvailableAllowedNice() * totalDiskSpace);
            this.purgeLevelMax = (long)(context.getConfig().getDiskManagerConfig().getMinAvailableAbsolute() * totalDiskSpace);
        }else
        {
            // Multiplies before dividing so the integer result keeps precision: 10 × 2,000,000,000
            // / 100 = 200,000,000.
            this.purgeLevelFull = DEFAULT_FULL*totalDiskSpace/100;
            this.purgeLevelNice = DEFAULT_NICE*totalDiskSpace/100;
            this.purgeLevelMax = DEFAULT_MAX*totalDiskSpace/100;
        }
        
        //the fraction of the disk that is usable
        double useable = (double)usableDiskSpace/(double)totalDiskSpace;
        
        //set the state based on the available space
        if(this.usableDiskSpace < this.purgeLevelMax)
            currentState = DiskState.BELOW_MAX;
        else if(this.usableDiskSpace < this.purgeLevelFull)
            currentState = DiskState.BELOW_FULL;
        else if(this.usableDiskSpace < this.purgeLevelNice)
            currentState = DiskState.BELOW_NICE;
        else
            currentState = DiskState.GOOD;
        
        logger.debug("Available space: " + usableDiskSpace + " State: " + currentState);
        
        // On Android the CPU bean is not read, and fixed values are reported instead.
        String vendor = System.getProperty("java.vendor");
        if(vendor.equals("The Android Project"))
        {
            this.processorUse = 1.0;
            this.numProcessors = 1;
        }else
        {
            try{
                // Casts to the com.sun extension of the bean; if the JVM lacks it, the exception
                // is caught and CPU load and processor count fall to 0.
                com.sun.management.OperatingSystemMXBean osBean = (com.sun.management.OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
                this.processorUse = osBean.getSystemCpuLoad();
                this.numProcessors = osBean.getAvailableProcessors();
            
            }catch(Exception ex){
                this.processorUse = 0;
                this.numProcessors = 0;
            }
        }
        //get the JVM memory stats
        Runtime rt = Runtime.getRuntime();
 
        this.maxJVMMemory = rt.maxMemory();
        this.totalJVMMemory = rt.totalMemory();
        this.memoryFree = rt.freeMemory();
        
        // Share of the current heap in use, from 0.0 to 1.0; it is stored at push time but does
        // not trigger a push.
        double pctMemory = 0.0;
        if( this.totalJVMMemory > 0 )
            pctMemory = (double)(this.totalJVMMemory - this.memoryFree) / (double)this.totalJVMMemory;
        
        boolean memoryAlert = false;
        
        // Raises an alert when the heap has grown past 90% of its maximum and under 10% of it is
        // free. With a 1024 MB maximum, 960 MB total and 64 MB free, the ratios are 93.75% and
        // 6.7%, so the alert fires.
        if( this.maxJVMMemory > 0 && this.totalJVMMemory > 0 
                && ((double)this.totalJVMMemory / (double)this.maxJVMMemory) > (1.0-memoryWarning)
                && ((double)this.memoryFree / (double)this.totalJVMMemory) < memoryWarning)
        {
            logger.warn("Memory Alert: " + this.getInfoObject().toString());
            this.logSystemSwap();
            memoryAlert = true;
        }
        
        // Pushes when the state changes, when the free fraction moves by at least 0.0001 (about
        // 100 MB on a 1 TB disk), when CPU load moves by at least 0.05, or when the alert flag
        // flips. Nothing is pushed without a context.
        if(context != null 
                && (this.diskStateLastReport != this.currentState
                    || Math.abs(this.usableDiskSpaceLastReport - useable) >= 0.0001
                    || Math.abs(this.processorUseLastReport - this.processorUse) >= 0.05
                    || this.memoryAlertLastReport != memoryAlert))
        {
            context.getState().setStorageInfo(this.getInfoObject());
            
            this.diskStateLastReport = this.currentState;
            this.usableDiskSpaceLastReport = useable;
            this.processorUseLastReport = this.processorUse;
            this.percentMemUseLastReport = pctMemory;
            this.memoryAlertLastReport = memoryAlert;
        }
        
        this.checkingDisk = 0; //done, we no longer are checking disk
    }
    
    /**
     * The running task is not in the executor's queue, so a request is turned away only when
     * another task is already waiting. purgeAll requests are always queued, and a run that
     * requeues itself from inside run is accepted.
     */
    @Override
    public void startPurgeThread(ActorAddress replyAddress,boolean purgeAll)
    {
        if(!this.purgeThreadPool.getQueue().isEmpty() && !purgeAll)
        {
            logger.info("Rejecting new startPurgeThread Purge process because one is in process");
            return;
        }
        this.purgeThreadPool.submit(new PurgeThread(replyAddress,purgeAll));
    }
    
    /**
     * Same waiting-queue check as startPurgeThread, with no bypass; a PurgeThread waiting in the
     * queue also blocks it.
     */
    @Override
    public void startDatePurgeThread()
    {
        if(!this.purgeThreadPool.getQueue().isEmpty())
        {
            logger.info("Rejecting new DatePurge process because one is in process");
            return;
        }
        DatePurgeThread t = new DatePurgeThread(context.getConfig().getDiskManagerConfig().getNDaysToKeepAlarms());
        t.setPriority(Thread.MIN_PRIORITY);
        this.purgeThreadPool.submit(t);
    }

    /**
    * This function should be called by another thread (like Device Polling) 
    * since it might be blocking, updates disk usage, and does an alarm purge 
    * if needed
    */
    @Override
    public void poll()
    {
        updateDiskInfo();

        if(currentState != DiskState.GOOD)
        {
            logger.info("Starting purge thread because disk state is " + currentState);
            // The null reply address means this purge sends no interface updates, and finish does
            // nothing.
            this.startPurgeThread(null,false);
        }
    }
    
    /**
     * Reads a text file into one line, joining its lines with " | ". On failure, the exception
     * text is appended after whatever was read, so the method returns text instead of throwing.
     */
    public String cat(String filename)
    {
        File file = new File(filename);
        StringBuffer ret = new StringBuffer();
        try
        {
            Reader rd = new FileReader(file);
            BufferedReader br = new BufferedReader(rd);

            String str;
            while((str = br.readLine()) != null)
                ret.append(str + " | ");

            br.close();
            rd.close();
        }catch(Exception ex)
        {
            ret.append("EXCEPTION: " + ex);
        }
        return ret.toString();
    }
    
    /**
     * Reads the kernel's swap table on Linux; every other OS gets a fixed string.
     */
    public String checkSystemSwap()
    {
        if(SystemUtils.IS_OS_LINUX)
        {
            return this.cat("/proc/swaps");   
        }else
        {
            return "Not Linux";
        }
    }
    
    /**
     * Called from updateDiskInfo when the memory alert fires.
     */
    public void logSystemSwap()
    {
        logger.warn("SWAPINFO: " + this.checkSystemSwap());
    }
    
    /**
     * Runs with no context or manager, so the sample uses the root path and the default
     * percentages, and no purge is started.
     */
    public static void main(String args[])
    {   
        DiskManager dm = new DiskManager(null,null);
        dm.updateDiskInfo();
        long totalspace = dm.getTotalDiskSpace();
        long availspace = dm.getUsableDiskSpace();
        StorageSpaceInfo info = dm.getInfoObject();
        
        System.out.println("Total Space: [" + totalspace + "], "
                + "Available Space [" + availspace + "]" );
        System.out.println("StorageSpaceInfo: " + info);
        
        // Sizes in KiB; integer division drops any remainder below 1024 bytes.
        long totk = totalspace / 1024l;
        long usedk = (totalspace - availspace) / 1024l;
        long availk = availspace / 1024l;
        // Used fraction between 0 and 1, not a percent: 250 used of 1,000 prints 0.25.
        double percent = (1.0 * (totalspace - availspace)) / (1.0 * totalspace); 
        System.out.println("/    " + totk + "    " + usedk + "    " + availk + "    " + percent + "   || " + (totalspace - availspace));
        System.out.println("Total Space: [" + totalspace + "], "
                    + "Available Space [" + availspace + "]"
                    + "Nice [" + dm.getPurgeLevelNice() 
                        + "] (" + DEFAULT_NICE+ "%) "
                    + "Full [" + dm.getPurgeLevelFull()
                        + "] (" + DEFAULT_FULL + "%) "
                    + "Max [" + dm.getPurgeLevelMax() 
                        + "] (" + DEFAULT_MAX + "%)");
        System.out.println("SWAP: " + dm.checkSystemSwap());
    }

}
