package com.ellator.measures;

import java.util.concurrent.TimeUnit;

/**
 * Object used to suck out the values you need from a measured duration so you
 * can do things like schedule it once.
 */
public class UtilConcurrentDuration
{
	public final long duration;
	public final TimeUnit unit;

	public UtilConcurrentDuration(long duration, TimeUnit unit)
	{
		super();
		this.duration = duration;
		this.unit = unit;
	}

	public UtilConcurrentDuration(Measure<Duration> measure)
	{
		// Always yields milliseconds, rounded, whatever the measure's unit. For example, 2 SECONDS
		// gives 2000 MILLISECONDS.
		this(DurationUtil.getMillisecsAsLong(measure), TimeUnit.MILLISECONDS);
	}
}
