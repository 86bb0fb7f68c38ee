package com.torredor.surveillanceplans;

import com.toyon.VideoPlusAware.VideoAwareDocument;

/**
 * Summary: Tracks Event Types possible to trigger this System.
 * Responsibility: Tracks Event Types possible to trigger this System.
 */
public enum VMDEventTriggerType
{
	/**
	 * Disabled.
	 */
	NONE("Disabled", VideoAwareDocument.TCRoiPbm.TENotifyMode.eNoNotifications),
	/**
	 * Event Trigger on Humans entering or exiting the scene.
	 */
	HUMAN("Human Entrance Or Exit", VideoAwareDocument.TCRoiPbm.TENotifyMode.eHumanEnterOrExit),
	/**
	 * Event Trigger on Humans entering the scene.
	 */
        HUMAN_ENTER("Human Entrance", VideoAwareDocument.TCRoiPbm.TENotifyMode.eHumanEnter),
        /**
	 * Event Trigger on Humans exiting the scene.
	 */
	HUMAN_EXIT("Human Exit", VideoAwareDocument.TCRoiPbm.TENotifyMode.eHumanExit),
	/**
	 * Event Trigger on any object entering or exiting the scene.
	 */
	ALL("Any Entrance Or Exit", VideoAwareDocument.TCRoiPbm.TENotifyMode.eAnyEnterOrExit),
	/**
	 * Event Trigger on any object entering the scene.
	 */
	ENTER("Any Entrance", VideoAwareDocument.TCRoiPbm.TENotifyMode.eAnyEnter),
	/**
	 * Event Trigger on any object exiting the scene.
	 */
	EXIT("Any Exit", VideoAwareDocument.TCRoiPbm.TENotifyMode.eAnyExit);

	/**
	 * Description of Event.
	 */
	private final String name;

	/**
	 * Toyon Notify Mode for this Event Type.
	 */
	private final VideoAwareDocument.TCRoiPbm.TENotifyMode toyonNotifyMode;

	/**
         * Constructor with event name and corresponding Toyon notification mode.
         * @param name the name of this event.
         * @param toyonNotifyMode the corresponding Toyon notification mode.
         */
	private VMDEventTriggerType(String name,
                VideoAwareDocument.TCRoiPbm.TENotifyMode toyonNotifyMode)
	{
		this.name = name;
		this.toyonNotifyMode = toyonNotifyMode;
	} // end of VMDEventTriggerType

	/**
         * Gets the description of this event as a string.
         * @return the description of this event as a string.
         */
	@Override
	public String toString()
	{
		// get() matches against this label, so renaming a label changes which stored strings still
		// resolve.
		return name;
	} // end of toString

	/**
         * Gets the event with this Toyon notification mode.
         * @param toyonNotifyMode the corresponding Toyon notification mode.
         * @return the event with this Toyon notification mode.
         */
	public static VMDEventTriggerType getType(
                VideoAwareDocument.TCRoiPbm.TENotifyMode toyonNotifyMode)
	{
		// Both lookups return the first match in declaration order, so labels and notify modes
		// must stay unique for a value to round-trip.
		for (VMDEventTriggerType type : values())
		{
			// A null mode matches no constant and so maps to NONE.
			if (type.getToyonNotifyMode().equals(toyonNotifyMode))
			{
				return type;
			} // end of if block
		} // end of for block

		return VMDEventTriggerType.NONE;
	} // end of getType

	/**
         * Gets the corresponding Toyon notification mode.
         * @return the corresponding Toyon notification mode.
         */
	public VideoAwareDocument.TCRoiPbm.TENotifyMode getToyonNotifyMode()
	{
		return toyonNotifyMode;
	} // end of getToyonNotifyMode

	/**
         * Get the event with the given description.
         * @param desc the description to find.
         * @return the corresponding event.
         */
	public static VMDEventTriggerType get(String desc)
	{
		for (VMDEventTriggerType type : values())
		{
			// Matches the display label ignoring surrounding whitespace but not case; desc must be
			// non-null or trim throws.
			if (type.toString().trim().equals(desc.trim()))
			{
				return type;
			} // end of if block
		}

		// An unknown label yields ALL, any entrance or exit, whereas getType falls back to NONE.
		return VMDEventTriggerType.ALL;

	} // end of get

}
