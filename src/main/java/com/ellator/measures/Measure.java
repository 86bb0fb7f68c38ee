package com.ellator.measures;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents a recursively applied parameterized Measurable. At present makes
 * the following assumptions:
 * 
 * - linear units only that can be readily scaled from one to the other.
 * 
 * 
 * @param <Unit>
 */
public class Measure<Unit extends Enum<Unit> & Scalable>
		implements
			Serializable, Comparable<Measure<Unit>>
{
	private static final long serialVersionUID = -1375960435L;
	private final double value;
	private final Unit unit;

	/**
	 * Creates a Measured Object in the Unit specified.
	 * 
	 * @param value
	 * @param unit
	 */
	@JsonCreator
	public Measure(@JsonProperty("value") double value, @JsonProperty("unit") Unit unit)
	{
		super();
		this.value = value;
		this.unit = unit;
	}

	/**
	 * Get the measure represented in the Target Unit that has been specified.
	 * 
	 * @param targetUnit
	 * @return
	 */
	public double getValueIn(Unit targetUnit)
	{
		if (targetUnit == unit) // utilize the enums fully protected status to
								// have a fast escape.
			return value;

		// For example, 30 DEGREES in RADIANS is 30 * (0.01745 / 1.0), about 0.5236.
		double conversion = ((unit.getScale()) / targetUnit.getScale());
		return value * conversion;
	}

	public Unit getUnit()
	{
		return unit;
	}

	@Override
	public String toString()
	{
		return (value + " " + unit);
	}

	public Measure<Unit> abs()
	{
		// Returns this itself, since its fields are final and cannot change.
		if (value >= 0)
			return this;

		return new Measure<Unit>(-value, unit);
	}

	public Measure<Unit> add(Measure<Unit> other)
	{
		// The result keeps this measure's unit. The other measure is converted into it first.
		double resultValue = value + other.getValueIn(unit);
		return new Measure<Unit>(resultValue, unit);
	}

	public Measure<Unit> subtract(Measure<Unit> other)
	{
		double resultValue = value - other.getValueIn(unit);
		return new Measure<Unit>(resultValue, unit);
	}

	public Measure<Unit> multiplyScalar(double s)
	{
		return new Measure<Unit>(s * value, unit);
	}

	@Override
	public int compareTo(Measure<Unit> other)
	{
		// Ordering goes through floating-point subtraction, so values that differ only by
		// conversion rounding do not compare as 0.
		Measure<Unit> difference = this.subtract(other);
		if (difference.value > 0)
			return 1;
		if (difference.value < 0)
			return -1;
		else
			return 0;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;

		if (this.getClass() != obj.getClass())
			return false;

		@SuppressWarnings("unchecked")
		Measure<Unit> other = (Measure<Unit>)obj;
		Unit base = getBaseUnit();
		// Uses exact double equality after conversion, so equal amounts in different units may
		// differ by rounding and compare unequal.
		return this.getValueIn(base) == other.getValueIn(base);
	}

	@Override
	public int hashCode()
	{
		// Hashes the base-unit value, so measures that are equal here also hash alike.
		Double baseValue = getValueIn(getBaseUnit());
		return Objects.hashCode(baseValue);
	}

	/**
	 * Returns the base, or primary unit, on which this Measurement is based on.
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Unit getBaseUnit()
	{
		// The first declared enum constant is the base unit, so constant order in every unit enum
		// matters.
		return unit.getDeclaringClass().getEnumConstants()[0];
	}
}
