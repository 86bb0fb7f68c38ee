/*
 * Length units scaled to meters, so 2 KILOMETERS converts to 2000 METERS.
 */
package com.ellator.measures;

public enum Length implements Scalable
{
	METERS(1),
	KILOMETERS(1000),
	CENTIMETERS(0.01);

	private final double scale;

	private Length(double scale)
	{
		this.scale = scale;
	}

	@Override
	public double getScale()
	{
		return scale;
	}
}
