/*
 * Requests state updates starting from a sequence number, capped at a count. Equality and the
 * string form depend only on the starting sequence and the reply-to value.
 */
package com.ellator.shadowbox.messages.external.state;

import com.ellator.actorframework.Message;

public class GetStateUpdatesSinceMessage extends Message
{

	private static final long serialVersionUID = -275618706L;
	private final long fromSequence;
	private final int numberOfUpdates;

	public GetStateUpdatesSinceMessage(long fromSequence, int numberOfUpdates)
	{
		this.fromSequence = fromSequence;
		this.numberOfUpdates = numberOfUpdates;
	}

	public long getFromSequence()
	{
		return fromSequence;
	}

	/**
	 * Compares only fromSequence and getReplyTo(). Two requests with the same start and reply-to
	 * are equal even when numberOfUpdates differs. Because the parameter type is the concrete
	 * class, this method is the one chosen only when the argument's static type is
	 * GetStateUpdatesSinceMessage.
	 */
	public boolean equals(GetStateUpdatesSinceMessage other)
	{
		return ((this.fromSequence == other.fromSequence) && (this.getReplyTo().equals(other.getReplyTo())));
	}

	@Override
	public String toString()
	{
		// Builds the reply-to text, a colon, then the start sequence; for example, a start of 42
		// gives the reply-to text followed by ":42".
		return this.getReplyTo().toString() + ":" + String.valueOf(fromSequence);
	}

	public int getNumberOfUpdates()
	{
		return numberOfUpdates;
	}

}
