/*
 * Asks for new shots to be polled. It adds no fields to ShotSensorMessage.
 */
package com.ellator.shadowbox.messages.external.shotsensor;

public class PollForNewShotsMessage extends ShotSensorMessage
{

	private static final long serialVersionUID = -1509783460L;

}
