package com.ellator.measures;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Represents the basic angle units that can be utilized.
 */
@XStreamAlias("Angle")
public enum Angle implements Scalable
{
	/**
	 * RADIANS must stay first because Measure treats the first constant as the base unit.
	 */
	RADIANS(1.0),
	/**
	 * The scale is radians per unit, so one degree is about 0.01745.
	 */
	DEGREES(Math.toRadians(1.0));

	private final double scale;

	private Angle(double scale)
	{
		this.scale = scale;
	}

	@Override
	public double getScale()
	{
		return scale;
	}
}
