/*
 * Resets the keys of the radio monitor whose network address matches a clear-radio message.
 */
package com.ellator.actors.systemmonitor;

import com.ellator.shadowbox.messages.external.radio.ClearRadioMessage;

import java.util.Collection;

public class ClearRadioMessageRunnable implements Runnable {
	
	ClearRadioMessage message;
	Collection<ISystemMonitor> monitors;
	
	public ClearRadioMessageRunnable(ClearRadioMessage in_message, Collection<ISystemMonitor> in_monitors) {
		this.message = in_message;
		this.monitors = in_monitors;
	}
	@Override
	public void run() {
		for (ISystemMonitor monitor : monitors) {
			// The type test runs first, so getNetworkState, which returns null in
			// ILOSystemMonitor, is only called on radio monitors; only the first matching monitor
			// is reset.
			if ((monitor instanceof PersistantRadioMonitor) && monitor.getNetworkState().address.compareTo(message.getAddress()) == 0) {
				((PersistantRadioMonitor)monitor).resetKeys();
				return;
			}
		}
	}
}
