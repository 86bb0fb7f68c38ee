/*
 * Carries a new LatLon position as a single final field, set in the constructor and returned
 * unchanged by getNewPosition.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.latlon.LatLon;
import com.ellator.actorframework.Message;

public class UpdatePositionMessage extends Message
{

	private static final long serialVersionUID = -1997275522L;
	private final LatLon newPosition;

    public UpdatePositionMessage(LatLon newPosition)
    {
        this.newPosition = newPosition;
    }

    public LatLon getNewPosition()
    {
        return newPosition;
    }

}
