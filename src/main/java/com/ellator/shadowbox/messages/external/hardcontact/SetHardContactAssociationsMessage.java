/*
 * Wraps a HardContactManager configuration in a Message so it can be sent as a single payload.
 */
package com.ellator.shadowbox.messages.external.hardcontact;

import com.torredor.config.HardContactManager;
import com.ellator.actorframework.Message;

public class SetHardContactAssociationsMessage extends Message {
	
	private static final long serialVersionUID = 848234508L;

	private final HardContactManager hardContactAssociations;
	
	public SetHardContactAssociationsMessage(HardContactManager hardContactVideoConfig){
		
		// Stores the result of HardContactManager.newInstance applied to the argument, not the
		// argument itself. The getter therefore returns that object rather than the reference the
		// caller passed in.
		this.hardContactAssociations = HardContactManager.newInstance(hardContactVideoConfig);
	}

	/**
	 * @return the hardContactAssociations
	 */
	public HardContactManager getHardContactAssociations() {
		return hardContactAssociations;
	}

}
