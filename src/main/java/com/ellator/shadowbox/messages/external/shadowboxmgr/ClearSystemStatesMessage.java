package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

/**
 * Message requesting that the stored system states be cleared.
 *
 */
public class ClearSystemStatesMessage extends Message {

	/**
	 * Fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 1668340631L;

}
