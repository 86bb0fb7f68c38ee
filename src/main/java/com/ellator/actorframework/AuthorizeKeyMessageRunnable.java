package com.ellator.actorframework;

import com.torredor.context.CommonContext;
import com.ellator.ssl.AuthorizeKeyMessage;

/**
 * 
 * Runnable processor of an AuthorizeKeyMessage: authorizes the
 * message's fingerprint with the trust verifier.
 *
 */
public class AuthorizeKeyMessageRunnable implements Runnable{
	private AuthorizeKeyMessage message;
	private CommonContext context;

	public AuthorizeKeyMessageRunnable(AuthorizeKeyMessage in_message, CommonContext in_context) {
		this.message = in_message;
		this.context = in_context;
	}
	
	/**
	 * Any exception from the trust verifier propagates to the thread running this.
	 */
	public void run() {
		context.getTrustVerifier().authorizeKey(message.getFingerprint());
	}
}
