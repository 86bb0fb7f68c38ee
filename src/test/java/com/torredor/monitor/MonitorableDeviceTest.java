/*
 * Checks that monitorHardware, run on its own thread until go is cleared, keeps calling
 * handleFailure for a host name that cannot be resolved.
 */
package com.torredor.monitor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class MonitorableDeviceTest
{
	@Test
	void unresolvableHostIsRetriedAtTheInterval() throws Exception
	{
		AtomicInteger failures = new AtomicInteger();
		MonitorableDevice device = new MonitorableDevice("no-such-host.invalid")
		{
			@Override
			public void handleFailure()
			{
				failures.incrementAndGet();
			}
		};
		Thread monitor = new Thread(device::monitorHardware);
		monitor.setDaemon(true);
		monitor.start();
		Thread.sleep(1200);
		device.go = false;
		monitor.join(2000);
		// A .invalid name never resolves, so 1.2 seconds should give between one and four
		// failures.
		assertTrue(failures.get() >= 1 && failures.get() <= 4, failures + " failures in 1.2 s");
	}
}
