package com.ellator.measures;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DurationUtil
{
	public static long getMillisecsAsLong(Measure<Duration> duration)
	{
		// Rounds to the nearest millisecond, so 1.5 ms becomes 2. Values beyond the long range
		// clamp to Long.MAX_VALUE or Long.MIN_VALUE.
		return Math.round(duration
				.getValueIn(Duration.MILLISECONDS));
	}

	public static TimeUnit convertDurationUnit(Duration unit)
	{
		// A null unit throws NullPointerException here, before any case is matched.
		switch (unit)
		{
		case DAYS:
			return TimeUnit.DAYS;
		case HOURS:
			return TimeUnit.HOURS;
		case MILLISECONDS:
			return TimeUnit.MILLISECONDS;
		case MINUTES:
			return TimeUnit.MINUTES;
		case SECONDS:
			return TimeUnit.SECONDS;
		// Reached only if Duration gains a constant without a matching case here.
		default:
			throw new IllegalArgumentException("Unknown Duration unit " + unit);
		}
	}

	public static UtilConcurrentDuration convertToConcurrent(
			Measure<Duration> duration)
	{
		return new UtilConcurrentDuration(duration);
	}

	/**
	 * Utility method that adds a duration to a Date with preserving the units
	 * of duration.
	 * 
	 * @param date
	 * @param duration
	 * @return The sum of the Date and the Measured Duration.
	 */
	public static Date add(Date date, Measure<Duration> duration)
	{
		long dateMillis = date.getTime();
		long timeMillis = getMillisecsAsLong(duration);
		// Sub-millisecond parts are lost to rounding first. A long overflow in the sum wraps
		// without any error.
		return new Date(dateMillis + timeMillis);
	}

	/**
	 * Utility method that subtracts a duration from a Date with preserving the
	 * units of duration.
	 * 
	 * @param date
	 * @param duration
	 * @return The Date minus the Measured Duration.
	 */
	public static Date subtract(Date date, Measure<Duration> duration)
	{
		long dateMillis = date.getTime();
		long timeMillis = getMillisecsAsLong(duration);
		// Same rounding as add. A negative duration moves the date forward.
		return new Date(dateMillis - timeMillis);
	}
}
