/*
 * Bridges C-style integer return codes, where 0 means false and any other value means true.
 * check() warns on a nonzero code and then sleeps ten seconds before returning true, so a failure
 * slows its caller.
 */
package com.torredor.util;

import org.slf4j.LoggerFactory;

public class UtilC
{
	public static final int TRUE_C = 1;
	public static final int FALSE_C = 0;

	public static boolean check(Class callingClass, int returnCode)
	{
		if (returnCode != FALSE_C)
		{
			LoggerFactory.getLogger(callingClass.getName()).warn("Return code: " + returnCode);
			try
			{
				Thread.sleep(10000);
			} catch (InterruptedException ex)
			{
				Thread.currentThread().interrupt();
				LoggerFactory.getLogger(UtilC.class.getName()).error("UtilC.check() interrupted: " + ex);
			}
			return true;
		}
		return false;
	}

	/**
	 * Results are discarded, and each nonzero code causes its own ten-second pause, so check(c, 0,
	 * 3, 5) waits twenty seconds.
	 */
	public static void check(Class callingClass, int... returnCodes)
	{
		for (int returnCode : returnCodes)
		{
			UtilC.check(callingClass, returnCode);
		}
	}

	public static boolean toBoolean(int val)
	{
		return (val != FALSE_C);
	}

	public static int toCBoolean(boolean val)
	{
		return val ? TRUE_C : FALSE_C;
	}

}
