package com.ellator.metrics;

/**
 * Interface for working with all metrics devices.
 * 
 * 
 */
public interface MetricsDevice
{
	/**
	 * Called by the driver once, during initialize, for each enabled and constructed device.
	 */
	public void start();
	
	/**
	 * Called by the driver's shutdown.
	 */
	public void stop();
	
	public String getName();
}
