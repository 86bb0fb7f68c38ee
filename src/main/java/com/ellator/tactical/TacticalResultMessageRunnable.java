/*
 * Handles an upload result on the driver's worker thread. A successful upload for an alarm with a
 * known alarm server is acknowledged by sending that server the alarm key and the CAP message ID.
 * Then, whatever the outcome, a tactical alarm describing the result is built, added to the shared
 * state, recorded in history and saved as XML.
 */
package com.ellator.tactical;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.ellator.actorframework.ActorAddress;
import com.ellator.shadowbox.messages.external.tactical.AddTacticalReferenceMessage;
import com.ellator.shadowbox.messages.internal.tactical.TacticalResultMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class TacticalResultMessageRunnable implements Runnable{
	final TacticalResultMessage message;
	final CommonContext context;
	final Logger actorLogger;
	
	public TacticalResultMessageRunnable(TacticalResultMessage message,
			CommonContext context, Logger actorLogger) {
		super();
		this.message = message;
		this.context = context;
		this.actorLogger = actorLogger;
	}

	public void run() {
		try {

			// Only results that begin with "Uploaded" count as successes; status-code and
			// exception texts do not. StringUtils.startsWith is null-safe, so a null result simply
			// fails the check.
			if(message.getAlarmServer()!=null && StringUtils.startsWith(message.getResult(),"Uploaded")){
				AddTacticalReferenceMessage atrm=new AddTacticalReferenceMessage(message.getAlarmKey(),message.getMessageID());
				// Addressed to the alarm server's reply actor; the message carries the alarm key
				// and the message ID.
				atrm.setDestination(new ActorAddress(message.getAlarmServer().getAddress(),message.getAlarmServer().getReplyActorName()));
				context.getActorSystem().dispatch(atrm);					
			}
			
			AlarmType alarmType=AlarmType.TACTICAL_ALARM;
	        Alarm alarm=new Alarm(context.getLocalIdentity(),
	        		  new Date(),"TS " + message.getResult()+" "+message.getMessageID(), alarmType);
			actorLogger.warn("Creating Tactical alarm "+message.getMessageID()+" "+message.getResult());


	        String prefix="T";
	
	        String deviceName="";
	        String filename=alarm.constructFilename(prefix,deviceName);

	        String xmlPath=context.getConfig().getAlarmPath()+"/"+filename+".xml";

	        alarm.setXMLPath(xmlPath);
	        alarm.setAlarmType(alarmType);
	        alarm.setAlarmName(filename);
	        alarm.setHasVideo(false);
	        // Keeps the CAP message ID and the originating alarm key on this alarm alongside its
	        // description.
	        alarm.setSourceDescription2(message.getMessageID());
	        alarm.setPayload(message.getAlarmKey());

	    	alarm.setPosition(new TargetPosition(context.getLocalIdentity().getName(),alarm.getDescription()+" "+alarmType.typeString,
	    			context.getTargetType(),
	    		alarm.getTimestamp().getTime(), context.getState().getLocation()));

			context.getState().addAlarm(alarm);
	   		context.getAlarmManagingDispatchingActor().addAlarmHistory(new AlarmHistoryElement(alarm));
			Alarm.saveToXML(context,alarm,xmlPath);
		}
		catch(Exception ex){
			// Errors are logged, not rethrown, which leaves the single worker thread free for
			// queued messages.
			actorLogger.error("Exception running TacticalResultMessageRunnable for TacticalServiceDriver",ex);
		}
	}

	
}
