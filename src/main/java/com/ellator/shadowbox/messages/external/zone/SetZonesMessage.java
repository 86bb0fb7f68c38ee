/*
 * Carries a complete ZoneManager as one final reference, for a receiver to take as the zone set.
 */
package com.ellator.shadowbox.messages.external.zone;

import com.torredor.config.ZoneManager;
import com.ellator.actorframework.Message;

public class SetZonesMessage extends Message
{
	

	private static final long serialVersionUID = -1840950587L;
	private final ZoneManager zones;
    
	public SetZonesMessage(ZoneManager zones)
	{
		this.zones = zones;
	}
	
	public ZoneManager getZones()
	{
	    return zones;
	}
	
}
