/*
 * Prints one 30-degree angle built in degrees and again in radians, then exercises equality,
 * hashing, subtraction and comparison across the two units.
 */
package com.ellator.measures;

public class TestAngles
{
	public static void main(String[] args) throws Exception
	{
		final Measure<Angle> theta1 = new Measure<Angle>(30, Angle.DEGREES);
		final Measure<Angle> theta2 = new Measure<Angle>(
				Math.toRadians(30), Angle.RADIANS);
		System.out.println(theta1);
		System.out.println(theta2);
		// Both sides are compared as radian values in the first-declared unit.
		System.out.println(theta1.equals(theta2));
		System.out.println(theta1.hashCode());
		System.out.println(theta2.hashCode());
		System.out.println(theta1.subtract(theta2));
		System.out.println(theta1.compareTo(theta2));
	}
}
