/*
 * Watches an iLO server over its REST API on a background thread and reports power supply and hard
 * drive changes to the driver. In each cycle the polling thread opens a session with connect(),
 * which stores the auth token and session URL and, through getLists(), discovers and caches
 * resource links. poll() then reads power and disk status, and disconnect() deletes the session.
 * The hasConnection flag is shared: a failed request clears it, which ends the rest of the cycle.
 * Status from the previous poll is kept so that only changes produce SystemChangeMessages, and
 * three failed connects in a row produce a ConnectionStateMessage.
 */
package com.ellator.actors.systemmonitor;

import com.torredor.config.SystemMonitorDeviceConfig;
import com.ellator.shadowbox.messages.internal.connectionstate.ConnectionStateMessage;
import com.ellator.state.AlarmType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ILOSystemMonitor implements ISystemMonitor {
	
	private final static Logger logger = LoggerFactory.getLogger(ILOSystemMonitor.class);
	
	/**
	 * Health and state values counted as good; a changed device with any other value raises an
	 * alert.
	 */
	public final static String goodHealthStatus = "OK";
	public final static String goodStateStatus = "Enabled";
	
	protected final SystemMonitorDriver driver;
	private final SystemMonitorDeviceConfig config;
	/**
	 * Session token and session URL from the last connect; both are emptied when connect fails,
	 * and disconnect() uses them to delete the session.
	 */
	private String xAuthToken;
	private String location;
	/**
	 * Cleared by a failed connect, by a failed REST request and by disconnect(); the polling
	 * thread and poll() read it to cut a cycle short.
	 */
	private volatile boolean hasConnection = true;
	/**
	 * Status objects from the previous full pass, compared by list index; null until the first
	 * pass, which only records a baseline and sends nothing.
	 */
	private ArrayList<JsonObject> lastPowerStatus = null;
	private ArrayList<JsonObject> lastHarddriveStatus = null;
	/**
	 * Server-relative hrefs found by getLists(); a list is kept across cycles and fetched again
	 * only while it is null or empty.
	 */
	private List<String> chassisLinks = null;
	private List<String> systemsLinks = null;
	private List<String> arrayControllerLinks = null;
	private List<String> diskDriveLinks = null;

	
	/**
	 * Runs connect, poll and disconnect in a loop until end() is called, counting consecutive
	 * failed connects to report outages once.
	 */
	private class ILOPollingThread extends Thread {

		public ILOPollingThread() {
			super("HP_ILO_"+config.getIpaddress()+"_MONITOR");
		}
		
		private boolean go = true;
		private static final int maxFails = 3;
		
		public void end() {
			go = false;
		}
		@Override
		public void run() {
			// Consecutive failed connects; reset to 0 by any successful connect.
			int connectCount = 0;
			while (go) {
				try {
					connect();
					boolean connected = hasConnection;
					if (connected) {
						// Reports a reconnect only after an outage was announced, that is after at
						// least maxFails failures in a row.
						if (connectCount >= maxFails)
							driver.send(new ConnectionStateMessage(config.getDescription(),true, "Connection established with iLo server at "+config.getIpaddress()));
						connectCount = 0;
					} else {
						connectCount++;
						// Equality rather than >= sends the lost message once per outage: failures
						// 1 and 2 are silent, failure 3 sends it, and failures 4 and later send
						// nothing.
						if (connectCount == maxFails) {
							driver.send(new ConnectionStateMessage(config.getDescription(),false, "Connection lost to iLo server at "+config.getIpaddress()));
						}
					}
						
					if (connected)
						poll();
					// Every cycle deletes its session, so the next connect opens a fresh one.
					disconnect();
					// While the server is unreachable the wait grows to ten poll periods, e.g.
					// 5000 ms becomes 50000 ms.
					if (connected) 
						Thread.sleep(config.getPollTime());
					else
						Thread.sleep(10*config.getPollTime());
				} catch (Exception e) {
					// This path does not sleep, so the loop retries at once; an interrupt from
					// shutdown() lands here, after which the loop sees go is false.
					logger.error("Generic Error processing on iLO " +config.getIpaddress(), e);
					disconnect();
				}
			}
		}
	}
	
	private final ILOPollingThread pollingThread;
	
	/**
	 * The thread is created here but only started by initialize().
	 */
	public ILOSystemMonitor(SystemMonitorDriver driver, SystemMonitorDeviceConfig config) {
		this.driver = driver;
		this.config = config;
		pollingThread = new ILOPollingThread();
    }
	
	@Override
	public void initialize() {
		pollingThread.start();
    }
	
	@Override
	public void shutdown() {
		// end() stops the loop after the current pass, and interrupt() cuts a sleep short so that
		// happens promptly.
		pollingThread.end();
		pollingThread.interrupt();
		disconnect();
	}

	@Override
	public void connect() {
		// Opens a session by POSTing the user name and password as JSON to the Sessions resource.
		String url_string = "https://"+config.getIpaddress()+"/rest/v1/Sessions";
 		
        // HTTP Post data
        String jsonrequest = Json.createObjectBuilder()
        		.add("UserName", String.valueOf(config.getUsername()))
        		.add("Password", String.valueOf(config.getPassword()))
        		.build().toString();
 
 		// Accept any host name
 		final HostnameVerifier TrustAllHostnames = new HostnameVerifier() {
 			public boolean verify(String hostname, SSLSession session) {
 				// Turn off all hostname verification
 				return true;
 			}
 		};
 		// Create a trust manager that does not validate certificate chains
 		final TrustManager[] unprotected = new TrustManager[] { new X509TrustManager() {

 			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
 				return null;
 			}

 			public void checkClientTrusted(X509Certificate[] certs, String authType) {
 			}

 			public void checkServerTrusted(X509Certificate[] certs, String authType) {
 			}
 		} };
 		
 		try {
 			// Install the all-trusting trust manager
 			final SSLContext sc;
 				// The context is built on the trust manager above, so the server's certificate
 				// chain is not checked; disconnect() and restAPIretrieve() repeat the same setup.
 				sc = SSLContext.getInstance("SSL");
 			sc.init(null, unprotected, new SecureRandom());
 			
 			URL url = new URL(url_string);
 			HttpsURLConnection connection = (HttpsURLConnection ) url.openConnection();
 			// The poll time doubles as connect and read timeout, so an unresponsive server makes
 			// the cycle fail instead of blocking it.
 			connection.setConnectTimeout(config.getPollTime());
 			connection.setReadTimeout(config.getPollTime());
 			connection.setSSLSocketFactory(sc.getSocketFactory());
 			connection.setHostnameVerifier(TrustAllHostnames);
 			connection.setDoOutput(true);
 			connection.setRequestMethod("POST");
 			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
 		
 			OutputStream os = connection.getOutputStream();
 			os.write(jsonrequest.getBytes("UTF-8"));
 			os.close();
 			
 			// Save the session authToken and location for future requests
 			
 			if (connection.getResponseCode() == 201) {
 				
 				// A 201 response marks a new session; the token authenticates later GETs and the
 				// DELETE, and Location is the session URL that disconnect() deletes.
 				xAuthToken = connection.getHeaderField("X-Auth-Token");
 				location = connection.getHeaderField("Location");
 				logger.debug("201 Response, connection with iLo established successfully");
 		        logger.debug("New session established: " + location);
 		        hasConnection = true;
 		        // Runs only after a successful login and may clear hasConnection again if a link
 		        // request fails.
 		        getLists();
 		        
 			} else {
 				logger.warn("Something went wrong, couldn't connect, code: " + connection.getResponseCode());
 				hasConnection = false;
 				xAuthToken = "";
 	 			location = "";

 			}
 	 		
 		} catch (Exception e) {
 			logger.info("Failed to connect, e: " + e.toString());
 			hasConnection = false;
 			xAuthToken = "";
 			location = "";
 		}
	}
	/**
	 * Walks the link tree: Chassis members (used for power), Systems members, each system's
	 * SmartStorage ArrayControllers, then each controller's DiskDrives. A null response returns at
	 * once and leaves the later lists as they were.
	 */
	public void getLists() {
		JsonObject object;
		if (chassisLinks == null || chassisLinks.isEmpty()) {
			// The list is replaced before the request, so checkPowerSupplies finds a list even if
			// the request fails.
			chassisLinks = new ArrayList<>();
	        object = restAPIretrieve(
	        		"https://"+config.getIpaddress()+
	        		"/rest/v1/Chassis");
	        if (object == null)
	        	return;
	        JsonArray members = object.getJsonObject("links").getJsonArray("Member");
	        for (int i =0; i < members.size(); i++) {
	        	chassisLinks.add(members.getJsonObject(i).getString("href"));
	        }
		}
		if (systemsLinks == null || systemsLinks.isEmpty()) {
			systemsLinks = new ArrayList<>();
	        object = restAPIretrieve(
	        		"https://"+config.getIpaddress()+
	        		"/rest/v1/Systems");	
	        if (object == null)
	        	return;

	        JsonArray members = object.getJsonObject("links").getJsonArray("Member");
	        for (int i =0; i < members.size(); i++) {
	        	systemsLinks.add(members.getJsonObject(i).getString("href"));
	        }
		}
        // Array controllers are gathered across all systems into one flat list, and disk drives
        // across all controllers in the same way.
        if (systemsLinks != null && (arrayControllerLinks == null || arrayControllerLinks.isEmpty())) {
        	arrayControllerLinks = new ArrayList<>();
	        for (int i = 0; i < systemsLinks.size(); i++) {
	        	object = restAPIretrieve(
		        		"https://"+config.getIpaddress()+
		        		systemsLinks.get(i)+
		        		"/SmartStorage/ArrayControllers");
	        	if (object == null)
	        		return;
        		JsonArray members = object.getJsonObject("links").getJsonArray("Member");
		        for (int j = 0; j <members.size(); j++) {
		        	arrayControllerLinks.add(members.getJsonObject(j).getString("href"));
		        }
	        }
        }
 		if (arrayControllerLinks != null && (diskDriveLinks == null || diskDriveLinks.isEmpty())) {
 			diskDriveLinks = new ArrayList<>();
	        for (int i = 0; i <arrayControllerLinks.size(); i++) {
	        	object = restAPIretrieve(
		        		"https://"+config.getIpaddress()+
		        		arrayControllerLinks.get(i)+
		        		"/DiskDrives");	
	        	if (object == null)
	        		return;
		        JsonArray members = object.getJsonObject("links").getJsonArray("Member");
		        for (int j = 0; j <members.size(); j++) {
		        	diskDriveLinks.add(members.getJsonObject(j).getString("href"));
		        }       
	        }
        }
	}
	/**
	 * Deletes the session opened by connect() and marks the monitor as disconnected.
	 */
	@Override
	public void disconnect() {
		HostnameVerifier TrustAllHostnames = new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				// Turn off all hostname verification
				return true;
			}
		};
		// Create a trust manager that does not validate certificate chains
		final TrustManager[] unprotected = new TrustManager[] { new X509TrustManager() {

			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return null;
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] certs, String authType) {
			}
		} };
		// Cleared before the DELETE, so the thread and poll() treat the session as gone whatever
		// the outcome.
		hasConnection = false;
		
		try {
			final SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, unprotected, new SecureRandom());

			
			// After a failed connect the location is empty, and before any connect it is null, so
			// this throws and the catch only logs it.
			URL url = new URL(location);
			HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
			connection.setConnectTimeout(config.getPollTime());
			connection.setReadTimeout(config.getPollTime());
			connection.setSSLSocketFactory(sc.getSocketFactory());
			connection.setHostnameVerifier(TrustAllHostnames);
			connection.setRequestMethod("DELETE");
			connection.setRequestProperty("X-Auth-Token", xAuthToken);
			
			// A code other than 200 is only logged; the DELETE is not repeated.
			if (connection.getResponseCode() != 200)
				logger.warn("Disconnect attempt failed with response code " + connection.getResponseCode());
		}
		catch (Exception e) {
			logger.info("Error disconecting, e: " + e.toString());
			
		}
		
	}
	/**
	 * GETs a URL with the session token and parses the body as one JSON object. Lines are joined
	 * without separators, which JSON parsing tolerates. Any failure returns null and clears
	 * hasConnection, including an error status that makes getInputStream throw or a body that is
	 * not an object; callers treat null as a lost connection.
	 */
	private JsonObject restAPIretrieve(String p_url) {
 		
 		// Accept any host name
 		final HostnameVerifier TrustAllHostnames = new HostnameVerifier() {
 			public boolean verify(String hostname, SSLSession session) {
 				// Turn off all hostname verification
 				return true;
 			}
 		};
 		// Create a trust manager that does not validate certificate chains
 		final TrustManager[] unprotected = new TrustManager[] { new X509TrustManager() {

 			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
 				return null;
 			}

 			public void checkClientTrusted(X509Certificate[] certs, String authType) {
 			}

 			public void checkServerTrusted(X509Certificate[] certs, String authType) {
 			}
 		} };
 		
 		HttpsURLConnection connection = null;
 		
 		try {
 			// Install the all-trusting trust manager
 			final SSLContext sc;
 			
 				sc = SSLContext.getInstance("SSL");
 			
 			
 			sc.init(null, unprotected, new SecureRandom());
 			
 			URL url = new URL(p_url);
 			connection = (HttpsURLConnection ) url.openConnection();
 			connection.setConnectTimeout(config.getPollTime());
 			connection.setReadTimeout(config.getPollTime());
 			connection.setSSLSocketFactory(sc.getSocketFactory());
 			connection.setRequestMethod("GET");
	        connection.setRequestProperty("X-Auth-Token", xAuthToken);
 			
 			connection.setHostnameVerifier(TrustAllHostnames);
 
 			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
 			
 			String buf;
 			String jsonString = "";
 			while ((buf = reader.readLine()) != null) {
 				jsonString+=buf;	
 			}
 			
 			JsonReader jsonReader = Json.createReader(new StringReader(jsonString));
 			
 			return jsonReader.readObject();
 		} catch (Exception e) {
 			logger.info("Error accessing " + p_url + ", e:" + e.toString());
			hasConnection = false;
			return null;
 		}
	}

	/**
	 * Hard drives are skipped when the power pass lost the connection.
	 */
	@Override
	public void poll() {
		this.checkPowerSupplies();
		if (!hasConnection)
			return;
		this.checkHarddrives();
	}
	/**
	 * Returns Status.Health, or "Unknown" when Status is missing, not an object, or has no Health
	 * string.
	 */
	private String getHealthString(JsonObject status) {
		String health = status.get("Status") instanceof JsonObject ? status.getJsonObject("Status").getString("Health", null) : null;
		if (health == null)
			health = "Unknown";
		return health;	
	}

	/**
	 * Same lookup as getHealthString, for Status.State.
	 */
	private String getStateString(JsonObject status) {
		String state = status.get("Status") instanceof JsonObject ? status.getJsonObject("Status").getString("State", null) : null;
		if (state == null)
			state = "Unknown";
		return state;		
	}
	/**
	 * A missing serial becomes "0", so two entries without serial numbers at the same index count
	 * as the same device.
	 */
	private String getSerialNumber(JsonObject status) {
		String sno = status.getString("SerialNumber", null);
		if (sno == null)
			sno = "0";
		return sno;
	}
	private String getName(JsonObject status) {
		String name = status.getString("Name", null);
		if (name == null)
			name = "X";
		return name;
	}
	/**
	 * Gathers every PowerSupplies entry from each chassis's Power resource into one list in
	 * chassis order, then compares it by index with the previous pass. A null response returns
	 * without updating lastPowerStatus, so the next full pass compares against the older baseline.
	 */
	private void checkPowerSupplies() {
        //look at all chassis for all powersystems
        ArrayList<JsonObject> status  = new ArrayList<>();
        for (int i = 0; i < chassisLinks.size(); i++) {
        	JsonObject object = restAPIretrieve(
		        		"https://"+config.getIpaddress()+
        				chassisLinks.get(i)+
		        		"/Power");
        	if (object == null)
        		return; //no connection
        	JsonArray powerSupplies = object.getJsonArray("PowerSupplies");
    		for (int j = 0; j < powerSupplies.size() ; j++) {
    			JsonObject supply = powerSupplies.getJsonObject(j);
    			status.add(supply);
			}
        }
    	if (lastPowerStatus != null) {
    		//monitor change
    		for (int i = 0; status.size() > i ; i++) {
    			boolean alert = false;
    			String newHealth = getHealthString(status.get(i));
    			String newState = getStateString(status.get(i));
    			StringBuilder device = new StringBuilder();
    			device.append(config.getDescription()).append(" Power ").append(i);
    			StringBuilder headline = null;
    			StringBuilder description = null;
    			// Same device means the same index and the same serial. E.g. index 1 had serial A
    			// at OK/Enabled and now reports serial A at Warning/Enabled: changed is true,
    			// alert is true, and the message is sent with positive false.
    			if (lastPowerStatus.size() > i && getSerialNumber(status.get(i)).equals(getSerialNumber(lastPowerStatus.get(i)))) { //same device as before
    				boolean changed = false;
					if (!newHealth.equals(getHealthString(lastPowerStatus.get(i))))
						changed = true;
					if (!newState.equals(getStateString(lastPowerStatus.get(i))))
						changed = true;
        			if (changed) {
        				headline = new StringBuilder();
            			headline.append(device)
            					.append(" ").append(newHealth)
            					.append(" ").append(newState);
            			description = new StringBuilder();
            			description.append("Power supply ").append(i).append(" ").append(getName(status.get(i)))
            			.append(" status has changed: health ").append(newHealth)
            			.append(" state ").append(newState);		
            			alert = !newHealth.equals(goodHealthStatus) || !newState.equals(goodStateStatus);
        			}
    			}
    			else {
    				//device failed or changed number
    				headline = new StringBuilder();
        			// A new index or a different serial is reported as a new supply with alert
        			// false. Supplies missing since the last pass produce no message, because the
        			// loop only covers the current list.
        			headline.append(config.getDescription()).append(" New Power Supply ").append(i); 
        			description = new StringBuilder();
        			description.append("Power supply ").append(i).append(" is new power supply ").append(getName(status.get(i)))
        			.append(" with Health: ").append(newHealth).append(" and State: ").append(newState);

        		}

    			// Both builders stay null only for an unchanged known device, so unchanged
    			// supplies send nothing.
    			if (headline != null && description != null) {
    				SystemChangeMessage mes = new SystemChangeMessage(new Date(), device.toString(), alert, 
        					headline.toString(), description.toString(),AlarmType.POWER_ALARM);
    				mes.setPositive(!alert);
    				driver.send(mes);
    			}
    		}	
    	}
    	lastPowerStatus = status;
	}
	/**
	 * Reads each cached disk drive resource directly and applies the same index-and-serial
	 * comparison as checkPowerSupplies. Instead of POWER_ALARM it chooses a connect or disconnect
	 * alarm type.
	 */
	private void checkHarddrives() {
		ArrayList<JsonObject> status  = new ArrayList<>();
		for (int i = 0; i < diskDriveLinks.size(); i++) {
			JsonObject json = restAPIretrieve(
	        		"https://"+config.getIpaddress()+
        				diskDriveLinks.get(i));
			if (json == null)
				return;
    		status.add(json);
		}
    	// Declared outside the loop but set on every path that builds a message, so a sent message
    	// never carries a type left over from another drive.
    	AlarmType alertType = null;
    	if (lastHarddriveStatus != null) {
    		//monitor change
    		for (int i = 0; status.size() > i ; i++) {
    			boolean alert = false;
    			String newHealth = getHealthString(status.get(i));
    			String newState = getStateString(status.get(i));
    			StringBuilder device = new StringBuilder();
    			device.append(config.getDescription()).append(" HD ").append(i);
    			StringBuilder headline = null;
    			StringBuilder description = null;
    			if (lastHarddriveStatus.size() > i && getSerialNumber(status.get(i)).equals(getSerialNumber(lastHarddriveStatus.get(i)))) { //same device as before
    				boolean changed = false;
					if (!newHealth.equals(getHealthString(lastHarddriveStatus.get(i))))
						changed = true;
					if (!newState.equals(getStateString(lastHarddriveStatus.get(i))))
						changed = true;
        			if (changed) {
        				headline = new StringBuilder();
            			headline.append(device)
            					.append(" ").append(newHealth)
            					.append(" ").append(newState);
            			description = new StringBuilder();
            			description.append("Hard drive ").append(i).append(" ").append(getName(status.get(i)))
            			.append(" status has changed: health ").append(newHealth)
            			.append(" state ").append(newState)
            			.append(SystemUtils.LINE_SEPARATOR);
            			// Good health and state give a connect alarm without alert; anything else,
            			// e.g. Health "Critical", gives a disconnect alarm with alert.
            			if (newHealth.equals(goodHealthStatus) && newState.equals(goodStateStatus)) {
            				alertType = AlarmType.COMPONENT_CONNECT_ALARM;
            				alert = false;
            			}
            			else {
            				alertType = AlarmType.COMPONENT_DISCONNECT_ALARM;
            				alert = true;
            			}
            			
        			}
    			}
    			else {
    				//device failed or changed number
    				headline = new StringBuilder();
        			headline.append(config.getDescription()).append(" New Hard Drive ").append(i); 
        			description = new StringBuilder();
        			description.append("New hard drive ").append(i).append(" ").append(getName(status.get(i)))
        			.append(" with Health: ").append(newHealth).append(" and State: ").append(newState)
        			.append(SystemUtils.LINE_SEPARATOR);
        			// New drives are reported as connects with alert left false.
        			alertType = AlarmType.COMPONENT_CONNECT_ALARM;
        		}
    			if (headline != null && description != null) {
    				driver.send(new SystemChangeMessage(new Date(), device.toString(), 
        					alert, 
        					headline.toString(), description.toString(),
        					alertType));
    			}

    		}	
    	}
    	lastHarddriveStatus = status;
	}

	/**
	 * ClearRadioMessageRunnable checks the monitor type before calling this, so it never receives
	 * this null.
	 */
	@Override
	public NetworkState getNetworkState() {
		return null;
	}
}
