/*
 * Field-free message; its type alone conveys the request to stop transmitting.
 */
package com.ellator.shadowbox.messages.external.radio;

import com.ellator.actorframework.Message;

public class StopRadioTransmittingMessage extends Message {

	private static final long serialVersionUID = -842377946L;

}
