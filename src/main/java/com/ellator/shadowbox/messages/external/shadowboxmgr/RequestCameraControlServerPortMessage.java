package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

/**
 * Message to find out what port to send camera control traffic.
 */

public class RequestCameraControlServerPortMessage extends Message {
	/**
	 * No constructor is declared, so Java supplies a public no-argument one.
	 */
	private static final long serialVersionUID = -1487270187L;

}
