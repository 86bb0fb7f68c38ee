package com.ellator.ssl;

import com.ellator.actorframework.ActorSystemConstants;
import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.torredor.latlon.TargetPosition;
import com.torredor.util.XML.XMLTools;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;
import com.ellator.state.FileErrorType;
import com.ellator.state.FileState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as both the X509 trust manager and the HTTPS hostname verifier, layering a local accept
 * list over the platform defaults. A chain or host that the defaults reject is checked against
 * AcceptedCertificates loaded from snconfig.txt. An unknown chain is parked under its fingerprint
 * and raises one certificate alarm, until authorizeKey accepts it and saves the file. The
 * constructor only loads state, and initialize installs the defaults. With
 * useUnacceptedCertificates set, unknown chains and hosts pass with a log entry instead of being
 * rejected.
 */
public class ShadownetTrustVerifier implements X509TrustManager,
		HostnameVerifier {

	private static final Logger logger = LoggerFactory
			.getLogger(ShadownetTrustVerifier.class);
	private static final String SNCONFIG_FILE = "snconfig.txt";
	private final CommonContext context;
	private final boolean useUnacceptedCertificates;
	private AcceptedCertificates accepted;
	private X509TrustManager defaultTrustManager;
	private final HostnameVerifier defaultVerifier;
	/**
	 * Chains waiting for approval, keyed by fingerprint. putIfAbsent on this concurrent map keeps
	 * it to one alarm per fingerprint even when several handshakes see the same chain.
	 */
	private ConcurrentHashMap<String, X509Certificate[]> awaitingAuthMap = new ConcurrentHashMap<String, X509Certificate[]>();

	public ShadownetTrustVerifier(CommonContext context,
			boolean useUnacceptedCertificates) {
		try {
			// Only these three failures fall back to an empty accept list.
			accepted = XMLTools.readFromXML(AcceptedCertificates.class, SNCONFIG_FILE, true);
		} catch (FileNotFoundException | InstantiationException | IllegalAccessException f) {
			accepted = new AcceptedCertificates();
		}

		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store, and its
			// first X509TrustManager becomes the first layer of checks.
			tmf.init((KeyStore) null);
			TrustManager[] tms = tmf.getTrustManagers();

			for (TrustManager tm : tms) {
				if (tm instanceof X509TrustManager) {
					this.defaultTrustManager = (X509TrustManager) tm;
					break;
				}
			}
		} catch (KeyStoreException | NoSuchAlgorithmException e) {
			logger.warn(
					"KeyStoreException or NoSuchAlgorithmException thrown", e);
			// With no default manager, every client and server check goes straight to the local
			// accept list.
			this.defaultTrustManager = null;
		}
		this.defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier(); // There
																				// should
																				// be
																				// a
																				// good
																				// one
																				// installed
																				// by
																				// default
		this.context = context;
		this.useUnacceptedCertificates = useUnacceptedCertificates;
	}

	public void initialize() {
		// The factory's context uses this object as its only trust manager, so default
		// HttpsURLConnections then run checkServerTrusted here.
		SSLSocketFactory factory = getContextFactory();
		if (factory == null)
			logger.error("Unable to get SSL Socket Factory");
		else
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);

		// The verifier is installed even when the factory could not be built.
		HttpsURLConnection.setDefaultHostnameVerifier(this);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		if (this.defaultTrustManager != null)
			return this.defaultTrustManager.getAcceptedIssuers();
		// Returns null, not an empty array, when no default manager was found.
		return null;
	}

	public void authorizeKey(String fingerprint) {
		// An unknown fingerprint is ignored, so only chains first seen by askUserPermission can be
		// authorized. The file is then saved at once, not throttled.
		X509Certificate[] chain = awaitingAuthMap.get(fingerprint);
		if (chain != null) {
			accepted.addToAcceptedCertChains(chain);
			saveCertFile();
		}
	}

	private void askUserPermission(X509Certificate[] chain)
			throws CertificateException {
		String fingerprint = null;
		String issuer = null;
		// The fingerprint and issuer come from the first certificate that encodes. A certificate
		// that fails to encode is logged and the next one is tried; if none encode, no alarm is
		// raised.
		for (X509Certificate cert : chain) {
			try {
				fingerprint = DigestUtils.sha1Hex(cert.getEncoded());
				issuer = cert.getIssuerX500Principal().getName();
				break;
			} catch (CertificateEncodingException e) {
				logger.error(
						"Unable to get encoded certificate for "
								+ cert.toString(), e);
			}
		}
		// putIfAbsent returns null only on the first sighting, so repeated handshakes with one
		// chain create a single alarm.
		if (fingerprint != null && awaitingAuthMap.putIfAbsent(fingerprint, chain) == null) {
			this.createCertificateAlarm(fingerprint, issuer);
		}
		if (this.useUnacceptedCertificates) {
			logger.warn("Using unaccpeted certificate " + issuer + " "
					+ fingerprint);
			return;
		}
		// Without the flag the chain is rejected even though the alarm was raised, and it succeeds
		// only after authorizeKey has accepted it.
		throw new CertificateException();

	}

	private void doLocalTrust(X509Certificate[] chain)
			throws CertificateException {
		if (accepted.isCertChainAllowed(chain)) {
			return;
		}
		askUserPermission(chain);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// When a default manager exists its verdict is final for client chains, because its
		// exception is not caught here.
		if (this.defaultTrustManager != null) {
			this.defaultTrustManager.checkClientTrusted(chain, authType);
			return;
		}
		this.doLocalTrust(chain);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// Any failure from the default manager, including the exception thrown below when none
		// exists, falls through to the local list.
		try {
			if (this.defaultTrustManager != null) {
				this.defaultTrustManager.checkServerTrusted(chain, authType);
				return;
			}
			throw new CertificateException(); // the doLocalTrust function
												// will handle

		} catch (Exception e) {
			this.doLocalTrust(chain);
			return;
		}
	}

	private void saveCertFileAfterTime() {
		File f = new File(SNCONFIG_FILE);
		// An existing file is rewritten only after the configured wait has passed since its last
		// modification, which limits the saves that verify triggers; a missing file is written at
		// once.
		if (f.exists()) {
			long lastModified = f.lastModified();
			long now = System.currentTimeMillis();
			if (now > (lastModified + ActorSystemConstants.CERTIFICATE_FILE_SAVE_WAIT_TIME)) // if at least 1 day
														// later
				saveCertFile();
		} else
			saveCertFile();
	}

	private void saveCertFile() {
		final String filename = SNCONFIG_FILE;
		try {
			// Locking on accepted matches its synchronized methods, so no chain or host entry
			// changes while it is serialized.
			synchronized (accepted) {
				XMLTools.saveToXML(context, accepted, filename, true);
			}
		} catch (IOException e) {
			logger.warn("Can not save cert chain object", e);
			// A failed save does not throw. It logs the error and raises a file alarm, and the
			// in-memory list stays in use.
			FileState.createAlarm(
					this.context,
					logger,
					new FileState(filename, FileErrorType.FILE_NOT_SAVED));
		}

	}

	@Override
	public boolean verify(String host, SSLSession session) {
		if (this.defaultVerifier != null) {
			// A host that the default verifier accepts skips all local checks.
			boolean verified = this.defaultVerifier.verify(host, session);
			if (verified) {
				return true;
			}
		}
		X509Certificate[] peerChain;
		try {
			Certificate[] certs = session.getPeerCertificates();
			// The copy throws ArrayStoreException if any peer certificate is not X.509. That case,
			// like an unverified peer, leaves peerChain null, which matches no stored chain.
			peerChain = Arrays.copyOf(certs, certs.length, X509Certificate[].class);
		} catch (SSLPeerUnverifiedException | ArrayStoreException e) {
			peerChain = null;
		}
		// A host whose recorded chain equals this session's chain is accepted without consulting
		// the accept list.
		X509Certificate[] oldChain = accepted.getCertChain(host);
		if (oldChain != null
				&& Arrays.deepEquals(oldChain, peerChain)) {
			return true;
		}
		// An accepted chain is recorded as this host's last chain, and the save is throttled.
		if (accepted.isCertChainAllowed(peerChain)) {
			accepted.setCertChain(host, peerChain);
			saveCertFileAfterTime();
			return true;
		}
		if (this.useUnacceptedCertificates) {
			logger.info("Allowing unaccepted verification to " + host);
			return true;
		}
		return false;
	}

	private void createCertificateAlarm(String fingerprint, String issuer) {
		// Builds a certificate alarm with no video and the issuer as its second source
		// description, stored at the alarm path plus ".xml". It is then added to state and to
		// alarm history, and written as XML.
		Alarm newAlarm = new Alarm(context.getLocalIdentity(), new Date(),
				fingerprint, AlarmType.CERTIFICATE_ALARM);
		logger.info(String.format("Creating Certificate alarm: %s",
				newAlarm.getTimestamp().toString()));
		String initials = "CA";
		String deviceName = this.context.getConfig().getDeviceName();
		String filename = newAlarm.constructFilename(initials, deviceName);
		String dataPath = this.context.getConfig().getAlarmPath() + "/"
				+ filename;
		newAlarm.setAlarmName(filename);
		newAlarm.setHasVideo(false);
		newAlarm.setSourceDescription2(issuer);
		String XMLPath = dataPath + ".xml";
		newAlarm.setXMLPath(XMLPath);
		// The position combines the local identity name, the certificate alarm type string, the
		// context target type, the alarm time in milliseconds and the current state location.
		newAlarm.setPosition(new TargetPosition(this.context.getLocalIdentity()
				.getName(), AlarmType.CERTIFICATE_ALARM.typeString, this.context
				.getTargetType(), newAlarm.getTimestamp().getTime(), this.context
				.getState().getLocation()));

		newAlarm.setAlarmType(AlarmType.CERTIFICATE_ALARM);
		this.context.getState().addAlarm(newAlarm);
		this.context.getAlarmManagingDispatchingActor().addAlarmHistory(
				new AlarmHistoryElement(newAlarm));
		Alarm.saveToXML(this.context, newAlarm, XMLPath);

	}

	public SSLSocketFactory getContextFactory() {

		SSLContext sslcontext = null;
		try {
			sslcontext = SSLContext.getInstance("TLS");
			// Null key managers and a null random source leave JSSE defaults in place, so only the
			// trust side is replaced.
			sslcontext.init(null, new TrustManager[] { this }, null);
			return sslcontext.getSocketFactory();
		} catch (KeyManagementException | NoSuchAlgorithmException e) {
			logger.error("Error Getting Context", e);
			// initialize logs a null result and keeps the existing default factory.
			return null;
		}

	}

}
