package com.ellator.actors.systemmonitor;

import com.ellator.actorframework.Message;
import com.ellator.state.AlarmType;

import java.util.Date;

/**
 * Sent by a system monitor when a monitored component (power supply, hard
 * drive...) changes. A report puts the device's headline in the system state,
 * otherwise the device's entry is cleared.
 */
public class SystemChangeMessage extends Message
{
	private static final long serialVersionUID = 1840227531L;

	private final Date date;
	private final String deviceDescription;
	private final boolean report;
	private final String headline;
	private final String description;
	private final AlarmType alarmType;
	private boolean positive;

	public SystemChangeMessage(Date date, String deviceDescription, boolean report, String headline,
			String description, AlarmType alarmType)
	{
		this.date = date;
		this.deviceDescription = deviceDescription;
		this.report = report;
		this.headline = headline;
		this.description = description;
		this.alarmType = alarmType;
		this.positive = !report;
	}

	public Date getDate()
	{
		return date;
	}

	public String getDeviceDescription()
	{
		return deviceDescription;
	}

	public boolean isReport()
	{
		return report;
	}

	public String getHeadline()
	{
		return headline;
	}

	public String getDescription()
	{
		return description;
	}

	public AlarmType getAlarmType()
	{
		return alarmType;
	}

	public boolean isPositive()
	{
		return positive;
	}

	public void setPositive(boolean positive)
	{
		this.positive = positive;
	}
}
