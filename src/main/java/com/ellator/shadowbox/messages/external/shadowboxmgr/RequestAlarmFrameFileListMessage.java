package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.FileReceiverType;
import com.ellator.state.AlarmKey;

/**
 * The Class RequestAlarmFrameFileListMessage.
 */
public class RequestAlarmFrameFileListMessage extends RequestFileListMessage implements IAlarmFrameMessage {
	private static final long serialVersionUID = -719837447L;
	private final AlarmKey alarmKey;
	private final int alarmVideoFeedNumber;

	/**
	 * Instantiates a new request alarm frame file list message.
	 * 
	 * @param pathname
	 *            the pathname
	 * @param display
	 *            the display
	 * @param alarmKey
	 *            the alarm key
	 * @param alarmVideoFeedNumber
	 *            the alarm video feed number
	 */
	public RequestAlarmFrameFileListMessage(String deviceName, final String pathname, final FileReceiverType display, final AlarmKey alarmKey, final int alarmVideoFeedNumber,
			final boolean background) {
		// Here deviceName leads and background trails the alarm arguments. The superclass takes
		// deviceName, pathname, display, background, so the order is remapped.
		super(deviceName, pathname, display, background);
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
