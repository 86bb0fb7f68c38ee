/*
 * Polls one radio on its own thread. Each cycle fetches the status JSON over HTTPS into status,
 * turns it into a fresh NetworkState that is published both here and in the node's state, then
 * clears status and sleeps for the configured poll time. Connection loss and recovery are
 * announced through the driver only around a run of maxFails failed fetches, and low-signal
 * warnings are deduplicated through reportedKeys. initialize() must be called once to start the
 * thread, and shutdown() stops it by flag and interrupt.
 */
package com.ellator.actors.systemmonitor;

import com.torredor.config.SystemMonitorDeviceConfig;
import com.torredor.config.SystemMonitorType;
import com.torredor.context.CommonContext;
import com.ellator.shadowbox.messages.external.radio.LowSignalMessage;
import com.ellator.shadowbox.messages.internal.connectionstate.ConnectionStateMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;
import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitors a Persistent Systems Wave Relay radio over its HTTPS management interface. Each poll reads the
 * radio's status (JSON, keys named as NetworkState's fields, SNRReadings per neighbor and interface) into
 * the node's state and reports a neighbor's signal under its critical threshold once until resetKeys().
 * The certificate is checked by the node's trust verifier (the JVM's HTTPS defaults).
 */
public class PersistantRadioMonitor implements ISystemMonitor {

	private final static Logger logger = LoggerFactory.getLogger(PersistantRadioMonitor.class);

	/**
	 * Number of failed fetches in a row before the loss is announced; with 3, the first and second
	 * failures are silent and the third sends the lost message.
	 */
	private static final int maxFails = 3;

	private final CommonContext context;
	private final SystemMonitorDriver driver;
	private final SystemMonitorDeviceConfig config;
	/**
	 * Holds keys of the form neighbor;iface that have already been reported as low; it is a
	 * concurrent set, so clearing it from another thread during a poll is allowed.
	 */
	private final Set<String> reportedKeys = ConcurrentHashMap.newKeySet();
	private final Thread pollingThread;
	private volatile boolean go = true;
	private volatile boolean isCritical = false;
	private volatile NetworkState networkState;
	/**
	 * Last fetched status; it is null after a failed fetch and after every disconnect, and run
	 * treats null as the failure signal.
	 */
	private JsonObject status;

	public PersistantRadioMonitor(CommonContext context, SystemMonitorDriver driver, SystemMonitorDeviceConfig config) {
		this.context = context;
		this.driver = driver;
		this.config = config;
		networkState = new NetworkState(SystemMonitorType.PERSISTANT, config.getDescription(), config.getIpaddress());
		// The thread is built here but started only by initialize; its name carries the radio's
		// address for logs and thread dumps.
		pollingThread = new Thread(this::run, "PERSISTANT_" + config.getIpaddress() + "_MONITOR");
	}

	private void run() {
		int failCount = 0;
		while (go) {
			try {
				connect();
				if (status != null) {
					// Recovery is announced only when the loss was announced, that is after at
					// least maxFails failures in a row.
					if (failCount >= maxFails)
						driver.send(new ConnectionStateMessage(config.getDescription(), true, "Connection established with radio at " + config.getIpaddress()));
					failCount = 0;
					poll();
				} else if (++failCount == maxFails) {
					driver.send(new ConnectionStateMessage(config.getDescription(), false, "Connection lost to radio at " + config.getIpaddress()));
				}
			} catch (Exception e) {
				logger.error("Generic Error processing on radio " + config.getIpaddress(), e);
			}
			// Runs even after an exception, so a cycle never carries its status into the next one.
			disconnect();
			try {
				Thread.sleep(config.getPollTime());
			} catch (InterruptedException e) {
				// An interrupt from shutdown ends the thread at once instead of waiting for go to
				// be read again.
				return;
			}
		}
	}

	@Override
	public void initialize() {
		pollingThread.start();
	}

	@Override
	public void shutdown() {
		go = false;
		pollingThread.interrupt();
	}

	/**
	 * Reads the radio's status.
	 */
	@Override
	public void connect() {
		try {
			HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + config.getIpaddress() + "/api/status").openConnection();
			// The poll time, in milliseconds, bounds both connecting and reading, the same unit
			// Thread.sleep uses below.
			connection.setConnectTimeout(config.getPollTime());
			connection.setReadTimeout(config.getPollTime());
			// HTTP Basic authentication: username:password encoded as UTF-8, then Base64.
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
					.encodeToString((config.getUsername() + ":" + config.getPassword()).getBytes(StandardCharsets.UTF_8)));
			try (JsonReader reader = Json.createReader(connection.getInputStream())) {
				status = reader.readObject();
			}
		} catch (Exception e) {
			logger.info("Failed to reach radio " + config.getIpaddress() + ", e: " + e);
			// Any failure, including an error reply thrown from getInputStream or malformed JSON,
			// leaves status null for run to count.
			status = null;
		}
	}

	/**
	 * Fills a NetworkState from the status read, hands it to the node's state and reports low signals.
	 */
	@Override
	public void poll() {
		final NetworkState state = new NetworkState(SystemMonitorType.PERSISTANT, config.getDescription(), config.getIpaddress());
		// Copies status keys onto NetworkState's public fields by name; only String, double and
		// long fields are filled, and a key whose JSON type does not match its field is skipped
		// silently.
		for (Field field : NetworkState.class.getFields()) {
			final JsonValue value = status.get(field.getName());
			try {
				// Final fields cannot be set this way, and absent keys keep the new state's
				// defaults.
				if (Modifier.isFinal(field.getModifiers()) || value == null)
					continue;
				if (field.getType() == String.class && value instanceof JsonString)
					field.set(state, ((JsonString) value).getString());
				else if (field.getType() == double.class && value instanceof JsonNumber)
					field.setDouble(state, ((JsonNumber) value).doubleValue());
				else if (field.getType() == long.class && value instanceof JsonNumber)
					field.setLong(state, ((JsonNumber) value).longValue());
			} catch (IllegalAccessException e) {
				logger.info("Unable to set " + field.getName() + " from radio " + config.getIpaddress());
			}
		}
		// uptime arrives as whole seconds.
		if (status.get("uptime") instanceof JsonNumber)
			state.uptime = Duration.ofSeconds(status.getJsonNumber("uptime").longValue());
		if (status.get("noisePercents") instanceof JsonArray)
			for (JsonNumber n : status.getJsonArray("noisePercents").getValuesAs(JsonNumber.class))
				state.noisePercents.add(n.intValue());
		final List<SNRReading> readings = new ArrayList<>();
		// Entries without a numeric snr are dropped; a missing iface or neighbor becomes an empty
		// string.
		if (status.get("SNRReadings") instanceof JsonArray)
			for (JsonObject r : status.getJsonArray("SNRReadings").getValuesAs(JsonObject.class))
				if (r.get("snr") instanceof JsonNumber)
					readings.add(new SNRReading(r.getString("iface", ""), r.getString("neighbor", ""), r.getJsonNumber("snr").doubleValue()));
		state.setSNRReadings(readings);

		// Critical only when there is at least one reading and every reading is under its own
		// threshold: with thresholds of 10, SNRs 5 and 8 give true, 5 and 20 give false, and no
		// readings give false.
		boolean critical = !readings.isEmpty();
		for (SNRReading r : readings)
			critical &= r.getSnr() < config.getCriticalSignalThreshold(r.getNeighbor(), r.getIface());
		isCritical = critical;
		// Published before the warnings go out, so getNetworkState and the node's state show this
		// poll even if a send throws.
		networkState = state;
		context.getState().setNetworkState(config.getIpaddress(), state);
		for (SNRReading r : readings) {
			// Set.add returns false for a pair already reported, so each pair warns once; a pair
			// that recovers stays in the set until resetKeys.
			if (r.getSnr() < config.getCriticalSignalThreshold(r.getNeighbor(), r.getIface())
					&& reportedKeys.add(r.getNeighbor() + ";" + r.getIface())) {
				logger.warn("Low signal from " + r.getNeighbor() + " on " + r.getIface() + " of radio " + config.getIpaddress() + ": " + r.getSnr());
				driver.send(new LowSignalMessage(r.getIface(), config.getIpaddress(), r.getNeighbor(), r.getSnr()));
			}
		}
	}

	@Override
	public void disconnect() {
		// Drops the fetched status so that the next cycle must fetch anew.
		status = null;
	}

	@Override
	public NetworkState getNetworkState() {
		return networkState;
	}

	/**
	 * Lets each neighbor and interface under its threshold be reported again.
	 */
	public void resetKeys() {
		reportedKeys.clear();
	}

	/**
	 * @return true while every reading of the last poll is under its threshold
	 */
	public boolean isIsCritical() {
		return isCritical;
	}
}
