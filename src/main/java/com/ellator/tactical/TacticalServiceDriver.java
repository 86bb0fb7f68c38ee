/*
 * Actor that receives tactical messages and runs each one as a task on a private single-thread
 * pool. Tasks therefore execute one at a time in arrival order, and the server interface's token
 * is only touched from that thread after setup. The interface sends connection state and result
 * messages back to this actor, which queues them the same way.
 */
package com.ellator.tactical;

import com.torredor.config.TacticalServiceConfig;
import com.torredor.context.CommonContext;
import com.torredor.util.ThreadTools;
import com.ellator.actorframework.DispatchingActor;
import com.ellator.actorframework.MessageHandler;
import com.ellator.shadowbox.messages.internal.connectionstate.ConnectionStateMessage;
import com.ellator.shadowbox.messages.internal.tactical.PushOutAlarmMessage;
import com.ellator.shadowbox.messages.internal.tactical.TacticalResultMessage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TacticalServiceDriver extends DispatchingActor {

	private final CommonContext context;
	private TACCSInterface taccs;
	

	private final ThreadPoolExecutor pool;
	
	public TacticalServiceDriver(final CommonContext context){
		super();
		this.context=context;
		
		// One core thread, one maximum thread and an unbounded queue: tasks never run in parallel,
		// and none are rejected for lack of capacity.
		pool=new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                ThreadTools.getHighPriorityThreadFactory("TacticalServiceDriver"));
	}

	protected void initialize() {
		super.initialize();
		TacticalServiceConfig config = context.getConfig().getTacticalServiceConfig();
		// Without an enabled config the actor shuts itself down, and no interface is created.
		if((config==null || !config.isEnabled())){
			super.shutdown();
			return;
		}
		
		// Only the TACCS service gets an interface. Otherwise taccs stays null, and push requests
		// are ignored.
		if(config.getService()==TacticalServiceConfig.Service.TACCS) {
			taccs = new TACCSInterface(this,config.getServerURL(),config.getUsername(),config.getPassword());
		}
	};

		

	@MessageHandler
	protected void onMessage(ConnectionStateMessage message) {
		pool.execute(new ConnectionStateMessageRunnable(message,context,actorLogger));
	}

	@MessageHandler
	protected void onMessage(PushOutAlarmMessage message) {
		if(taccs!=null) {
			pool.execute(new PushOutAlarmMessageRunnable(message,taccs,actorLogger));
		}
	}

	@MessageHandler
	protected void onMessage(TacticalResultMessage message) {
		pool.execute(new TacticalResultMessageRunnable(message,context,actorLogger));
	}
}
