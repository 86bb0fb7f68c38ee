/*
 * Common view of messages that carry an alarm key and feed number.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.state.AlarmKey;

public interface IAlarmFrameMessage {
	int getAlarmVideoFeedNumber();

	AlarmKey getAlarmKey();
}
