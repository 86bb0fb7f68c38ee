/*
 * Creates threads and thread factories that share one uncaught-exception policy: each thread gets
 * a DefaultExceptionHandler, which logs the failure and ends the JVM on an Error. The priority
 * variants prefix the name with "H-" for maximum priority or "L-" for minimum, and otherwise reuse
 * getThread or the shared Guava builder. DefaultAWTExceptionHandler is a separate handler that
 * never exits and only logs a short trace.
 */
package com.torredor.util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadTools
{

	/**
	 * One builder is shared by every factory method, and each call re-sets the handler, name
	 * format and priority on it before build(), so a factory never relies on settings left over
	 * from an earlier call.
	 */
	private static final ThreadFactoryBuilder threadFactoryBuilder = new ThreadFactoryBuilder();

	public static class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler
	{

		@Override
		public void uncaughtException(Thread t, Throwable e)
		{
			handleException(t, e);
		}

		protected void handleException(Thread t, Throwable e)
		{
			Logger logger = LoggerFactory.getLogger(t.getName());
			logger.error("*******Uncaught Exception: " + e.toString(), e);
			// Only the throwable and its direct cause are checked: an OutOfMemoryError, or a
			// RuntimeException wrapping one, exits with status 20, while an Error nested two
			// causes deep is only logged.
			if (e instanceof Error || (e.getCause() != null && e.getCause() instanceof Error))
			{
				logger.error("Closing to clear error issue");
				System.exit(20);
			}
		}
	}

	public static class DefaultAWTExceptionHandler implements Thread.UncaughtExceptionHandler
	{

		@Override
		public void uncaughtException(Thread t, Throwable e)
		{
			Logger logger = LoggerFactory.getLogger(t.getName());
			logger.info("*******AWT Exception: " + e.toString());
			// At most five frames are logged, indexes 0 to 4, and the throwable itself is not
			// passed to the logger, so the rest of the trace is not written.
			StackTraceElement[] trace = e.getStackTrace();
			if (trace != null)
			{
				if (trace.length > 0)
				{
					logger.info("     " + e.getStackTrace()[0]);
				}
				for (int i = 1; i < 5 && i < e.getStackTrace().length; i++)
				{
					logger.info("     " + e.getStackTrace()[i]);
				}
			}
		}
	}

	public static Thread getThread(Runnable r, String threadName)
	{
		Thread t = new Thread(r, threadName);
		t.setUncaughtExceptionHandler(new DefaultExceptionHandler());
		t.setPriority(Thread.NORM_PRIORITY);
		return t;
	}

	public static Thread getHighPriorityThread(Runnable r, String threadName)
	{
		Thread t = ThreadTools.getThread(r, "H-" + threadName);
		t.setPriority(Thread.MAX_PRIORITY);
		return t;
	}

	public static Thread getLowPriorityThread(Runnable r, String threadName)
	{
		Thread t = ThreadTools.getThread(r, "L-" + threadName);
		t.setPriority(Thread.MIN_PRIORITY);
		return t;
	}

	private static ThreadFactoryBuilder getBaseThreadFactoryBuilder()
	{
		return threadFactoryBuilder.setUncaughtExceptionHandler(new DefaultExceptionHandler());
	}

	public static ThreadFactory getHighPriorityThreadFactory(String poolName)
	{
		// Guava fills %d with a per-factory counter, so pool "io" yields threads named "H-io-0",
		// "H-io-1" and so on.
		return ThreadTools.getBaseThreadFactoryBuilder().setNameFormat("H-" + poolName + "-%d").setPriority(Thread.MAX_PRIORITY).build();
	}

	public static ThreadFactory getLowPriorityThreadFactory(String poolName)
	{
		return ThreadTools.getBaseThreadFactoryBuilder().setNameFormat("L-" + poolName + "-%d").setPriority(Thread.MIN_PRIORITY).build();
	}

	public static ThreadFactory getThreadFactory(String poolName)
	{
		return ThreadTools.getBaseThreadFactoryBuilder().setNameFormat(poolName + "-%d").setPriority(Thread.NORM_PRIORITY).build();
	}

}
