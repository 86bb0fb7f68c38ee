/*
 * Pairs storage space information with the identity of the server it describes, so a receiver
 * knows which server reported it. Both fields are final and set once.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.StorageSpaceInfo;

public class StorageSpaceInfoMessage extends Message
{

	private final ServerIdentity server;
	private final StorageSpaceInfo info;

	public StorageSpaceInfoMessage(ServerIdentity server, StorageSpaceInfo info)
	{
		this.server = server;
		this.info = info;
	}

	public ServerIdentity getServer()
	{
		return server;
	}

	public StorageSpaceInfo getInfo()
	{
		return info;
	}

	/**
	 * Placed after the getters, but its position in the class has no effect on the serialization
	 * id.
	 */
	private static final long serialVersionUID = -2031838509L;

}
