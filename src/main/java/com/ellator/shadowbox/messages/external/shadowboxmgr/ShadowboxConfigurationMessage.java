/*
 * Carries a shadowbox configuration together with the identity of the server it belongs to, so a
 * receiver can tell which server the settings apply to. Both references are stored as given and
 * read back through the two getters.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.config.ShadowboxConfig;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

public class ShadowboxConfigurationMessage extends Message
{   
    
	private static final long serialVersionUID = 101496276L;
	private final ServerIdentity server;
	private final ShadowboxConfig config;

	public ShadowboxConfigurationMessage(ServerIdentity server, ShadowboxConfig config)
	{
		this.config = config;
		this.server = server;
		}
		
		public ShadowboxConfig getConfig() {
			return config;
		}
		
		public ServerIdentity getServer()
		{
			return server;
		}
}
