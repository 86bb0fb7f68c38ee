/*
 * Records a "Clear System State" event as an access alarm. It builds an Alarm stamped with the
 * local identity and the current time, and gives it a name and an XML path. It attaches a position
 * taken from the shared context. It then adds the alarm to the live state, to the parent actor's
 * alarm history and finally to an XML file.
 */
package com.ellator.actorframework;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.ellator.shadowbox.messages.external.shadowboxmgr.ClearSystemStatesMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.util.Date;

public class ClearSystemStatesMessageRunnable implements Runnable {

    ClearSystemStatesMessage message;
    private CommonContext context;
    AlarmManagingDispatchingActor parent;

    public ClearSystemStatesMessageRunnable(ClearSystemStatesMessage in_message, CommonContext in_context, AlarmManagingDispatchingActor in_parent) {
        message = in_message;
        context = in_context;
        parent = in_parent;
    }

    @Override
    public void run() {
        // create alarm
        Alarm alarm = new Alarm(context.getLocalIdentity(), new Date(), "Clear System State", AlarmType.ACCESS_ALARM);
        String prefix = "SS";
        String deviceName = "";
        // The filename comes from prefix "SS" and an empty device name. It serves both as the
        // alarm name and as the base of the XML path, so the two stay in step.
        String filename = alarm.constructFilename(prefix, deviceName);
        // For example, alarm path /data/alarms with filename F gives /data/alarms/F.xml.
        String xmlPath = context.getConfig().getAlarmPath() + "/" + filename + ".xml";
        alarm.setXMLPath(xmlPath);
        // set filename
        alarm.setAlarmName(filename);
        // set has video 
        alarm.setHasVideo(false);
        // The position's time is the alarm's own timestamp in milliseconds, so both record the
        // same moment.
        alarm.setPosition(new TargetPosition(
                context.getLocalIdentity().getName(),
                "System State",
                context.getTargetType(),
                alarm.getTimestamp().getTime(),
                context.getState().getLocation()));

        // add alarm to current state
        context.getState().addAlarm(alarm);
        // update alarm history with alarm
        parent.addAlarmHistory(new AlarmHistoryElement(alarm));

        // save alarm to file
        Alarm.saveToXML(context, alarm, xmlPath);
    }
}
