/*
 * Carries a start and end LocalTime for one AnalyticChannel as an immutable Message, plus a
 * where-call string passed to setWhereCall.
 */
package com.ellator.shadowbox.messages.external.motion;

import com.torredor.config.AnalyticChannel;
import com.ellator.actorframework.Message;

import java.time.LocalTime;

public class UpdateMotionScheduleMessage extends Message {

	private static final long serialVersionUID = -65935623L;

	private final LocalTime startTime;
	private final LocalTime endTime;
	private final AnalyticChannel analyticChannel;

	/**
	 * Stores start and end as given. Nothing checks their order, so an end earlier than the start
	 * reaches the receiver unchanged.
	 */
	public UpdateMotionScheduleMessage(AnalyticChannel in_analyticChannel, LocalTime in_startTime, LocalTime in_endTime, String whereCall)
	{
		analyticChannel = in_analyticChannel;
		startTime = in_startTime;
		endTime = in_endTime;
		setWhereCall(whereCall);
	}

	public LocalTime getStart() {
		return startTime;
	}

	public LocalTime getEnd() {
		return endTime;
	}

	public AnalyticChannel getAnalyticChannel() {
		return analyticChannel;
	}
}
