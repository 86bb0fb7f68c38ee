/*
 * Holds stored biometric settings: an enabled flag, off by default, and a minimum quality
 * threshold.
 */
package com.torredor.config;

import java.io.Serializable;

public class SecuGenBiometricsConfig implements Serializable
{

	private static final long serialVersionUID = -418419742;
	
	private boolean enabled = false;
	/**
	 * Default threshold of 60; the setter stores any long without a range check.
	 */
	private long minQuality = 60;
	public long getMinQuality()
   {
      return minQuality;
   }
   public void setMinQuality(long minQuality)
   {
      this.minQuality = minQuality;
   }
   public boolean isEnabled()
   {
      return enabled;
   }
   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

}
