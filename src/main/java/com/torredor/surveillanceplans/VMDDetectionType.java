package com.torredor.surveillanceplans;

import com.toyon.VideoPlusAware.VideoAwareDocument;

/**
 * Summary: Tracks the type of detection to engage.
 * Responsibility: Tracks the type of detection to engage.
 */
public enum VMDDetectionType
{
	/**
	 * Disabled.
	 */
	NONE("Disabled",
                VideoAwareDocument.TCRoiPbm.TEDetectMode.eDisabled),
	/**
	 * Motion Detection Enabled.
	 */
	MOTION("Motion",
                VideoAwareDocument.TCRoiPbm.TEDetectMode.eDetectMotion),
	/**
	 * Motion and Classification Detection Enabled.
	 */
	MOTION_CLASSIFICATION("Motion and Classification",
                VideoAwareDocument.TCRoiPbm.TEDetectMode.eDetectMotionAndClassify);

	/**
	 * Description of Detection.
	 */
	private final String name;

	/**
	 * Toyon Detection Mode for this Detection Type.
	 */
	private final VideoAwareDocument.TCRoiPbm.TEDetectMode toyonDetectMode;

	/**
	 * Constructor with Description of Detection.
	 *
	 * @param name Description for Detection.
	 * @param toyonDetectMode the toyon detect mode for this detection type
	 */
	private VMDDetectionType(String name, VideoAwareDocument.TCRoiPbm.TEDetectMode toyonDetectMode)
	{
		this.name = name;
		this.toyonDetectMode = toyonDetectMode;
	} // End of VMDDetectionType

	/**
         * Returns the description of this detection type as a string.
         * @return the description of this detection type
         */
	@Override
	public String toString()
	{
		// get() matches against this label, so renaming a label changes which stored strings still
		// resolve.
		return name;
	} // End of toString

	/**
	 * Gets the VMDDetectionType with the description passed in.
	 * @param desc the description of the VMDDetectionType to look for.
	 * @return the VMDDetectionType with this description or
	 * MOTION_CLASSIFICATION if not found.
	 */
	public static VMDDetectionType get(String desc)
	{
		for (VMDDetectionType type : values())
		{
			// Matches the display label ignoring surrounding whitespace but not case; desc must be
			// non-null or trim throws.
			if (type.toString().trim().equals(desc.trim()))
			{
				return type;
			} // end of if block
		} // end of for block

		// An unknown label yields MOTION_CLASSIFICATION, whereas getType falls back to NONE.
		return VMDDetectionType.MOTION_CLASSIFICATION;
	}

	/**
         * Get the detection type based on the Toyon detection mode.
         * @param toyonDetectMode the Toyon detection mode
         * @return the corresponding detection type
         */
	public static VMDDetectionType getType(
                VideoAwareDocument.TCRoiPbm.TEDetectMode toyonDetectMode)
	{
		for (VMDDetectionType type : values())
		{
			// A null mode matches no constant and so maps to NONE.
			if (type.getToyonDetectMode().equals(toyonDetectMode))
			{
				return type;
			} // end of if block
		} // end of for block

		return VMDDetectionType.NONE;
	}

	/**
         * Gets the Toyon detection mode for this {@link VMDDetectionType}.
         * @return the Toyon detection mode for this {@link VMDDetectionType}.
         */
	public VideoAwareDocument.TCRoiPbm.TEDetectMode getToyonDetectMode()
	{
		return toyonDetectMode;
	}
}
