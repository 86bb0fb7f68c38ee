package com.ellator.ssl;

import com.ellator.actorframework.AbstractXMLObject;
import com.thoughtworks.xstream.XStream;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds the certificate chains the user has accepted and the last chain seen for each host, and is
 * persisted as XML through XStream. Each accessor is synchronized on the instance.
 */
public class AcceptedCertificates extends AbstractXMLObject {

	public AcceptedCertificates() {
	}

	/**
	 * Keyed by host name. A later setCertChain call for the same host replaces the earlier chain.
	 */
	private final HashMap<String, X509Certificate[]> lastCertChain = new HashMap<String, X509Certificate[]>();
	private final ArrayList<X509Certificate[]> allowedCertChains = new ArrayList<X509Certificate[]>();

	public synchronized X509Certificate[] getCertChain(String host) {
		// A null or unknown host yields null.
		if (host != null && lastCertChain.containsKey(host))
			return lastCertChain.get(host);
		return null;
	}

	public synchronized void setCertChain(String host, X509Certificate[] chain) {
		lastCertChain.put(host, chain);
	}


	@Override
	public XStream getConfiguredXStream() {
		XStream xstream = new XStream();
		// XStream only rebuilds types matching these patterns, which cover this class and the
		// certificate classes it holds. Unknown XML elements are skipped rather than failing the
		// read.
		xstream.allowTypesByWildcard(new String[] { "com.ellator.**", "java.security.cert.**", "sun.security.x509.**" });
		xstream.ignoreUnknownElements();
		return xstream;
	}

	@Override
	public boolean isValidToSave() {
		return true;
	}

	public synchronized void addToAcceptedCertChains(X509Certificate[] newCert) {
		allowedCertChains.add(newCert);

	}

	public synchronized boolean isCertChainAllowed(X509Certificate[] newCert) {
		for (X509Certificate[] oldCert : this.allowedCertChains) {
			// deepEquals matches only chains of the same length with equal certificates in the
			// same order. Duplicates are not filtered when chains are added.
			if (Arrays.deepEquals(oldCert, newCert))
				return true;
		}
		return false;
	}
}
