/*
 * Wraps a server configuration object in a message. The reference is set once in the constructor
 * and returned unchanged by getConfig.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.config.ServerConfig;
import com.ellator.actorframework.Message;

public class UpdateServerConfigMessage extends Message
{

	private static final long serialVersionUID = 1076989724L;
	private final ServerConfig config;

	public UpdateServerConfigMessage(ServerConfig config)
	{
		this.config = config;
	}

	public ServerConfig getConfig()
	{
		return config;
	}

}
