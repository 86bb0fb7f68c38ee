/*
 * Carries no fields of its own; only its type and what Message holds travel with it.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

/**
 * The Class GetShadowBoxConfigurationMessage.
 */
public class GetShadowBoxConfigurationMessage extends Message {
	private static final long serialVersionUID = -792120494L;

	public GetShadowBoxConfigurationMessage() {
		super();
	}
}
