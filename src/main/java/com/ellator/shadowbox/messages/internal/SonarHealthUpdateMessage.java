/*
 * Reports the health state of one sonar component, identified by a unique ID string, along with
 * the identity of the server that reported it. All three values are set once in the constructor
 * and read through getters.
 */
package com.ellator.shadowbox.messages.internal;

import com.torredor.sonar.biosonic.ComponentHealthState;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

public class SonarHealthUpdateMessage extends Message
{

	private static final long serialVersionUID = 1841399653L;

	private final String uniqueId;
	private final ComponentHealthState health;
	private final ServerIdentity server;

	public SonarHealthUpdateMessage(String uniqueId,
			ComponentHealthState health, ServerIdentity server)
	{
		this.uniqueId = uniqueId;
		this.health = health;
		this.server = server;
	}

	public String getUniqueId()
	{
		return uniqueId;
	}

	public ComponentHealthState getHealth()
	{
		return health;
	}

	public ServerIdentity getServer()
	{
		return server;
	}
}
