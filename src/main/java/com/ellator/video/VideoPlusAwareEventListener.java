package com.ellator.video;

/**
 * Notified around a VPA restart, with beforeVPARestart called first.
 */
public interface VideoPlusAwareEventListener {
	
	/**
	 * Called before the VPA restarts.
	 */
	public void beforeVPARestart();

	/**
	 * Called after the VPA has restarted.
	 */
	public void afterVPARestart();
	
}
