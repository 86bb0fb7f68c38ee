/*
 * Lists the analytic device kinds, each with a flag; only MOCK_RADIANT and RADIANT set isRadiant
 * to true.
 */
package com.torredor.config;

public enum AnalyticDeviceType {

	MOCK_RADIANT(true),
	IOIMAGE(false),
	RADIANT(true),
	TOYON(false),
	FLIR(false),
	CYCLOPE(false),
	HITACHILFM(false),
	HITACHIHVA(false),
	NONE(false),
	AXIS(false)

	;

	public final boolean isRadiant;
	
	AnalyticDeviceType(boolean radiant)
	{
		this.isRadiant = radiant;
	}
}
