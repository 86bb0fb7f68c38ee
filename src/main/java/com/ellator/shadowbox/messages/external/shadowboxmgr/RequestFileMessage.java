package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.FileReceiverType;
import com.ellator.actorframework.Message;

/**
 * Base for single-file requests. RequestAlarmFrameFileMessage extends it, adding the alarm key and
 * feed number.
 */
public class RequestFileMessage extends Message {
	private static final long serialVersionUID = -1917956866L;
	private final String filename;
	private final FileReceiverType receiverType;
	private final int port;
	private final boolean waitForFile;
	private final boolean background;

	/**
	 * Constructs a new request file message.
	 * @param filename
	 *            the filename
	 * @param receiverType
	 *            the receiver type
	 * @param port
	 *            the port
	 * @param waitForFile
	 * 			does this thread have to wait for this file
	 * @param background
	 * 	is this for background download
	 */
	public RequestFileMessage(final String filename, final FileReceiverType receiverType, final int port, final boolean waitForFile, final boolean background) {
		// Values are stored unchecked. The port is not range-checked, so any int, negative
		// included, is kept as passed.
		super();
		this.filename = filename;
		this.port = port;
		this.receiverType = receiverType;
		this.waitForFile = waitForFile;
		this.background = background;
	}

	public String getFilename() {
		return filename;
	}

	public int getPort() {
		return port;
	}

	public FileReceiverType getReceiverType() {
		return receiverType;
	}

	/**
	 * @return the waitForFile
	 */
	public boolean isWaitForFile() {
		return waitForFile;
	}

	/**
	 * @return the background
	 */
	public boolean isBackground() {
		return background;
	}

}
