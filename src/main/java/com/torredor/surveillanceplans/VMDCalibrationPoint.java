package com.torredor.surveillanceplans;

import com.torredor.latlon.LatLon;
import com.torredor.latlon.Pixel;
import com.torredor.util.IColor;

import java.io.Serializable;
import java.util.Objects;

/**
 * Summary: Stores information of Video Motion Detection Calibration point.
 * Responsibility: Store information of Video Motion Detection Calibration point.
 */
public class VMDCalibrationPoint implements Serializable
{

	/** Serial Version UID */
	private static final long serialVersionUID = 355109865L;

	/** Number of Pixels for selected Real World length. */
	private int numPixels = 0;

	/** Real World length in inches. */
	private double heightInches = 0.0;

	/** Pixel location on image. */
	private Pixel imagePoint = Pixel.ZERO;

	/** Geodetic Point (Latitude and Longitude) if valid. */
	private LatLon geodeticPoint = LatLon.ZERO;

        /**
         * Display colour only; equals and hashCode leave it out.
         */
        private IColor color = IColor.WHITE;

        public VMDCalibrationPoint()
        {

        }

        public void setColor(IColor color)
        {
                this.color = color;
        }

        public IColor getColor()
        {
                return color;
        }

	/**
	 * Returns calibration point information as a string.
	 * @return calibration information as string.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Calibration: Point: ");
		sb.append(imagePoint.toString());
		sb.append(" Geo: ");
		sb.append(geodeticPoint.toShortString());
		sb.append(" Ratio: ");
		// Shows the 0.02 default ratio while the point is not yet calibrated.
		sb.append(getRatioMetersPerPixel());

		return sb.toString();
	}

	/**
	 * Gets the image point for this calibration point.
	 * @return the image point for this calibration point.
	 */
	public Pixel getImagePoint()
	{
		// A null stored through setImagePoint is replaced by Pixel.ZERO on first read, so this
		// getter never returns null.
		if (this.imagePoint == null)
		{
			this.imagePoint = Pixel.ZERO;
		} // end of if block

		return imagePoint;
	}

	/**
	 * Sets the image point for this calibration point.
	 * @param imagePoint the image point to set
         * for this calibration point.
	 */
	public void setImagePoint(Pixel imagePoint)
	{
		this.imagePoint = imagePoint;
	}

	/**
	 * Gets the geodetic point for this calibration point.
	 * @return the geodetic point for this calibration point.
	 */
	public LatLon getGeodeticPoint()
	{
		// A null stored through setGeodeticPoint is replaced by LatLon.ZERO on first read, so this
		// getter never returns null.
		if (this.geodeticPoint == null)
		{
			this.geodeticPoint = LatLon.ZERO;
		} // end of if block

		return geodeticPoint;
	}

	/**
	 * Sets the geodetic point for this calibration point.
	 * @param geodeticPoint the geodetic point to set
         * for this calibration point.
	 */
	public void setGeodeticPoint(LatLon geodeticPoint)
	{
		this.geodeticPoint = geodeticPoint;
	}

	/**
         * Determine whether two VMDCalibrationPoints are equal.
         * @param obj the object to compare to.
         * @return true if equal, false otherwise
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

		final VMDCalibrationPoint other
                        = (VMDCalibrationPoint) obj;
		if (this.getNumPixels() != other.getNumPixels())
		{
			return false;
		} // end of if block
		// Compares bit patterns so NaN equals NaN and 0.0 differs from -0.0, matching how hashCode
		// hashes the same value.
		if (Double.doubleToLongBits(this.getHeightInches())
                        != Double.doubleToLongBits(other.getHeightInches()))
		{
			return false;
		} // end of if block
		if (!Objects.equals(this.imagePoint, other.imagePoint))
		{
			return false;
		} // end of if block
		if (!Objects.equals(this.geodeticPoint, other.geodeticPoint))
		{
			return false;
		} // end of if block

		return true;
	}

	/**
         * Generate hash code for VMDCalibrationPoint.
         * @return the generated hash code
         */
	@Override
	public int hashCode()
	{
		int hash = 7;
		hash = 97 * hash + this.getNumPixels();
		// Folds the 64-bit pattern into 32 bits the same way Double.hashCode does.
		hash = 97 * hash + (int) (Double.doubleToLongBits(this.getHeightInches())
                        ^ (Double.doubleToLongBits(this.getHeightInches()) >>> 32));
		hash = 97 * hash + Objects.hashCode(this.imagePoint);
		hash = 97 * hash + Objects.hashCode(this.geodeticPoint);
		return hash;
	}

	/**
         * Get the number of image pixels for this calibration point.
         * @return the number of image pixels
         */
	public int getNumPixels()
	{
		return numPixels;
	}

	/**
         * Set the number of image pixels for this calibration point.
         * @param numPixels the number of image pixels
         * to set for this calibration point.
         */
	public void setNumPixels(int numPixels)
	{
		this.numPixels = numPixels;
	}

	/**
	 * Increments or decrements (depending on adjustment passed in) the number of pixels for this calibration point.
	 * @param adjustment the integer adjustment for this calibration point, can be a positive or negative.
	 */
	public void adjustNumPixels(int adjustment)
	{
		// No bound is kept, so the count may drop to zero or below; the ratio then reverts to the
		// 0.02 default.
		this.numPixels += adjustment;
	}


	/**
         * Get the Real World height (in inches) for this calibration point.
         * @return the Real World height in inches
         */
	public double getHeightInches()
	{
		return heightInches;
	}

	/**
         * Set the Real World height (in inches) for this calibration point.
         * @param heightInches the Real World height (in inches)
         * to set.
         */
	public void setHeightInches(double heightInches)
	{
		this.heightInches = heightInches;
	}

	/**
         * Calculates the ratio of "Real World" meters per pixel from
         * the specified calibration point.
         * @return the Real World meters per pixel.
         */
	public double getRatioMetersPerPixel()
	{
		// Falls back to 0.02 meters per pixel until both the height and the pixel count are
		// positive, so a zero or negative pixel count never reaches the division.
		double result = 0.02;
		if (this.heightInches > 0 && numPixels > 0)
		{
			// 0.0254 converts inches to meters; e.g. 72 inches over 144 pixels gives 1.8288 / 144
			// = 0.0127 meters per pixel.
			result = (this.heightInches * 0.0254) / this.numPixels;
		} // end of if block

		return result;
	}
}
