/*
 * Returns a batch of change log entries keyed by sequence number. With them it carries the last
 * sequence covered, how many updates remain, and whether the sender is busy or is a shadowbox. A
 * second constructor builds a reply that carries only the busy state.
 */
package com.ellator.shadowbox.messages.external.state;

import com.ellator.actorframework.Message;
import com.ellator.statesync.ChangeLogEntry;

import java.util.NavigableMap;

public class StateUpdatesMessage extends Message
{

	private static final long serialVersionUID = 474046956L;
	/**
	 * Held as a NavigableMap keyed by sequence, so a receiver can walk the entries in order or
	 * read the highest key.
	 */
	private final NavigableMap<Long, ChangeLogEntry> updates;
	private final long finalUpdate;
	private final long totalRemaining;
	private final boolean isBusy;
	private final boolean isShadowbox;

	public StateUpdatesMessage(boolean isShadowbox, NavigableMap<Long, ChangeLogEntry> updates, long finalUpdate, long totalRemaining, boolean isBusy)
	{
		this.updates = updates;
		this.finalUpdate = finalUpdate;
		this.totalRemaining = totalRemaining;
		this.isBusy = isBusy;
		this.isShadowbox = isShadowbox;
	}
	
	/**
	 * Sets updates to null, totalRemaining to zero and finalUpdate to Long.MAX_VALUE. Readers must
	 * check getUpdates() for null before iterating.
	 */
	public StateUpdatesMessage(boolean isShadowbox, boolean isBusy) 
	{
		this.updates = null;   //Special case: carries no updates, only the busy state
		this.totalRemaining = 0;
		this.isBusy = isBusy;
		this.isShadowbox = isShadowbox;
		this.finalUpdate = Long.MAX_VALUE;
	}

	public NavigableMap<Long, ChangeLogEntry> getUpdates()
	{
		return updates;
	}

	public long getTotalRemaining()
	{
		return totalRemaining;
	}
	
	public boolean isBusy()
	{
		return isBusy;
	}

	public boolean isIsShadowbox()
	{
		return isShadowbox;
	}

	public long getFinalUpdate()
	{
		return finalUpdate;
	}
}
