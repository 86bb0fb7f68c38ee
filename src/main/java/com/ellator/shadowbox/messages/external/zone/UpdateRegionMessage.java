/*
 * Carries one Region object to update, stored as a single final reference and returned by
 * getRegion.
 */
package com.ellator.shadowbox.messages.external.zone;

import com.torredor.regions.Region;
import com.ellator.actorframework.Message;

public class UpdateRegionMessage extends Message
{
    
	private static final long serialVersionUID = -271609431L;
	private final Region region;

    public UpdateRegionMessage(Region region)
    {
        this.region = region;
    }

    public Region getRegion()
    {
        return region;
    }
    
}
