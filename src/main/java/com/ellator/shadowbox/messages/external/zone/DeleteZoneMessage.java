/*
 * Names a zone to delete by its name string, the single value this message carries.
 */
package com.ellator.shadowbox.messages.external.zone;

import com.ellator.actorframework.Message;

public class DeleteZoneMessage extends Message
{
    
	private static final long serialVersionUID = 699814084L;
	private final String zoneName;

    public DeleteZoneMessage(String zoneName)
    {
        this.zoneName = zoneName;
    }

    public String getZoneName()
    {
        return zoneName;
    }
    
}
