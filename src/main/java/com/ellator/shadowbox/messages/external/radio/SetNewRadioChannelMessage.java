/*
 * Carries one int channel number, fixed at construction and returned unchanged by
 * getLocalChannelNumber. No range check is applied, so a negative value or zero passes through as
 * given.
 */
package com.ellator.shadowbox.messages.external.radio;

import com.ellator.actorframework.Message;

public class SetNewRadioChannelMessage extends Message {

	private static final long serialVersionUID = -2126779531L;

	private final int localChannelNumber;
	public SetNewRadioChannelMessage(int localChannel) {
		this.localChannelNumber = localChannel;
	}
	public int getLocalChannelNumber() {
		return localChannelNumber;
	}
}
