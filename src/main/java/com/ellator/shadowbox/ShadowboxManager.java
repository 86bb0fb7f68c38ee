package com.ellator.shadowbox;

import com.torredor.context.CommonContext;
import com.torredor.util.ThreadTools;
import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.actorframework.AddTacticalReferenceMessageRunnable;
import com.ellator.actorframework.AlarmManagingDispatchingActor;
import com.ellator.actorframework.AuthorizeKeyMessageRunnable;
import com.ellator.actorframework.ClearSystemStatesMessageRunnable;
import com.ellator.actorframework.DeleteFileRunnable;
import com.ellator.actorframework.DeleteLogsMessageRunnable;
import com.ellator.actorframework.GetAlarmFromFileMessageRunnable;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.MessageHandler;
import com.ellator.actorframework.SendStorageSpaceInfoRunnable;
import com.ellator.logs.DeleteLogsMessage;
import com.ellator.logs.GetLogListMessage;
import com.ellator.operator.multinode.messages.GetAlarmFromFileMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.AlarmHistoryMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.ClearSystemStatesMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.DeleteImageDataMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.DismissAlarmMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.GetAlarmHistoryMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.RequestStorageSpaceInfoMessage;
import com.ellator.shadowbox.messages.external.state.GetStateUpdatesSinceMessage;
import com.ellator.shadowbox.messages.external.state.StateUpdatesMessage;
import com.ellator.shadowbox.messages.external.tactical.AddTacticalReferenceMessage;
import com.ellator.ssl.AuthorizeKeyMessage;
import com.ellator.state.Alarm;

import java.util.NavigableMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The node's manager actor: answers the managers' requests and keeps the alarm history.
 */
public class ShadowboxManager extends AlarmManagingDispatchingActor {

    private final ShadowboxContext context;

    private final ExecutorService pool = Executors.newCachedThreadPool(ThreadTools.getThreadFactory("ShadowboxManager"));

    public ShadowboxManager(ShadowboxContext context) {
        super(ActorSystemConstants.actorName_ShadowboxManager, context.getActorSystem());
        this.context = context;
    }

    @Override
    protected CommonContext getContext() {
        return context;
    }

    @Override
    protected boolean isShadowbox() {
        return true;
    }

    @Override
    protected boolean alarmDismissableLocalCheck(Alarm alarm, boolean isDisabledForPostAlarmTime) {
        return alarm.isActive() && !isDisabledForPostAlarmTime;
    }

    /**
     * Replies go back where the request came from.
     */
    private void reply(Message request, Message reply) {
        reply.setDestination(request.getReplyTo());
        reply.setReplyTo(getAddress());
        sendOut(reply);
    }

    @MessageHandler
    protected void onMessage(RequestStorageSpaceInfoMessage message) {
        pool.execute(new SendStorageSpaceInfoRunnable(message.getReplyTo(), this));
    }

    @MessageHandler
    protected void onMessage(ClearSystemStatesMessage message) {
        context.getState().clearSystemState();
        pool.execute(new ClearSystemStatesMessageRunnable(message, context, this));
    }

    @MessageHandler
    protected void onMessage(GetAlarmFromFileMessage message) {
        pool.execute(new GetAlarmFromFileMessageRunnable(message, context, this));
    }

    @MessageHandler
    protected void onMessage(AddTacticalReferenceMessage message) {
        pool.execute(new AddTacticalReferenceMessageRunnable(message, context, context.getState().getAlarm(message.getKey())));
    }

    @MessageHandler
    protected void onMessage(AuthorizeKeyMessage message) {
        pool.execute(new AuthorizeKeyMessageRunnable(message, context));
    }

    @MessageHandler
    protected void onMessage(DeleteLogsMessage message) {
        pool.execute(new DeleteLogsMessageRunnable(message, context, this));
    }

    @MessageHandler
    protected void onMessage(GetLogListMessage message) {
        sendLogMessage(message);
    }

    @MessageHandler
    protected void onMessage(DeleteImageDataMessage message) {
        pool.execute(new DeleteFileRunnable(ActorSystemConstants.IMAGE_DIRECTORY, message.getImageName(), actorLogger));
    }

    @MessageHandler
    protected void onMessage(DismissAlarmMessage message) {
        Alarm alarm = context.getState().getAlarm(message.getKey());
        if (alarm != null && alarmDismissableLocalCheck(alarm, message.getIsDimissDisabledForPostAlarmTime())) {
            dismissAlarm(alarm, true, true, true, message.getDismissedUser(), message.getDismissedReason(), true);
        }
    }

    @MessageHandler
    protected void onMessage(GetAlarmHistoryMessage message) {
        reply(message, new AlarmHistoryMessage(getAlarmHistory().size(), getAlarmHistory()));
    }

    @MessageHandler
    protected void onMessage(GetStateUpdatesSinceMessage message) {
        NavigableMap updates = context.getState().getChangeLog()
                .getUpdatesSince(message.getFromSequence(), message.getNumberOfUpdates());
        long last = context.getState().getChangeLog().getLastUpdateSequence();
        long remaining = updates.isEmpty() ? 0 : last - (Long) updates.lastKey();
        reply(message, new StateUpdatesMessage(true, updates, last, remaining, false));
    }
}
