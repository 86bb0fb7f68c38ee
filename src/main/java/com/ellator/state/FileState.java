/*
 * Records a file path with the kind of problem found and can turn that record into a saved alarm.
 * createAlarm builds an Alarm stamped with the current time and the local identity, and names it
 * from an FS prefix and the configured device name. It then attaches a target position, registers
 * the alarm with the context state and the alarm manager, and writes it to XML under the alarm
 * path.
 */
package com.ellator.state;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;

import java.io.Serializable;
import java.util.Date;

import org.slf4j.Logger;

public class FileState implements Serializable {

    private static final long serialVersionUID = 1868202853L;

    private final String fileName;
    private final FileErrorType errorType;

    public FileState(String fileName, FileErrorType errorType) {
        this.fileName = fileName;
        this.errorType = errorType;
    }

    public String getFullFileName() {
        return fileName;
    }

    public FileErrorType getErrorType() {
        return errorType;
    }

    
    public String getFileName() {
        // Keeps only the last slash-separated segment, so data/conf/site.xml gives site.xml; a
        // name with no slash is returned whole.
        String[] parts = fileName.split("/");
        return parts[parts.length - 1];            
    }

    @Override
    public String toString() {
        return fileName + " " + errorType.typeString;
    }
    
    public static void createAlarm(CommonContext context, Logger logger, FileState fs) {
        Alarm alarm = new Alarm(context.getLocalIdentity(),
                new Date(), fs);

        logger.info(String.format("Creating File alarm: %s", alarm.getTimestamp().toString()));

        String prefix = "FS";
        String deviceName = context.getConfig().getDeviceName();
        String dirname = alarm.constructFilename(prefix, deviceName);
        String path = context.getConfig().getAlarmPath() + "/" + dirname;
        // The directory name serves as the alarm's name and, with .xml appended under the alarm
        // path, as its file path.
        alarm.setAlarmName(dirname);
        alarm.setHasVideo(false);

        // store xml
        String xmlPath = path + ".xml";
        alarm.setXMLPath(xmlPath);
        // Only FILE_UPDATED uses the context's target type; every other error type is marked as a
        // failure.
        alarm.setPosition(new TargetPosition(
                context.getLocalIdentity().getName(),
                fs.fileName + " " + fs.errorType.typeString, 
                fs.errorType == FileErrorType.FILE_UPDATED ?
                    context.getTargetType() :
                    TargetPosition.TargetType.FAILURE,
                alarm.getTimestamp().getTime(),
                context.getState().getLocation()));
        alarm.setAlarmType(AlarmType.FILE_STATE_ALARM);

        // Add alarm to state and manager
        context.getState().addAlarm(alarm);
        context.getAlarmManagingDispatchingActor().addAlarmHistory(
                new AlarmHistoryElement(alarm));

        // write the alarm out
        Alarm.saveToXML(context, alarm, xmlPath);
    }
}
