/*
 * Base type extended by PollForNewShotsMessage and SendTestShotMessage. It adds nothing to Message
 * except its own serialization id.
 */
package com.ellator.shadowbox.messages.external.shotsensor;

import com.ellator.actorframework.Message;

public class ShotSensorMessage extends Message
{

	private static final long serialVersionUID = -429906440L;

}
