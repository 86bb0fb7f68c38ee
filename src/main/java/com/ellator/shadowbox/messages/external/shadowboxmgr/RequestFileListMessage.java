package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.FileReceiverType;
import com.ellator.actorframework.Message;

/**
 * The Class RequestFileListMessage.
 */
public class RequestFileListMessage extends Message {
	private static final long serialVersionUID = 679239911L;
	private final String pathname;
	private final FileReceiverType display;
	private final boolean background;
	private final String deviceName;

	/**
	 * Instantiates a new request file list message.
	 * @param deviceName 
	 * 
	 * @param pathname
	 *            the pathname
	 * @param display
	 *            the display
	 */
	public RequestFileListMessage(String deviceName, final String pathname, final FileReceiverType display, final boolean background) {
		// Every argument is stored as given, with no checks. RequestAlarmFrameFileListMessage
		// passes its first and last arguments through to here.
		super();
		this.deviceName = deviceName;
		this.pathname = pathname;
		this.display = display;
		this.background = background;
	}

	public String getPathname() {
		return pathname;
	}

	public FileReceiverType getDisplay() {
		return display;
	}

	public boolean isBackground() {
		return background;
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}

}
