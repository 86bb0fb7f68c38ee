/*
 * Carries file names from a ServerIdentity together with a FileReceiverType stored as display. All
 * fields are final, and the list is held by reference rather than copied.
 * AlarmFrameFileListMessage extends this class to add alarm details.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.FileReceiverType;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

import java.util.List;

public class FileListMessage extends Message {
	private static final long serialVersionUID = -543548312L;
	
	private final ServerIdentity server;
	private final List<String> fileList;
	private final FileReceiverType display;
	
	public FileListMessage(ServerIdentity server, List<String> fileList, FileReceiverType display) {
		this.fileList = fileList;
		this.display = display;
		this.server = server;
	}

	public List<String> getFileList() {
		return fileList;
	}

	public FileReceiverType getDisplay() {
		return display;
	}

	public ServerIdentity getServer() {
		return server;
	}
}
