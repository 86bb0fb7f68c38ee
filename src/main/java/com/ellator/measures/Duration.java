/*
 * Duration units whose scale is one unit's size in milliseconds; Measure divides two scales to
 * convert between them.
 */
package com.ellator.measures;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Represents the basic duration units that can be utilized.
 */
@XStreamAlias("Duration")
public enum Duration implements Scalable
{
	MILLISECONDS(1),
	SECONDS(1000),
	/**
	 * Later scales read earlier constants, so this declaration order must stay.
	 */
	MINUTES(60 * SECONDS.getScale()),
	HOURS(60 * MINUTES.getScale()),
	DAYS(24 * HOURS.getScale());

	private final double scale;

	private Duration(double scale)
	{
		this.scale = scale;
	}

	@Override
	public double getScale()
	{
		return scale;
	}

}
