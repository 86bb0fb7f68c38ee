/*
 * Base class for requests that name a device and a pathname. Its only constructor is
 * package-private, so only classes in this package can extend it.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public abstract class AbstractRequestFileListMessage extends Message {
	private final String deviceName;
	private final String pathname;
	
	AbstractRequestFileListMessage(String deviceName, String pathname) {
		this.deviceName = deviceName;
		this.pathname = pathname;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getPathname() {
		return pathname;
	}
}
