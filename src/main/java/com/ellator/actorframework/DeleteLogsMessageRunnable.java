/*
 * Deletes the requested files from the relative "logs" directory. It collects every name that is
 * outside it, missing or not removed. If any existing name ends in ".log", Logback is reset and
 * reconfigured so logging resumes. Failures go back to the requester in one
 * DeleteLogsFailureMessage, and the original message is then passed to the parent's sendLogMessage
 * in every case.
 */
package com.ellator.actorframework;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import ch.qos.logback.core.joran.spi.JoranException;

import com.torredor.context.CommonContext;
import com.ellator.logs.DeleteLogsFailureMessage;
import com.ellator.logs.DeleteLogsMessage;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.LoggerFactory;

public class DeleteLogsMessageRunnable implements Runnable {

    DeleteLogsMessage message;
    private CommonContext context;
    AlarmManagingDispatchingActor parent;

    public DeleteLogsMessageRunnable(DeleteLogsMessage in_message, CommonContext in_context, AlarmManagingDispatchingActor in_parent) {
        message = in_message;
        context = in_context;
        parent = in_parent;
    }

    @Override
    public void run() {
        boolean mainFound = false;
        // As a set, it reports a name requested twice only once.
        Set<String> failedToDelete = new LinkedHashSet<>(); // maintain order in output
        // delete log files
        for (String log : message.getLogNames()) {
            File fLog = new File("logs" + File.separator + log);
            if (!DeleteFileRunnable.isInside("logs", fLog)) {
                failedToDelete.add(log);
                continue;
            }
            if (fLog.exists()) {
                if (!fLog.delete()) {
                    failedToDelete.add(log);
                }
                // This is set even when delete failed, so the logger is still restarted in that
                // case.
                if (log.endsWith(".log")) {
                    mainFound = true;
                }
            } else {
                failedToDelete.add(log);
            }
        }
        if (mainFound) {
            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
            // create context initializer object for logger
            ContextInitializer ci = new ContextInitializer(lc);
            // close current logger and clear
            lc.reset();
            // restart logger
            try {
                // autoConfig re-reads the Logback configuration from scratch; if it throws, only
                // an error is logged.
                ci.autoConfig();
            } catch (JoranException e) {
                parent.actorLogger.error("Unable to restart logger after clear!");
            }
        }
        if (!failedToDelete.isEmpty()) {
            // send back message saying here is what we could not delete
            DeleteLogsFailureMessage failMessage = new DeleteLogsFailureMessage(failedToDelete);
            // Swapping the request's addresses sends the reply back to the sender, marked as
            // coming from the request's destination.
            failMessage.setReplyTo(message.getDestination());
            failMessage.setDestination(message.getReplyTo());
            parent.sendOut(failMessage);
        }
        parent.sendLogMessage(message);
    }
}
