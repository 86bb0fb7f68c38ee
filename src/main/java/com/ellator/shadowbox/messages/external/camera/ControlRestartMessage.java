/*
 * Message with no fields, so receivers can act only on its type.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.ellator.actorframework.Message;

public class ControlRestartMessage extends Message {

	private static final long serialVersionUID = -1309562037L;

}
