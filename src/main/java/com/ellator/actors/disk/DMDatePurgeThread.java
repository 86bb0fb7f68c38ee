/*
 * Runs a date-based purge. It refreshes disk info, removes old alarm files from the configured
 * alarm directory, removes old log files under the working directory's logs folder, refreshes disk
 * info again, and logs how long the run took. Both constructors compute the same keep-hours
 * cutoff; the second passes no reply address.
 */
package com.ellator.actors.disk;

import com.torredor.context.CommonContext;
import com.ellator.actorframework.ActorAddress;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;

public class DMDatePurgeThread extends DMBasePurgeThread {

    private final Date yesterday;
   
    public DMDatePurgeThread(final ActorAddress replyAddress, final boolean purgeAll, final Logger logger,
    		final CommonContext context, final AlarmManager manager, final DiskManager dm,
    		final int daysToKeepAlarms){
        super(replyAddress, purgeAll, context, manager, dm, daysToKeepAlarms, logger);  
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, (context.getConfig().getDiskManagerConfig().getKeepAlarmsHours() * -1));
        this.yesterday = cal.getTime();
    }
    
    public DMDatePurgeThread(final boolean purgeAll, final Logger logger, final CommonContext context,
    		final AlarmManager manager, final DiskManager dm, final int daysToKeepAlarms){
        super(null, purgeAll, context, manager, dm, daysToKeepAlarms, logger); 
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, (context.getConfig().getDiskManagerConfig().getKeepAlarmsHours() * -1));
        this.yesterday = cal.getTime();
    }
    
    /**
     * The alarm directory is passed as both the tree to walk and the directory to exclude, so the
     * directory purge never deletes the alarm directory itself.
     */
    private void delteOldAlarmFiles(){
        try {
            final File dir = new File(context.getConfig().getAlarmPath());  
            Path alarmDirPath = Paths.get(context.getConfig().getAlarmPath());
            if (!dir.exists()) {
                return;
            }
            if (dir.isDirectory()) {
                try {
                    if ((dir != null) && dir.exists() && dir.isDirectory()) {
                    	deleteOldAlarmFiles(alarmDirPath, ".xml", alarmDirPath);                                                 
                    }
                }
                catch (Exception ex){
                    logger.error("Exception DMDatePurgeThread::run delete old alarm files", ex);
                }
            }
        }
        catch (Exception ex){
            logger.error("Exception DMDatePurgeThread::delteOldAlarmFiles delete old alarm files", ex);
        }
    }    
    
    private void delteOldLogfiles(){
        try{
            // The logs folder is resolved against the JVM working directory from user.dir, not
            // against the alarm path.
            String cwd = System.getProperty("user.dir");
            String fullPath = cwd + File.separator + "logs";            
            File logDir = new File(fullPath);
            Path logDirPath = Paths.get(fullPath);                

            try {
                if ((logDir != null) && logDir.exists() && logDir.isDirectory()) {
                	// Every path under this folder contains logs, so the strMatch value log
                	// accepts every file found here, not only .gz ones. Each is still subject to
                	// the age threshold and the skipped current-log names.
                	deleteOldLogFiles(logDirPath, ".gz", "log", logDirPath);                                     
                }
            }
            catch (Exception ex){
                logger.error("Exception PurgeThread::run delete old log files", ex);
            }          
        }
        catch (Exception ex){
            logger.error("Exception DMDatePurgeThread::delteOldLogfiles{ delete old log files", ex);
        }
    }
    
    @Override
    public void run() {
        // Alarms are purged before logs. Each helper catches its own exceptions, so a failure in
        // one does not skip the other or the final disk-info refresh.
        long startTime = System.currentTimeMillis();
        logger.warn("DMDatePurgeThread started");
        dm.updateDiskInfo();
        delteOldAlarmFiles();
        delteOldLogfiles();
        dm.updateDiskInfo();
        logger.warn("DMDatePurgeThread done.  Ran for: " + (System.currentTimeMillis() - startTime) + "milliseconds");
    }
}
