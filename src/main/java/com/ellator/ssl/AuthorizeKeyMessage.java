package com.ellator.ssl;

import com.ellator.actorframework.Message;

/**
 * Carries one fingerprint string, in the SHA-1 hex form that ShadownetTrustVerifier.authorizeKey
 * looks up.
 */
public class AuthorizeKeyMessage extends Message {

	private static final long serialVersionUID = -1754679134L;
	private final String fingerprint;

	public AuthorizeKeyMessage(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	/**
	 * @return the fingerprint
	 */
	public String getFingerprint() {
		return fingerprint;
	}

}
