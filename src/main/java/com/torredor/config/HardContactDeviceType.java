/*
 * Lists the kinds of hard contact device a configuration can name.
 */
package com.torredor.config;

public enum HardContactDeviceType 
{
	NONE,
	MOCK,
	MOXA,
	APOLLO;
}
