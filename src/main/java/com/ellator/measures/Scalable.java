package com.ellator.measures;

/**
 * Represents a unit that can be scaled by a multiplication factor.
 *
 */
public interface Scalable
{
	/**
	 * Returns the multiplication factor to obtain the unit that represents a
	 * unit.
	 * 
	 * @return
	 */
	public double getScale();
}
