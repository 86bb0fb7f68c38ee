/*
 * Names a region to delete by its ID string, the only value the message holds.
 */
package com.ellator.shadowbox.messages.external.zone;

import com.ellator.actorframework.Message;

public class DeleteRegionMessage extends Message
{

	private static final long serialVersionUID = -321313312L;
	private final String regionID;

	public DeleteRegionMessage(String regionID)
	{
		this.regionID = regionID;
	}

	public String getRegionID()
	{
		return regionID;
	}
}
