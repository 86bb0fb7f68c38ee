package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.FileReceiverType;
import com.ellator.state.AlarmKey;

public class RequestAlarmFrameFileMessage extends RequestFileMessage implements IAlarmFrameMessage {
	private static final long serialVersionUID = -1342948645L;
	private final AlarmKey alarmKey;
	private final int alarmVideoFeedNumber;

	/**
	 * Instantiates a new request alarm frame file message.
	 * 
	 * @param filename the filename
	 * @param receiverType the receiver type
	 * @param port the port
	 * @param alarmKey the alarm key
	 * @param alarmVideoFeedNumber the alarm video feed number
	 */
	public RequestAlarmFrameFileMessage(final String filename, final FileReceiverType receiverType, final int port, final AlarmKey alarmKey,
			final int alarmVideoFeedNumber, final boolean waitForFile, final boolean background) {
		// Here waitForFile and background follow the alarm arguments, but in the superclass call
		// they come directly after port. Keep the two orders in step when adding parameters.
		super(filename, receiverType, port, waitForFile, background);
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
