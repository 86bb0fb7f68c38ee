package com.torredor.surveillanceplans;

import com.torredor.latlon.Pixel;
import com.torredor.util.IColor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Summary: Keeps track of region of Video Motion Detection to monitor.
 * Responsibility: Keeps track of region of Video Motion Detection to monitor.
 */
public class VMDRegion implements Serializable
{
	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -430778791L;

        /**
         * Keeps track of whether this region is enabled or not.
         */
        private boolean enabled;

	/**
	 * Keeps track of this region's detection type.
	 */
	private VMDDetectionType detectionType;

	/**
	 * Keeps track of this region's event type.
	 */
	private VMDEventTriggerType eventType;

	/**
	 * List of Pixel locations that make up this region of interest.
	 */
	private ArrayList<Pixel> regionPoints;

        /**
         * Display colour only; equals and hashCode leave it out.
         */
        private IColor color;

	/**
	 * Default constructor, creates an "empty" region.
	 */
	public VMDRegion()
	{
		// A new region starts enabled, with no points and both modes set to NONE.
		enabled = true;
		detectionType = VMDDetectionType.NONE;
		eventType = VMDEventTriggerType.NONE;
		regionPoints = new ArrayList<>();
                color = IColor.WHITE;
	}

        public void setColor(IColor color)
        {
                this.color = color;
        }

        public IColor getColor()
        {
                return color;
        }
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Region: Enabled: ");
		sb.append(this.enabled);
		sb.append(" Detection: ");
		sb.append(this.detectionType);
		sb.append(" Event: ");
		sb.append(this.eventType);
		sb.append(System.lineSeparator());
		for (Pixel p : regionPoints)
		{
			sb.append(p.toString());
		}
		
		return sb.toString();
	}

	/**
	 * Gets the determination of whether the region is ready for processing. A Region must
	 * be, at the very least, a triangle in order to be processed.
	 *
	 * @return true if region has at least three points, false otherwise
	 */
	public boolean isRegionReady()
	{
		if (regionPoints != null)
		{
			// Three points are the fewest that enclose an area; points are counted as given,
			// duplicates included.
			return regionPoints.size() >= 3;
		}
		return false;
	}

	/**
	 * Gets the detection type for this region.
	 * @return the detection type for this region
	 */
	public VMDDetectionType getDetectionType()
	{
		return detectionType;
	}

	/**
	 * Sets the detection type for this region.
	 * @param detectionType the detection type to set for
	 * this region.
	 */
	public void setDetectionType(VMDDetectionType detectionType)
	{
		this.detectionType = detectionType;
	}

	/**
	 * Gets the event type for this region.
	 * @return the event type for this region.
	 */
	public VMDEventTriggerType getEventType()
	{
		return eventType;
	}

	/**
	 * Sets the event type for this region.
	 * @param eventType the event type to set for this region.
	 */
	public void setEventType(VMDEventTriggerType eventType)
	{
		this.eventType = eventType;
	}

	/**
	 * Gets the collection of Pixel points that make
	 * up this region.
	 * @return the collection of Pixel points that make
	 * up this region.
	 */
	public ArrayList<Pixel> getRegionPoints()
	{
		// Returns the stored list itself, so changes made through it change this region.
		return regionPoints;
	}

	/**
	 * Sets the collection of Pixel points to make up
	 * this region.
	 * @param regionPoints the collection of Pixel points
	 * to make up this region.
	 */
	public void setRegionPoints(ArrayList<Pixel> regionPoints)
	{
		// Keeps the given list without copying; null is accepted and addRegionPoint later starts a
		// new list.
		this.regionPoints = regionPoints;
	}

	/**
	 * Adds a single Pixel point to this region.
	 * @param p the Pixel point to add.
	 */
	public void addRegionPoint(Pixel p)
	{
            if (this.regionPoints == null)
            {
                this.regionPoints = new ArrayList<>();
            }
            this.regionPoints.add(p);
	}

	/**
	 * Replaces the Pixel point at the given index, or appends it
	 * if the index is out of range.
	 * @param i the index of the point to replace.
         * @param p the Pixel point to set.
	 */
	public void setRegionPoint(int i, Pixel p)
	{
		// An index out of range, negative included, appends instead of failing; e.g. index 5 on a
		// 3-point region adds the point at index 3.
		if (this.regionPoints != null && i >= 0 && i < this.regionPoints.size())
		{
			this.regionPoints.set(i, p);
		}
		else
		{
			addRegionPoint(p);
		}
	}
	
	/**
	 * Removes the Pixel point at the provided index from this region.
	 * 
	 * @param index the index of the Pixel to remove
	 */
	public void removeRegionPoint(int index)
	{
		// An invalid index is ignored without error.
		if (this.regionPoints != null && 
					index >= 0 && index < this.regionPoints.size())
		{
			this.regionPoints.remove(index);
		}
	}

	/**
	 * Determines whether two VMDRegions are equal.
	 * @param obj the object to compare to
	 * @return true if equal, false otherwise.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		} // end of if block
		if (getClass() != obj.getClass())
		{
			return false;
		} // end of if block

		final VMDRegion other = (VMDRegion) obj;
		// Enabled state and colour are not part of equality.
		if (this.detectionType != other.detectionType)
		{
			return false;
		} // end of if block
		if (this.eventType != other.eventType)
		{
			return false;
		} // end of if block

		// Points compare in order, so the same points in another order are unequal; both lists
		// must be non-null or toArray throws.
		return Arrays.deepEquals(this.regionPoints.toArray(), 
                                         other.regionPoints.toArray());

	}

	/**
         * Generate hash code for VMDRegion.
         * @return the generate hash code.
         */
	@Override
	public int hashCode()
	{
		int hash = 7;
		hash = 97 * hash + Objects.hashCode(this.detectionType);
		hash = 97 * hash + Objects.hashCode(this.eventType);
		// ArrayList's hash depends on element order, consistent with the ordered comparison in
		// equals.
		hash = 97 * hash + Objects.hashCode(this.regionPoints);
		return hash;
	}

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
