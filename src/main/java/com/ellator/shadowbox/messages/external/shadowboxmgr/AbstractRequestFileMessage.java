/*
 * Describes a request for one file: its name, a receiver port number, and the flags waitForFile
 * and background. All four are fixed at construction and nothing is validated, so any int port
 * passes through.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class AbstractRequestFileMessage extends Message {
	private static final long serialVersionUID = 1694964292L;
	
	private final String filename;
	private final int receiverPort;
	private final boolean waitForFile;
	private final boolean background;
	
	public AbstractRequestFileMessage(String filename, int receiverPort, boolean waitForFile, boolean background) {
		this.filename = filename;
		this.receiverPort = receiverPort;
		this.waitForFile = waitForFile;
		this.background = background;
	}
	
	public String getFilename() {
		return filename;
	}
	
	/**
	 * Returns receiverPort under the shorter name getPort.
	 */
	public int getPort() {
		return receiverPort;
	}

	public boolean isWaitForFile() {
		return waitForFile;
	}

	public boolean isBackground() {
		return background;
	}
	
}
