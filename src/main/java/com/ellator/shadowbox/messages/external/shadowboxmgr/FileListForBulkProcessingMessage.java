/*
 * Groups several file lists, held as a list of lists, under one device name and one AlarmKey. The
 * nested structure is kept by reference, so getFileLists returns exactly what was passed in. No
 * grouping or checking happens here.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;
import com.ellator.state.AlarmKey;

import java.util.List;

public class FileListForBulkProcessingMessage extends Message {
	
	private static final long serialVersionUID = -1724107358L;
	
	private final List<List<String>> fileLists;
	private final AlarmKey alarmKey;
	private final String deviceName;

	/**
	 * Argument order is device name, then alarm key, then the nested lists.
	 */
	public FileListForBulkProcessingMessage(String deviceName, AlarmKey alarmKey, List<List<String>> fileLists) {
		this.deviceName = deviceName;
		this.alarmKey = alarmKey;
		this.fileLists = fileLists;
	}

	public List<List<String>> getFileLists() {
		return fileLists;
	}

	public AlarmKey getAlarmKey() {
		return alarmKey;
	}

	public String getDeviceName() {
		return deviceName;
	}

}
