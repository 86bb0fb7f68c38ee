package com.ellator.logs;

import com.ellator.actorframework.ActorAddress;
import com.ellator.actorframework.Message;

/**
 * This message is used to notify the system that one of the actors currently
 * handling the logs being served has either gone or become available. The
 * Actor/Actors which serve(s) the logs needs to stop or start serving logs based
 * on what kind of computer this is.
 * 
 * 
 */
public class LogUpdateMessage extends Message
{
	private static final long serialVersionUID = -2070732800L;

	private final ActorAddress updatedHolder;
	/**
	 * True when updatedHolder has become available, false when it has gone. Receivers start or
	 * stop serving logs on this basis.
	 */
	private final boolean stillConnected;

	public LogUpdateMessage(ActorAddress updatedHolder, boolean stillConnected)
	{
		super();
		this.updatedHolder = updatedHolder;
		this.stillConnected = stillConnected;
	}

	public ActorAddress getAffectedActor()
	{
		return updatedHolder;
	}

	public boolean isActorStillConnected()
	{
		return stillConnected;
	}
}
