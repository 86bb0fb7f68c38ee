/*
 * Describes a test shot for one device as four int values held in the message.
 */
package com.ellator.shadowbox.messages.external.shotsensor;

public class SendTestShotMessage extends ShotSensorMessage
{

	private static final long serialVersionUID = -979745716L;
	private int range;
	private int elevation;
	private int azimuth;
	private int deviceNum;

	/**
	 * The parameter order is device, range, azimuth, elevation, which differs from the field
	 * order. Callers must therefore pass azimuth before elevation.
	 */
	public SendTestShotMessage(int deviceNum, int range, int azimuth,
			int elevation)
	{
		this.deviceNum = deviceNum;
		this.range = range;
		this.azimuth = azimuth;
		this.elevation = elevation;
	}

	public int getDeviceNum()
	{
		return deviceNum;
	}

	public int getRange()
	{
		return range;
	}

	public int getElevation()
	{
		return elevation;
	}

	public int getAzimuth()
	{
		return azimuth;
	}
}
