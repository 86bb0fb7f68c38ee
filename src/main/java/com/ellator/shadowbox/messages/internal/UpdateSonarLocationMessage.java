/*
 * Gives a new position for one sonar unit, addressed by a unit ID plus echosounder and transducer
 * numbers, so a receiver can pick out the exact transducer the position belongs to. All four
 * fields are final and set once.
 */
package com.ellator.shadowbox.messages.internal;

import com.torredor.latlon.LatLon;
import com.ellator.actorframework.Message;

public class UpdateSonarLocationMessage extends Message
{

	private static final long serialVersionUID = 1841399651L;

	private final String unitId;
	private final int echosounder;
	private final int transducer;
	private final LatLon position;

	public UpdateSonarLocationMessage(String unitId, int echosounder,
			int transducer, LatLon position)
	{
		this.unitId = unitId;
		this.echosounder = echosounder;
		this.transducer = transducer;
		this.position = position;
	}

	public String getUnitId()
	{
		return unitId;
	}

	public int getEchosounder()
	{
		return echosounder;
	}

	public int getTransducer()
	{
		return transducer;
	}

	public LatLon getPosition()
	{
		return position;
	}
}
