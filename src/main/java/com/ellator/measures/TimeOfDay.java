package com.ellator.measures;

import java.time.LocalTime;

/**
 * A time of day, counted from local midnight.
 */
public class TimeOfDay
{
	private final int millisecSinceMidnight;

	public TimeOfDay(LocalTime time)
	{
		this.millisecSinceMidnight = (int) (time.toNanoOfDay() / 1_000_000L);
	}

	public int millisecSinceMidnight()
	{
		return millisecSinceMidnight;
	}
}
