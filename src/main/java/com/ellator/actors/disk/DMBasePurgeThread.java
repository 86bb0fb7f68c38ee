/*
 * Holds the shared purge logic for threads that delete old logs and alarm files; its own run()
 * does nothing, so subclasses choose which trees to purge. deleteOldLogFiles and
 * deleteOldAlarmFiles walk a tree to any depth and order every file and directory by last-modified
 * time, oldest first. Each entry then goes to a check that deletes it when it is older than
 * daysToKeepAlarms days. For alarm XML files the check also parses the alarm and asks
 * deleteAlarmXmlFile. That method weighs the purgeAll flag, the alarm's type and activity, the
 * keep-hours cutoff and the disk state read from the DiskManager, and removes the alarm from
 * memory, history and disk when it decides to purge.
 */
package com.ellator.actors.disk;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.ellator.actorframework.ActorAddress;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmGroupType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Duration;
import java.time.Instant;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.function.BiPredicate;
import java.util.stream.Stream;

import org.slf4j.Logger;

public class DMBasePurgeThread extends Thread implements Runnable {

    protected final boolean purgeAll;
    protected final ActorAddress replyAddress;
    /**
     * Cutoff fixed at construction as now minus the configured keep-alarms hours; for example, 24
     * hours gives the same moment one day earlier. Alarms stamped after it survive
     * deleteAlarmXmlFile unless purgeAll is set or the disk state is BELOW_MAX.
     */
    protected final Date yesterday;
    protected final CommonContext context;
    protected final AlarmManager manager;
    protected final DiskManager dm;
    protected final int daysToKeepAlarms;
    protected final Logger logger;
    

    /**
     * Captured at construction; getLastModifiedTime uses its time for paths that no longer exist.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final String DIMISSED_ALERTS = "Dismiss alerts";

    public DMBasePurgeThread(final ActorAddress replyAddress, final boolean purgeAll, 
    		final CommonContext context, final AlarmManager manager, final DiskManager dm, final int daysToKeepAlarms,
    		final Logger logger) {
    	this.context = context;
        this.manager = manager;
        this.replyAddress = replyAddress;
        this.purgeAll = purgeAll;
        this.dm = dm;   
        this.daysToKeepAlarms = daysToKeepAlarms;
        this.logger = logger;

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, (context.getConfig().getDiskManagerConfig().getKeepAlarmsHours() * -1));
        this.yesterday = cal.getTime();
    }

    @Override
    public void run() {
    	
    }

	
    /**
     * Sort key for the purge streams. A path that has vanished sorts at the construction time, and
     * one whose time cannot be read sorts last through Long.MAX_VALUE.
     */
    private long getLastModifiedTime(Path path){
        try{
            if(!Files.exists(path)){
                return calendar.getTimeInMillis();
            }
            return Files.getLastModifiedTime(path).toMillis();
        } catch (Exception e){
            logger.error("Exception DMBasePurgeThread::getLastModifiedTime " +  path.toString(), e);
            return Long.MAX_VALUE;
        }
    }    
    
    protected void deleteOldLogFiles(final Path targetDir, final String suffix, 
    		final String strMatch, final Path directoryToExclude) {
        // Entries last modified before this instant count as old; for example, with
        // daysToKeepAlarms of 30, anything untouched for more than 30 days.
        final Instant threshold = Instant.now().minus(Duration.ofDays(daysToKeepAlarms));
        // Files.find also yields targetDir itself. Its stream must be closed, which
        // try-with-resources does even when a delete fails.
        try (final Stream<Path> stream =
        		Files.find(targetDir, Integer.MAX_VALUE, 
        				new BiPredicate<Path, BasicFileAttributes>(){
			@Override
			public boolean test(Path path, BasicFileAttributes attr) {
		        try{
		            return (Files.exists(path) && (attr.isRegularFile() || attr.isDirectory()));
		        } catch (Exception ex){ return false; }	        					
			}	
        	
        } )) {
            // Oldest entries are handled first, and each entry's own check decides whether it is
            // deleted.
            stream.sorted(Comparator.comparingLong(path -> getLastModifiedTime(path)))
			  .forEach(path -> deleteLogsIfOlder(path, threshold, suffix, strMatch, directoryToExclude));
        } catch (Exception ex){
            logger.error("DMBasePurgeThread::deleteOldLogFiles " + targetDir.toString() + " " + suffix + " " + strMatch, ex);
        }        
    }
    
    protected void deleteOldAlarmFiles(final Path targetDir, final String suffix, final Path directoryToExclude) {
        final Instant threshold = Instant.now().minus(Duration.ofDays(daysToKeepAlarms));
        try (final Stream<Path> stream =
        		Files.find(targetDir, Integer.MAX_VALUE,         				
        				new BiPredicate<Path, BasicFileAttributes>(){
							@Override
							public boolean test(Path path, BasicFileAttributes attr) {
						        try{
						            return (Files.exists(path) && (attr.isRegularFile() || attr.isDirectory()));
						        } catch (Exception ex){ return false; }	        					
							}	
                    	
                    })) {
            // deleteAlarmsIfOlder catches only IOException. An unchecked exception from one entry
            // therefore ends this forEach and is logged below, and later entries are not checked.
            stream.sorted(Comparator.comparingLong(path -> getLastModifiedTime(path)))
			  .forEach(path -> deleteAlarmsIfOlder(path, threshold, suffix, directoryToExclude));
        } catch (Exception ex){
            logger.error("DMBasePurgeThread::deleteOldAlarmFiles " + targetDir.toString() + " " + suffix, ex);
        }        
    }    


    /**
     * An active alarm is dismissed first, with changeDatabase and logHistory false. It is then
     * dropped from state and from alarm history, and only then are its files purged. A failure at
     * any step is logged and skips the steps after it.
     */
    private void removeAlarm(final Alarm alarm){
        try {
            if (alarm == null) {
                return;
            }
            logger.warn("Removing Alarm " + alarm.getAlarmName() + " via purge thread");
            //dismiss if still active
            if (alarm.isActive()) {
            	manager
                    .dismissAlarm(alarm, true, false, false, alarm.getDismissedUser(), alarm.getDismissedReason(), false);
            }
            //remove from memory
            context.getState().removeAlarm(alarm);
            //remove from alarm history
            context.getAlarmManagingDispatchingActor().removeAlarmHistory(new AlarmHistoryElement(alarm));
            //remove from file system
            alarm.purgeFiles();                                
        }
        catch (Exception ex){
            logger.error("Exception DMBasePurgeThread::removeAlarm " + alarm.getAlarmName(), ex);
        }
    }
    
    /**
     * True only for an active alarm in the intrusion group while the config forbids purging active
     * alarms. Such an alarm is never removed by deleteAlarmXmlFile, because the purgeAll branch
     * before this check also spares active alarms.
     */
    private boolean getAbsoluteNoPurgeRuling(Alarm alarm){
        return (alarm.isActive() && AlarmGroupType.INTRUSION.getMembers().contains(alarm.getAlarmType()) &&
                !context.getConfig().getDiskManagerConfig().isPurgeActiveAlarms());
    }
    
    /**
     * Returns true only when removeAlarm ran, and the branches are tried in order. The disk state
     * is read once, so every branch sees the same snapshot. Example: an inactive alarm older than
     * the cutoff, with purgeAll false and state BELOW_NICE, misses BELOW_MAX and the age, GOOD and
     * BELOW_FULL checks. It is then removed because getNicePurgeRuling is true for inactive
     * alarms.
     */
    private boolean deleteAlarmXmlFile(Alarm alarm, Path path) {
        try {    
            final DiskState lastState = dm.getCurrentState();
            // An unparsable alarm only has its file deleted; false tells the caller that nothing
            // was removed from state.
            if (alarm == null) {
                Files.deleteIfExists(path);
                logger.debug("Deleted XML file: " + path);    
                return false;
            } else if (purgeAll) {
                if (!alarm.isActive()) {
                	removeAlarm(alarm);            
                	return true;
                }
                return false;
            }
            else if (getAbsoluteNoPurgeRuling(alarm)){
                return false;
            }            
            else if (lastState == DiskState.BELOW_MAX) {
                removeAlarm(alarm);                
                return true;
            }
            else if (alarm.getTimestamp().after(yesterday)) {
                return false;
            }
            else if (lastState == DiskState.GOOD) {
                return false;
            }
            else if (lastState == DiskState.BELOW_FULL) {
                removeAlarm(alarm);                
                return true;
            }
            else if (getNicePurgeRuling(alarm) && lastState == DiskState.BELOW_NICE) {
                removeAlarm(alarm);                
                return true;
            }
            return false;
        }
        catch (Exception ex){
            logger.error("Exception DMBasePurgeThread::deleteAlarmXmlFile", ex);
            return false;
        }
    }

    /**
     * Inactive alarms and active non-intrusion alarms may be purged under BELOW_NICE; active
     * intrusion alarms may not.
     */
    private boolean getNicePurgeRuling(Alarm alarm){            
        if (!alarm.isActive()) {
            return true;
        }
        else if (AlarmGroupType.INTRUSION.getMembers().contains(alarm.getAlarmType())) {
            return false;
        }
        return true;
    }
    
    /**
     * Acts on any path whose text contains xml. Unparsable files are deleted outright. An alarm
     * whose dismissed reason contains DIMISSED_ALERTS, or an inactive alarm when purgeAll is set,
     * goes through deleteAlarmXmlFile, and its file is deleted whatever its age or that call's
     * result. Any other file is deleted only when it is older than the threshold and
     * deleteAlarmXmlFile removed the alarm.
     */
    private void deleteAlarmFileIfOlder(Path path, Instant threshold) throws IOException {
        if (!Files.exists(path)) {
            return;
        }
        if (path.toString().indexOf("xml") != -1) {    
            Alarm alarm = Alarm.loadFromXML(path.toString());    
            if (alarm == null){   
                Files.deleteIfExists(path);       
                logger.debug("deleteAlarmFileIfOlder Deleted XML file: " + path);
                return;
            }
            else if (alarm != null && (alarm.getDismissedReason() != null) 
                && (alarm.getDismissedReason().indexOf(DIMISSED_ALERTS) != -1)){
                if (!Files.exists(path)) {        
                    return;
                }
                this.deleteAlarmXmlFile(alarm, path); 
                Files.deleteIfExists(path);
                if (!Files.exists(path)) {        
                    return;
                }                
                return;
            }
            else if ((alarm != null) && (!alarm.isActive()) && (purgeAll)) {
                if (!Files.exists(path)) {        
                    return;
                }
                this.deleteAlarmXmlFile(alarm, path); 
                Files.deleteIfExists(path);   
                return;
            }            
            Instant lastModifiedTime = Files.getLastModifiedTime(path).toInstant();

            if (lastModifiedTime.isBefore(threshold)) { 
                if (!this.deleteAlarmXmlFile(alarm, path)) {
                    return;
                }
                if (!Files.exists(path)) {        
                    return;
                }                
                Files.deleteIfExists(path);                    
            }
        }
    }
    
    private void deleteLogFileIfOlder(Path path, Instant threshold) throws IOException {
        if (!Files.exists(path)) {
            return;
        }
        Instant lastModifiedTime = Files.getLastModifiedTime(path).toInstant();
        if (lastModifiedTime.isBefore(threshold)) { 
            Files.deleteIfExists(path);
            logger.debug("Deleted log file: " + path);

        }
    }
    
    private void deletAlarmsDirectoryIfOlder(Path path, Instant threshold, Path dirToExclude) throws IOException {
        // There is no existence check here; deleteAlarmsIfOlder has already made one, and a path
        // that vanished since then throws IOException back to it.
        Instant lastModifiedTime = Files.getLastModifiedTime(path).toInstant();

        // Runs only when the directory itself is older than the threshold. It then deletes each
        // entry beneath it, and the directory itself, that is also older. Reverse path order puts
        // children before their parents, so a directory is emptied before its delete is tried.
        // File.delete on a directory that still holds entries fails without throwing.
        if (lastModifiedTime.isBefore(threshold)) {
            // The exclusion test compares the walked root, not each entry. When the root is the
            // excluded directory no entry is deleted; otherwise every entry passes.
            Files.walk(path).filter(p -> Files.exists(p)).filter(p -> {
               return !path.equals(dirToExclude);
            })
            .filter(p -> {
              try{
                  return Files.getLastModifiedTime(p).toInstant().isBefore(threshold);
              } catch (Exception ex){ return false; }                    
            })
            .sorted(Comparator.reverseOrder())
            .map(Path::toFile)
            .forEach(File::delete);    

            logger.debug("Deleted Alarms directory: " + path);
        }
    }
    
    /**
     * Same walk and deletion rules as deletAlarmsDirectoryIfOlder, except that a missing path
     * returns at once.
     */
    private void deletLogDirectoryIfOlder(Path path, Instant threshold, Path dirToExclude) throws IOException {
        if (!Files.exists(path)) {
            return;
        }
        Instant lastModifiedTime = Files.getLastModifiedTime(path).toInstant();

        if (lastModifiedTime.isBefore(threshold)) {
            Files.walk(path).filter(p -> Files.exists(p)).filter(p -> {
               return !path.equals(dirToExclude);
            })
            .filter(p -> {
              try{
                  return Files.getLastModifiedTime(p).toInstant().isBefore(threshold);
              } catch (Exception ex){ return false; }                    
            })
            .sorted(Comparator.reverseOrder())
            .map(Path::toFile)
            .forEach(File::delete);    

            logger.debug("Deleted logs directory: " + path);
        }
    }
    
    /**
     * Matches paths containing gclog whose text ends in current; deleteLogsIfOlder always skips
     * such files.
     */
    private boolean isCurrentGCLog(Path path){
        if (path == null){
            return false;
        }
        try{
            
            return (path.toString().indexOf("gclog") != -1) && (path.toString().endsWith("current"));
        }
        catch (Exception e){
            return false;
        }
    }
    
    private boolean isCurrentLog(Path path, String fileName){
        if (path == null){
            return false;
        }
        try{
         
            return (path.toString().endsWith(fileName));
        }
        catch (Exception e){
            return false;
        }
    }
    
    /**
     * Log files still being written, matched by how their path ends, are skipped before anything
     * else. Directories go to the directory purge. Files are purged if they end with suffix, or if
     * their path contains strMatch anywhere, even when they are not regular files.
     */
    private void deleteLogsIfOlder(Path path, Instant threshold, String suffix, String strMatch, Path directoryToExclude) {
		try {
			if (!Files.exists(path)) {
				return;
			}
			if (isCurrentGCLog(path)) {
				return;
			}
			// skip the currently written logs
			if (isCurrentLog(path, "operator.log")) {
				return;
			}
			if (isCurrentLog(path, "videoWindow1.log")) {
				return;
			}
			if (isCurrentLog(path, "vlc.log")) {
				return;
			}    
			if (isCurrentLog(path, "shadownet.log")) {
				return;
			}			
			if (Files.isDirectory(path)){
				try{				
					deletLogDirectoryIfOlder(path, threshold, directoryToExclude );	
				}
				catch (Exception ex){
					logger.error("Exception DMBasePurgeThread::deleteLogsIfOlder::deletLogDirectoryIfOlder", ex);
				}
			}
			else if ((Files.isRegularFile(path) && path.toString().endsWith(suffix)) || path.toString().contains(strMatch)){
				try{
					deleteLogFileIfOlder(path, threshold);                    
				}
				catch (Exception ex){
					logger.error("Exception DMBasePurgeThread::deleteLogsIfOlder::deleteLogFileIfOlder", ex);
				}
			}
			return;
		} catch (Exception e) {
			logger.error("Exception 340 DMBasePurgeThread::deleteLogsIfOlder", e);
		}
    }   

    /**
     * Only regular files with the given suffix reach the alarm-file check; other files are left in
     * place.
     */
    private void deleteAlarmsIfOlder(Path path, Instant threshold, String suffix, Path directoryToExclude) {
        try {            
            if (!Files.exists(path)) {
                return;
            }
            if (Files.isDirectory(path)){
                deletAlarmsDirectoryIfOlder(path, threshold, directoryToExclude);                
            }
            else if (Files.isRegularFile(path) && path.toString().endsWith(suffix)){
                deleteAlarmFileIfOlder(path, threshold);                    
            }
        } catch (IOException e) {
            logger.error("Exception 358 DMBasePurgeThread::deleteAlarmsIfOlder", e);
        }
    }     
}
