/*
 * Extends FileListMessage, reusing its server, file list and FileReceiverType, and adds the two
 * values that IAlarmFrameMessage requires. Code written against IAlarmFrameMessage can read the
 * alarm key and feed number without knowing this concrete type.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.FileReceiverType;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.AlarmKey;

import java.util.List;

/**
 * 
 * File list that also carries the AlarmKey and video feed number of the alarm it belongs to
 *
 */
public class AlarmFrameFileListMessage extends FileListMessage implements IAlarmFrameMessage {
	private static final long serialVersionUID = 1663859929L;
	
	private final AlarmKey alarmKey;
	private final int alarmVideoFeedNumber;

	public AlarmFrameFileListMessage(ServerIdentity server, List<String> fileList, FileReceiverType display, AlarmKey alarmKey,
			int alarmVideoFeedNumber) {
		// The parent constructor stores the server, list and display first; the alarm fields are
		// then set here without any check on the feed number.
		super(server, fileList, display);
		this.alarmKey = alarmKey;
		this.alarmVideoFeedNumber = alarmVideoFeedNumber;
	}

	@Override
	public AlarmKey getAlarmKey() {
		return alarmKey;
	}

	@Override
	public int getAlarmVideoFeedNumber() {
		return alarmVideoFeedNumber;
	}
}
