/*
 * Base class for messages that carry a list of file names together with a ServerIdentity. Both
 * values are set once through the subclass constructor. The list reference is stored as given, not
 * copied.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

import java.util.List;

public abstract class AbstractFileListMessage extends Message {
	
	private final ServerIdentity server;
	private final List<String> fileList;
	
	public AbstractFileListMessage(ServerIdentity server, List<String> fileList) {
		this.server = server;
		this.fileList = fileList;
	}

	public ServerIdentity getServer() {
		return server;
	}

	public List<String> getFileList() {
		return fileList;
	}

}
