/*
 * Loads an alarm from its XML file under the configured alarm path and tags it with this server's
 * identity. It then replies to the requester with a RawAlarmDataMessage carrying the file name and
 * the alarm.
 */
package com.ellator.actorframework;

import com.torredor.context.CommonContext;
import com.ellator.operator.multinode.messages.GetAlarmFromFileMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.RawAlarmDataMessage;
import com.ellator.state.Alarm;

public class GetAlarmFromFileMessageRunnable implements Runnable {

    GetAlarmFromFileMessage message;
    private CommonContext context;
    AlarmManagingDispatchingActor parent;

    public GetAlarmFromFileMessageRunnable(GetAlarmFromFileMessage in_message, CommonContext in_context, AlarmManagingDispatchingActor in_parent) {
        message = in_message;
        context = in_context;
        parent = in_parent;
    }

    @Override
    public void run() {
        parent.actorLogger.info("Loading alarm from file: " + message.getFileName());
        Alarm alarm = Alarm.loadFromXML(context.getConfig().getAlarmPath() + "/" + message.getFileName());
        // When loadFromXML yields null, the method returns and no reply of any kind is sent.
        if (alarm == null) {
            return;
        }
        alarm.setServer(context.getLocalIdentity());
        parent.actorLogger.debug("Done loading file.");
        RawAlarmDataMessage rawMessage = new RawAlarmDataMessage(message.getFileName(), alarm);
        // Destination and reply-to are swapped from the request so the answer returns to its
        // sender.
        rawMessage.setDestination(message.getReplyTo());
        rawMessage.setReplyTo(message.getDestination());
        parent.sendOut(rawMessage);
    }

}
