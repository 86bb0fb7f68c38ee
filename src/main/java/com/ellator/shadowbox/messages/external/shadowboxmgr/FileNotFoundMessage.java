/*
 * Reports a missing file together with the FileReceiverType it was meant for. It can optionally
 * carry an exception. The two constructors differ only in whether that exception is supplied.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.FileReceiverType;
import com.ellator.actorframework.Message;

public class FileNotFoundMessage extends Message{
	private static final long serialVersionUID = -607780662L;
	
	private final String missingFile;
	private final Exception exceptionRecieved;
	private final FileReceiverType displayType;
	
	/**
	 * Leaves the exception null, so code reading getExceptionRecieved must check for null.
	 */
	public FileNotFoundMessage(FileReceiverType displayType, String missingFile) {
		this.missingFile = missingFile;
		this.exceptionRecieved = null;
		this.displayType = displayType;
	}
	
	/**
	 * Stores the given exception as is; passing null here gives the same result as the
	 * two-argument constructor.
	 */
	public FileNotFoundMessage(FileReceiverType displayType, String missingFile, Exception exception) {
		this.missingFile = missingFile;
		this.exceptionRecieved = exception;
		this.displayType = displayType;
	}
	
	public String getMissingFileName() {
		return missingFile;
	}
	
	public Exception getExceptionRecieved() {
		return exceptionRecieved;
	}

	public FileReceiverType getDisplayType() {
		return displayType;
	}
}
