/*
 * Drives a remote video analytics device over HTTP. The device's whole configuration is one
 * protobuf document at /model/VideoAware, so every change fetches a fresh copy, edits a builder
 * and posts the whole document back. Most public methods hold mutex around that get-edit-post
 * cycle, so concurrent writers cannot overwrite each other's edits. GetModel and PostModel share
 * connection bookkeeping: a success sets connected and zeroes numConnectFailures, three failures
 * without a success in between clear connected, and each I/O failure feeds countFailure, which
 * after ten failures queues a restart on a shared pool. lastMask, lastSettings and
 * lastKnownArmedState remember what was last accepted, so repeated identical requests return
 * without network traffic.
 */
package com.ellator.video;

import com.torredor.config.PortProtocol;
import com.torredor.config.ProtocolType;
import com.torredor.config.StreamConfig;
import com.torredor.config.StreamDeviceConfig;
import com.torredor.config.StreamDeviceType;
import com.torredor.config.StreamDriver;
import com.torredor.config.StreamQuality;
import com.torredor.config.StreamResolution;
import com.torredor.latlon.LatLon;
import com.torredor.latlon.Pixel;
import com.torredor.monitor.AbstractResetThread;
import com.torredor.surveillanceplans.VMDCalibrationPoint;
import com.torredor.surveillanceplans.VMDDetectionType;
import com.torredor.surveillanceplans.VMDEventTriggerType;
import com.torredor.surveillanceplans.VMDMask;
import com.torredor.surveillanceplans.VMDRegion;
import com.torredor.surveillanceplans.VMDSettings;
import com.torredor.util.FormattingTools;
import com.torredor.util.SystemTools;
import com.torredor.util.ThreadTools;
import com.torredor.util.XML.XMLTools;
import com.ellator.actorframework.net.NetUtilities;
import com.toyon.VideoPlusAware.HttpResponse.TCHttpResponsePbm;
import com.toyon.VideoPlusAware.HttpResponse.TCPbmMetaDataPbm;
import com.toyon.VideoPlusAware.VideoAwareDocument;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCActivityRecordPbm;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCClassifierSettingsPbm.TESensitivity;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCGeodeticCalibrationPointPbm;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCRoiPbm;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCRoiPbm.TEDetectMode;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCRoiPbm.TENotifyMode;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCVideoAwareDocumentPbm;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoPlusAwareInterface {
	private final static Logger logger = LoggerFactory.getLogger(VideoPlusAwareInterface.class);

	private final String PROTOCOL;
	private final String IP_ADDRESS;
	private final int HTTP_SERVER_PORT ;
	private final String MODEL_URL ;
	private final String BASE_URL;
	private final String LOAD_DEFAULT_URL;

	private final String USERNAME;
	private final byte[] PASSWORD;
	/**
	 * Stays empty if the constructor cannot build the header; requests are then still sent with
	 * this empty Authorization value.
	 */
	private String BASIC_AUTH = "";

	/**
	 * The stream name posted in SetStreamSettings is also the path used by
	 * prepareAndGetLiveStream, so the two URLs agree.
	 */
	private final static String RTSP_STREAM = "h264";

	/**
	 * Multiplying by video height and quality/100 gives the posted H.264 target in Kbps, e.g. 720
	 * lines at 100% is 720 * 2.3148 = 1666 Kbps; getH264Quality divides by the same product to go
	 * back.
	 */
	private final static double bitrateRatio = 2.31481481481481481481;

	/**
	 * Milliseconds per unit of a PostModel timeoutFactor; factor 10 gives 20 s connect and read
	 * timeouts, factor 2 gives 4 s.
	 */
	private final static int baseTimeout = 2000;

	/**
	 * Updated only after a post with no connect failures, or a read while connected; SetMotionMask
	 * skips masks equal to it and SetNotificationState reads each region's modes from it.
	 */
	private VMDMask lastMask = new VMDMask();
	/**
	 * SetVMDSettings returns early when asked to post settings equal to these.
	 */
	private VMDSettings lastSettings = new VMDSettings();

	/**
	 * Raw URL and credentials from the last SetAttachedVideoURL call, kept so ReloadVideo can
	 * resend them.
	 */
	private String lastVideoURL;
	private String lastVideoUsername;
	private byte[] lastVideoPassword;
	/**
	 * Read by the four-argument SetAttachedVideoURL and by ReloadVideo's log filtering; no method
	 * here assigns it.
	 */
	private StreamDeviceType lastStreamDeviceType = StreamDeviceType.TOYON; 
	
	/**
	 * Serialises each get-edit-post cycle so one caller's edits are not lost to another's post
	 * built from an older copy.
	 */
	private final Object mutex = new Object();
	
	private boolean showROI = false;
	private boolean showCalibrations = false;

	/**
	 * Snapshot of a whole document, taken by Store, CoTReset and RestartWithWait; Restore posts it
	 * back unchanged.
	 */
	private TCVideoAwareDocumentPbm restartModel;

	private volatile boolean connected = false;
	/**
	 * Set only through setAttachedVideoConnected; nothing here reads it except its getter.
	 */
	private volatile boolean attachedVideoConnected = true;
	/**
	 * Marks a GetNotificationStateAndAlarms call in progress; a call that finds it set counts as a
	 * failure.
	 */
	private volatile boolean gettingState = false;
	/**
	 * Makes a second RefreshH264Stream call return at once while one is running.
	 */
	private volatile boolean videoRestarting = false;

	/**
	 * Static, so restarts of every instance share one cached pool that adds threads as needed.
	 */
	private static final ExecutorService processPool = Executors.newCachedThreadPool(ThreadTools.getHighPriorityThreadFactory("Toyon"));

	/**
	 * Guarded by synchronizing on the list itself; every listener is told before and after each
	 * restart.
	 */
	private final ArrayList<VideoPlusAwareEventListener> listeners = new ArrayList<>();

	private boolean lastKnownArmedState = false;
	/**
	 * Forces the first SetNotificationState call through even when armed equals the initial false
	 * of lastKnownArmedState.
	 */
	private boolean isStartup = true;

	/**
	 * Credentials for the RPC restart command used on a full restart; maintPassword stays null
	 * until setMaintanenceCredentials is called.
	 */
	private  String maintUsername = "";
	private  byte[] maintPassword;

	/**
	 * Counted by countFailure; a restart is queued when it reaches checkAmount, and the reset
	 * thread's doAction clears it.
	 */
	private int failCount = 0;
	/**
	 * Shared by GetModel and PostModel: any success zeroes it; callers check for zero to decide
	 * whether a post really landed.
	 */
	private volatile int numConnectFailures = 0;
	private static final int maxConnectFailures = 3;

	/**
	 * Reset thread whose doAction zeroes failCount, so only failures that pile up between its
	 * actions lead to a restart.
	 */
	private class ToyonGoodBehaviorThread extends AbstractResetThread {		
		public ToyonGoodBehaviorThread() {
			super("ToyonGoodBehaviorThread", 5000l);		
		}

		public void doAction() {			
			failCount = 0;
		}
	}

	private final ToyonGoodBehaviorThread goodThread; 
	/**
	 * Passed to the reset thread's setResetTime on every failure.
	 */
	private final long goodAfter = 60000l;

	/**
	 * Toggled after each restart, so restarts queued by countFailure alternate: software restart,
	 * then full RPC restart, then software again.
	 */
	private volatile boolean doFullRestart = false;
	/**
	 * Number of counted failures that triggers a restart; with goodAfter this means ten failures
	 * before failCount is cleared.
	 */
	private final int checkAmount = 10;

	/**
	 * True for the whole of RestartWithWait; further restart requests return at once and
	 * countFailure stops counting.
	 */
	private volatile boolean restarting = false;

	/**
	 * Drops a SetLocation call that arrives while another is still posting.
	 */
	private volatile boolean settingPosition = false;

	/**
	 * @param in_showROI the showROI to set
	 */
	public void setShowROI(boolean in_showROI) {
		showROI = in_showROI;
	}

	/**
	 * @param in_showCalibrations the showCalibrations to set
	 */
	public void setShowCalibrations(boolean in_showCalibrations) {
		showCalibrations = in_showCalibrations;
	}

	public boolean isRestarting() {
		return restarting;
	}

	public boolean isAttachedVideoConnected() {
		return attachedVideoConnected;
	}

	public void setAttachedVideoConnected(boolean in_attachedVideoConnected) {
		attachedVideoConnected = in_attachedVideoConnected;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * NO_RESPONSE means no document could be fetched; NO_SETUP means the document has no regions.
	 */
	public enum NotificationState { ARMED, DISARMED, NO_SETUP, NO_RESPONSE, BUSY } 

	/**
	 * Returned by GetNotificationStateAndAlarms; alarmList is null for NO_RESPONSE and NO_SETUP.
	 */
	public class ToyonStateAndAlarms {
		private final NotificationState state;
		private final List<TCActivityRecordPbm> alarmList;

		public ToyonStateAndAlarms(NotificationState in_state, List<TCActivityRecordPbm> in_alarmList) {
			state = in_state;
			alarmList = in_alarmList;
		}

		public NotificationState getState() {
			return state;
		}

		public List<TCActivityRecordPbm> getAlarmList() {
			return alarmList;
		}		
	}

	//Constructor
	public VideoPlusAwareInterface(ProtocolType protocol,String ipAddress,int port,String username, byte[] password){
		PROTOCOL = protocol.toString();
		IP_ADDRESS = ipAddress;
		HTTP_SERVER_PORT = port;		
		BASE_URL = protocol + "://" + IP_ADDRESS + ":" + HTTP_SERVER_PORT;
		MODEL_URL = BASE_URL + "/model/VideoAware"; 
		LOAD_DEFAULT_URL = BASE_URL + "/model/Constable?loadDefaults=1"; 
		logger.warn("Connecting to Toyon: " + MODEL_URL);
		USERNAME = username;
		PASSWORD = password;	
		// Each instance starts its own reset thread here and keeps it for its lifetime.
		goodThread = new ToyonGoodBehaviorThread();
		goodThread.start();
		
		try { 
			BASIC_AUTH = XMLTools.getBasicAuthenticationString(username, password);
		} catch (GeneralSecurityException e) {
			logger.error("Unable to create Basic Authentication String");
		}
	}

	/**
	 * Posts the current document with the CoT TCP server, TCP client and UDP client turned off,
	 * then posts it again with only the TCP client back on, so the UDP client and TCP server end
	 * up disabled.
	 */
	public void CoTReset() {
		TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

		if (bldrModel == null){
			logger.error("Restart Got Null Builder");
			restarting = false;
			return;
		}
						
		restartModel = bldrModel.build();
		
		bldrModel.getCotSettingsBuilder().setTcpServerEnabled(false);
		bldrModel.getCotSettingsBuilder().setTcpClientEnabled(false);
		bldrModel.getCotSettingsBuilder().setUdpClientEnabled(false);
		
		PostModel(bldrModel,2,"CoTReset","");
		
		// restartModel ends holding the copy with all three transports off, not the one fetched at
		// the start.
		restartModel = bldrModel.build();		
		
		bldrModel.getCotSettingsBuilder().setTcpClientEnabled(true);
		
		PostModel(bldrModel,2,"CoTReset-2","");		
	}
	
	/**
	 * Attaches a listener to this interface.
	 * @param listener
	 */
	public void addListener(VideoPlusAwareEventListener listener){
		// A listener already in the list is not added twice, so each gets one call per event.
		synchronized (listeners){
			if(!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Removes a listener from this interface, if the listener was attached to it.
	 * @param listener
	 */
	public void removeListener(VideoPlusAwareEventListener listener){
		synchronized (listeners){
			listeners.remove(listener);
		}
	}

	public void setMaintanenceCredentials(String in_maintUsername, byte[] in_maintPassword) {
		maintUsername = in_maintUsername;
		maintPassword = in_maintPassword;
	}

	/**
	 * Failures during a restart are not counted, but every failure still hands goodAfter to the
	 * reset thread; e.g. the tenth counted failure queues RestartProcess(false) and sets the count
	 * back to zero.
	 */
	private void countFailure() {
		if (!restarting) {
			++failCount;
		}
		goodThread.setResetTime(goodAfter);
		if ( failCount >= checkAmount ) {
			RestartProcess(false);
			failCount = 0;
		} 		
	}

	public void RestartWithWait(boolean forceFull) {
		// A second request while one is running returns at once; the caller's own thread blocks
		// for 30 or 90 s, so RestartProcess is the non-blocking way in.
		if (restarting) {
			return;
		}

		restarting = true;

		// Listeners hear beforeVPARestart before any request is sent, and afterVPARestart on every
		// exit path below.
		synchronized (listeners) {
			for (VideoPlusAwareEventListener listener : listeners) {
				listener.beforeVPARestart();
			}
		}

		// Software restart: sets the document's restart flag and posts it, unless a full restart
		// is due or forced.
		if (!doFullRestart && !forceFull) {
			synchronized (mutex) {
				logger.warn("Doing software restart");
				TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

				if (bldrModel == null){
					logger.error("Restart Got Null Builder");
					synchronized (listeners) {
						for (VideoPlusAwareEventListener listener : listeners) {
							// The failed-fetch path still sends afterVPARestart so listeners are
							// not left waiting.
							listener.afterVPARestart();
						}
					}
					restarting = false;
					return;
				}
				// Built before setDoSoftwareRestart, so this snapshot does not carry the restart
				// request that this post adds.
				restartModel = bldrModel.build();
				bldrModel.setDoSoftwareRestart(true);
				PostModel(bldrModel,2,"RestartWithWait","");				
			}
			// The 30 s wait happens after mutex is released, so other calls can run during it;
			// their failures are not counted because restarting is still true.
			try {
				Thread.sleep(30000l);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();				
			}
		} else {
			// Full restart goes through the RPC command with the maintenance credentials instead
			// of the device's own HTTP interface, and is given 90 s.
			SystemTools.sendRPCRestartCommand(IP_ADDRESS, maintUsername, maintPassword, "Toyon Not Responding");
			try {
				Thread.sleep(90000l);
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
				logger.warn("Interrupted while waiting for restart");
			}			
		}

		// Flipped on both paths, including a forced full restart.
		doFullRestart = !doFullRestart;

		synchronized (listeners) {
			for (VideoPlusAwareEventListener listener : listeners) {
				listener.afterVPARestart();
			}
		}

		restarting = false;
	}

	/**
	 * Restarts the Toyon system in the background.
	 */
	public void RestartProcess(boolean forceFull) {	
		// Returns immediately; the restart and its wait run on processPool.
		processPool.submit(() -> RestartWithWait(forceFull));
	}

	/**
	 * Asks the Toyon system to load its defaults.
	 */
	public void LoadDefaults() {
		// Sends a GET to LOAD_DEFAULT_URL without taking mutex; the response code is only logged.
		// An I/O error counts a failure but does not change connected or numConnectFailures.
		try{
			logger.warn("Loading Defaults");
			URL UrlObj = new URL(FormattingTools.getURL(LOAD_DEFAULT_URL, USERNAME, PASSWORD, null));

			logger.debug("URL:"+LOAD_DEFAULT_URL);

			HttpURLConnection UrlConnection = (HttpURLConnection) UrlObj.openConnection();
			UrlConnection.setRequestMethod("GET");

			UrlConnection.setConnectTimeout(10000);
			UrlConnection.setReadTimeout(10000);
			UrlConnection.setRequestProperty("Referer", BASE_URL);
			UrlConnection.setRequestProperty ("Authorization", BASIC_AUTH);
			logger.debug("\nSending 'GET' request to URL : " + LOAD_DEFAULT_URL);
			int ResponseCode = UrlConnection.getResponseCode();
			logger.debug("Response Code : " + ResponseCode);
			UrlConnection.disconnect();

		} catch (IOException e) {
			logger.warn("Error Loading Defaults " + IP_ADDRESS + HTTP_SERVER_PORT + e.toString());
			countFailure();
		}		
	}

	/**
	 * Last document parsed by GetModel or PostModel. GetModel returns it when a fetch fails, so
	 * callers get stale data rather than null once any fetch has succeeded; it is null only before
	 * the first success.
	 */
	TCVideoAwareDocumentPbm myModel = null;
	/**
	 * Get all info from the Toyon system and store it into myModel.
	 * Returns the stored model when the Toyon does not answer.
	 */
	private TCVideoAwareDocumentPbm GetModel(){	
		// GETs the document and parses it through DeSerializeModel; I/O failures update the
		// connection counters and failure count, while other errors such as a bad reply are only
		// logged.
		logger.debug("GET TO TOYON: GetModel");

		try {
			URL UrlObj = new URL(FormattingTools.getURL(MODEL_URL, USERNAME, PASSWORD, StreamDeviceType.TOYON));

			logger.debug("URL:"+MODEL_URL);

			HttpURLConnection UrlConnection = (HttpURLConnection) UrlObj.openConnection();
			UrlConnection.setRequestMethod("GET");
			UrlConnection.setConnectTimeout(4000);
			UrlConnection.setReadTimeout(4000);
			UrlConnection.setRequestProperty("Accept", "application/x-protobuf");
			UrlConnection.setRequestProperty("Referer", BASE_URL);
			UrlConnection.setRequestProperty ("Authorization", BASIC_AUTH);

			// Waits for the status line; HttpURLConnection's getInputStream throws IOException for
			// an error status, which lands in the IOException branch.
			UrlConnection.getResponseCode();
			myModel = DeSerializeModel(UrlConnection.getInputStream());		

			//Clean up for next time...
			UrlConnection.getInputStream().close();	
			connected = true;
			numConnectFailures = 0;
			
			// Each successful fetch pauses 250 ms, so a get-edit-post cycle costs at least 500 ms
			// on top of network time.
			try {
				Thread.sleep(250l);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			
			return myModel;

		}

		catch (IOException e) {
			logger.warn("Error getting data Model for " + IP_ADDRESS + HTTP_SERVER_PORT + e.toString());
			++numConnectFailures;			
			if (numConnectFailures >= maxConnectFailures) {
				connected = false;
			}
			countFailure();
		}

		catch (Exception ex) {
			logger.error("Error talking to Toyon: " + ex);
		}

		return myModel;
	}

	/**
	 * Send the Current Model to the Toyon System.
	 */
	private void PostModel(TCVideoAwareDocumentPbm document,int timeoutFactor,String moduleName,String traceInfo){	
		// ts1 marks connection setup done, ts2 body written, ts3 reply parsed; the final log
		// prints each as an offset from ts0, and on failure the later ones stay at ts0.
		long ts0 = System.currentTimeMillis();
		long ts1 = ts0;
		long ts2= ts0;
		long ts3 = ts0;

		if (document == null) {
			logger.warn("Trying to Post a null document");
			return;
		}

		// A zero or negative factor falls back to 3, i.e. 6000 ms timeouts.
		if (timeoutFactor <= 0) {
			timeoutFactor = 3;
		}

		try{
			URL UrlObj = new URL(FormattingTools.getURL(MODEL_URL, USERNAME, PASSWORD, StreamDeviceType.TOYON));
			HttpURLConnection UrlConnection = (HttpURLConnection) UrlObj.openConnection();
			UrlConnection.setRequestMethod("POST");
			UrlConnection.setConnectTimeout(baseTimeout * timeoutFactor);
			UrlConnection.setReadTimeout(baseTimeout * timeoutFactor);
			UrlConnection.setRequestProperty("Accept", "application/x-protobuf");
			UrlConnection.setRequestProperty("Content-Type", "application/x-protobuf");
			UrlConnection.setRequestProperty("Referer", BASE_URL);
			UrlConnection.setRequestProperty ("Authorization", BASIC_AUTH);
			UrlConnection.setDoOutput(true);


			ts1 = System.currentTimeMillis();
			// Streams the serialized protobuf straight into the request body; opening the output
			// stream sends the request.
			document.writeTo(UrlConnection.getOutputStream());
			ts2 = System.currentTimeMillis();

			logger.debug("\nSending 'POST' request to URL : " + MODEL_URL);

			int resp = UrlConnection.getResponseCode();
			logger.debug("Response Code : " + resp);
			// The reply to a POST carries a document, which replaces myModel, so later fallbacks
			// in GetModel see what the device returned.
			myModel = DeSerializeModel(UrlConnection.getInputStream());
			UrlConnection.disconnect();
			ts3 = System.currentTimeMillis();

			connected = true;
			numConnectFailures = 0;
			
			try {
				Thread.sleep(250l);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} 

		catch (Exception e) {
			logger.error("Error saving data Model for " + IP_ADDRESS + HTTP_SERVER_PORT + e.toString());
			++numConnectFailures;			
			if (numConnectFailures >= maxConnectFailures) {
				connected = false;
			}
			countFailure();
		}		

		logger.debug("SENT TO TOYON(" + (ts1 - ts0) +  ":" + (ts2 - ts0) + ":" + (ts3 - ts0) + ") [" + traceInfo + "][" + MODEL_URL + "] " + moduleName);
	}

	/**
	 * De-serialize a VideoAwareDocument Model and return it.
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	private TCVideoAwareDocumentPbm DeSerializeModel(InputStream inputStream) throws Exception {
		TCHttpResponsePbm HttpResponsePbm = null;				
		// The whole reply is read into memory before parsing.
		byte[] bytes = IOUtils.toByteArray(inputStream);

		ByteBuffer buf = ByteBuffer.wrap(bytes);
		String ret = new String(bytes);

		try {
			// The reply is an envelope message; the document itself is the data field of its
			// content and is parsed a second time below.
			HttpResponsePbm = TCHttpResponsePbm.parseFrom(buf);
		} catch (Exception ex) {
			logger.error("EEEEE Error parsing model");
		}
		TCPbmMetaDataPbm PbmMetaDataPbm = HttpResponsePbm.getContent();			
		return VideoAwareDocument.TCVideoAwareDocumentPbm.parseFrom(PbmMetaDataPbm.getData());					
	}

	/**
	 * get a builder for the current model
	 * @return
	 */
	private  TCVideoAwareDocumentPbm.Builder GetBuilder(){
		// Returns null only when no document has ever been fetched, because GetModel falls back to
		// myModel; toBuilder gives an editable copy.
		TCVideoAwareDocumentPbm model = GetModel();
		if (model != null)
			return model.toBuilder();
		else
			return null;
	}	

	/**
	 * Resend an existing builder
	 */
	private void PostModel(TCVideoAwareDocumentPbm.Builder bldrToyonModel,int timeoutFactor,String moduleName,String traceInfo){
		// Builds the document from the builder and hands it to the document overload with the same
		// timeout factor and labels.
		if (bldrToyonModel == null) {
			logger.warn("Trying to save a null model");
			return;
		}
		else {
			PostModel(bldrToyonModel.build(),timeoutFactor,moduleName,traceInfo);
		}
	}

	/*-------------------------------- SPECIFIC TO TOYON -------------------*/

	public boolean LoadDefaultEnvironment(){
		logger.warn("Loading Default Environment");
		synchronized(mutex){
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();		

			if (bldrModel == null){
				logger.error("LoadDefaultEnvironment Got Null Builder");
				return false;
			}

			// Asks the device to load its default regions and calibration; the post gets a 20 s
			// timeout.
			bldrModel.setLoadDefaultRoisAndCalibration(true);					

			PostModel(bldrModel,10,"LoadDefaultEnvironment","");
			// connected stays true after one failed post until three failures accumulate, so a
			// true result does not prove this post succeeded.
			return connected;
		}
	}

	public ToyonStateAndAlarms GetNotificationStateAndAlarms() {

		// Runs without mutex, so it can overlap a writer holding the lock.
		if (gettingState) // a call while another is still running counts as a failure
			countFailure();

		gettingState = true;

		TCVideoAwareDocumentPbm model = GetModel();

		if (model == null) {
			logger.warn("GetNotificationState Got Null Model");
			gettingState = false;
			lastKnownArmedState = false;
			return new ToyonStateAndAlarms(NotificationState.NO_RESPONSE, null);
		}

		// A device with no regions reports NO_SETUP, and lastKnownArmedState becomes false.
		int size = model.getRoiList().getRoisCount();

		if(size <= 0) { 
			gettingState = false;
			lastKnownArmedState = false;
			return new ToyonStateAndAlarms(NotificationState.NO_SETUP, null);
		}

		//Coming out as DISARMED if even one of the notification modes are eNoNotifications 
		NotificationState state = NotificationState.ARMED;

		// A region with detection disabled also makes the whole result DISARMED; e.g. three
		// regions with one at eDisabled report DISARMED, so ARMED needs every region active.
		for (int r = 0; r < size; r++){
			if (model.getRoiList().getRois(r).getNotifyMode().equals(TENotifyMode.eNoNotifications)) {
				state = NotificationState.DISARMED;
			}
			if (model.getRoiList().getRois(r).getDetectMode().equals(TEDetectMode.eDisabled)) {
				state = NotificationState.DISARMED;
			}		
		}
		
		logger.debug(IP_ADDRESS+ ":" +HTTP_SERVER_PORT + " " + state);

		gettingState = false;
		// The device's answer overwrites lastKnownArmedState, which SetNotificationState uses to
		// skip redundant requests.
		lastKnownArmedState = state == NotificationState.ARMED;
		return new ToyonStateAndAlarms(state, model.getEventData().getRecordsList());
	}
	/**
	 * Sets the values in the model to our default standards
	 */
	public void SetAnalyticSystemDefaults() {

		synchronized (mutex) {
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.warn("SetAnalyticSystemDefaults Got Null Builder");
				return;
			}

			// Fixed defaults: the event store keeps one record with no video or snapshots, email
			// and hotspot are off, and video reconnect is on.
			bldrModel.setFbdEnabled(true);			
			bldrModel.getClassifierSettingsBuilder().setSensitivity(TESensitivity.eMedium);			
			bldrModel.getEventDataBuilder().setEnableRecording(true);			
			bldrModel.getEventDataBuilder().setMaxNumRecords(1);			
			bldrModel.getEventDataBuilder().setRecordVideos(false);			
			bldrModel.getEventDataBuilder().setRecordSnapshots(false);			
			bldrModel.getEventEmailClientBuilder().setEnabled(false);			
			bldrModel.getWirelessHotspotBuilder().setEnabled(false);			
			bldrModel.setVideoReconnectEnabled(true);

			PostModel(bldrModel,3,"SetAnalyticSystemDefaults","");
		}
	}

	public void SetStreamSettings(StreamDeviceConfig sdc,StreamConfig sc) {
		synchronized (mutex) {
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.warn("SetStreamSettings Got Null Builder");
				return;
			}

			// Re-applies the same defaults as SetAnalyticSystemDefaults before the stream fields,
			// so one post carries both.
			bldrModel.setFbdEnabled(true);			
			bldrModel.getClassifierSettingsBuilder().setSensitivity(TESensitivity.eMedium);			
			bldrModel.getEventDataBuilder().setEnableRecording(true);			
			bldrModel.getEventDataBuilder().setMaxNumRecords(1);			
			bldrModel.getEventDataBuilder().setRecordVideos(false);			
			bldrModel.getEventDataBuilder().setRecordSnapshots(false);			
			bldrModel.getEventEmailClientBuilder().setEnabled(false);			
			bldrModel.getWirelessHotspotBuilder().setEnabled(false);			
			bldrModel.setVideoReconnectEnabled(true);

			bldrModel.getVideoPreprocessorBuilder().setCropBottom(sc.getCropBottom());
			bldrModel.getVideoPreprocessorBuilder().setCropLeft(sc.getCropLeft());
			bldrModel.getVideoPreprocessorBuilder().setCropRight(sc.getCropRight());
			bldrModel.getVideoPreprocessorBuilder().setCropTop(sc.getCropTop());

			//CAPTURE
			int captureQuality = sc.getVideoCaptureQuality();
			logger.warn("Calculated MJPEG Quality setting " + captureQuality);
			// A negative quality, such as -1 from getMJPEGQualitySetting(null), leaves the
			// device's current MJPEG quality unchanged.
			if (captureQuality >= 0) {
				bldrModel.getOutputVideoBuilder().getHttpMjpgVideoBuilder().setVideoEncodingQuality(captureQuality);
			}

			// DEFAULT turns resizing off and keeps the source size; any other resolution posts its
			// width and height from getDimensions.
			boolean captureResize = sc.getVideoCaptureResolution() != StreamResolution.DEFAULT;
			if (captureResize) {
				VideoDimensions vd = getDimensions(sc.getVideoCaptureResolution());	
				bldrModel.getOutputVideoBuilder().getHttpMjpgVideoBuilder().setResizeVideoEnabled(true);
				bldrModel.getOutputVideoBuilder().getHttpMjpgVideoBuilder().setResizedVideoHeight(vd.getHeight());		
				bldrModel.getOutputVideoBuilder().getHttpMjpgVideoBuilder().setResizedVideoWidth(vd.getWidth());				
			}
			else {
				bldrModel.getOutputVideoBuilder().getHttpMjpgVideoBuilder().setResizeVideoEnabled(false);
			}
			logger.info("Setting Capture video port to " + sc.getVideoCaptureIPPort());
			bldrModel.getOutputVideoBuilder().getHttpMjpgVideoBuilder().setVideoPort(sc.getVideoCaptureIPPort());
			logger.info("Setting Capture FPS to " + sc.getVideoCaptureFps());
			// An fps of zero or less turns the limiter off, but the value is still posted as the
			// maximum.
			bldrModel.getOutputVideoBuilder().getHttpMjpgVideoBuilder().setFrameRateLimiterEnabled(sc.getVideoCaptureFps() > 0);
			bldrModel.getOutputVideoBuilder().getHttpMjpgVideoBuilder().setFrameRateMax(sc.getVideoCaptureFps());

			//H264
			bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setEnabled(sc.isStreamable());
			bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setStreamName(RTSP_STREAM);
			bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setUseMulticast(sc.isPreferMulticast());

			// The multicast address is computed from IP_ADDRESS by NetUtilities; with no address
			// the device's value is kept.
			if (IP_ADDRESS != null)
				bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setMulticastAddress(NetUtilities.getMulticastAddressFromUniqueID(226, IP_ADDRESS));


			VideoDimensions vd = getDimensions(sc.getVideoStreamResolution());
			// E.g. quality 50 at HD720P gives 720 * 2.3148 * 0.5 = 833 Kbps; quality -1 returns -1
			// and quality 0 returns 1.
			int streamQuality = getH264QualitySetting(sc.getVideoStreamQuality(), vd);
			logger.warn("Calculated H264 Quality setting " + streamQuality);
			// Only positive results are posted, so -1 keeps the device's bitrate while quality 0
			// posts 1 Kbps.
			if (streamQuality > 0) {				
				bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setTargetBitRateKbps(streamQuality);
			}

			boolean streamResize = sc.getVideoStreamResolution() != StreamResolution.DEFAULT;
			if (streamResize) {				
				bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setResizeVideoEnabled(true);
				bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setResizedVideoHeight(vd.getHeight());		
				bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setResizedVideoWidth(vd.getWidth());
			}
			else {
				bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setResizeVideoEnabled(false);
			}
			logger.info("Setting H264 Stream port to " + sc.getVideoStreamIPPort());
			bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setOutputPort(sc.getVideoStreamIPPort());
			bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setFrameRateLimiterEnabled(sc.getVideoStreamFps() > 0);
			bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setFrameRateMax(sc.getVideoStreamFps());

			// Posted with a 20 s timeout because this document carries many changes.
			bldrModel.setVideoReconnectTimeout(sc.getFeedTimeout());
			
			PostModel(bldrModel,10,"SetStreamSettings","");
		}		
	}

	public VMDSettings GetCurrentVMDSettings() {
		VMDSettings settings = new VMDSettings();

		synchronized(mutex){
			TCVideoAwareDocumentPbm model = GetModel();			

			if (model == null){
				logger.error("GetCurrentVMDSettings Got Null Model");
				return settings;
			}

			// Converts each device calibration point into a VMDCalibrationPoint with lat/lon and
			// image pixel.
			for (int c = 0; c < model.getCalibrationPointList().getCalibrationPointsCount(); ++c ) {
				TCGeodeticCalibrationPointPbm pt = model.getCalibrationPointList().getCalibrationPoints(c);

				VMDCalibrationPoint calPoint = new VMDCalibrationPoint();
				calPoint.setGeodeticPoint(new LatLon(pt.getGeodeticPoint().getLatitude(), pt.getGeodeticPoint().getLongitude()));
				calPoint.setImagePoint(new Pixel(pt.getImagePoint().getX(), pt.getImagePoint().getY()));

				double sampleDistance = pt.getGroundSampleDistance();
				// Height and pixel count are set only for a positive sample distance; e.g. 0.02 m
				// per pixel gives 91 pixels for 72 inches.
				if (sampleDistance > 0 ) {					
					calPoint.setHeightInches(72.0);					
					// 1.8288 m is the 72 inch reference height
					calPoint.setNumPixels((int)(1.8288 / sampleDistance));					
				}		
				settings.addCalibration(calPoint);							
			}	
			
			// Cached only while connected, so SetVMDSettings can later skip posting the same
			// settings back.
			if (connected) {
				lastSettings = settings;			
			}
		}

		return settings;
	}

	public VMDMask BuildCurrentMask() {
		VMDMask mask = new VMDMask();

		synchronized(mutex){	
			TCVideoAwareDocumentPbm model = GetModel();
			
			if (model == null){
				logger.error("BuildCurrentMask Got Null Model");
				return mask;
			}
			
			// Each device region becomes a VMDRegion under its own name, with detect and notify
			// modes mapped by the getType helpers.
			for (int r = 0; r < model.getRoiList().getRoisCount(); ++r){
				TCRoiPbm roiModel = model.getRoiList().getRois(r);

				String name = roiModel.getName();

				VMDRegion region = new VMDRegion();

				region.setDetectionType(VMDDetectionType.getType(roiModel.getDetectMode()));
				region.setEventType(VMDEventTriggerType.getType(roiModel.getNotifyMode()));

				roiModel.getPolygonPointsList().stream().forEach(point -> region.addRegionPoint(new Pixel(point.getX(), point.getY())));				

				mask.setRegion(name, region);							
			}

			logger.debug("Internal Mask Stored");
			
			// As with lastSettings, cached only while connected, so an unchanged mask is not
			// reposted.
			if (connected) {
				lastMask = mask;
			}
		}		

		return mask;
	}


	/**
	 * Update the mask on the Toyon system, Blocking
	 * @param mask
	 * @param activateNow
	 * @param traceInfo
	 */
	public void SetMotionMask(VMDMask mask, boolean activateNow, String traceInfo) {
		long ts0 = System.currentTimeMillis();
		long ts1 = ts0;
		long ts2 = ts1;
		long ts3 = ts2;
		long ts4 = ts3;

		// A null mask becomes an empty one, which clears every region on the device.
		if (mask == null) {
			mask = new VMDMask();
		}

		logger.debug("New Mask Recieved");

		synchronized(mutex){	
			ts1 = System.currentTimeMillis();
			// Compared inside mutex, so a mask equal to the last accepted one costs no network
			// traffic.
			if (mask.equals(lastMask)) {
				return;
			}

			logger.debug("New Mask Processing, active " + activateNow);

			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.warn("SetMotionMask Got Null Builder");
				return;
			}

			ts2 = System.currentTimeMillis();

			// The device's region list is replaced, not merged: regions missing from the mask, or
			// disabled in it, disappear from the device.
			bldrModel.getRoiListBuilder().clear();

			for (String name : mask.getRegionNames()) {
				VMDRegion region = mask.getRegion(name);

				if (region.isEnabled()) {
					logger.debug(name + "::" + region.toString());

					TCRoiPbm.Builder bldrToyonRoi = bldrModel.getRoiListBuilder().addRoisBuilder();
					bldrToyonRoi.setName(name);
					// A missing or NONE detection type becomes MOTION_CLASSIFICATION, and a
					// missing or NONE event type below becomes ALL; both change the caller's
					// region object, which may then be kept in lastMask.
					if (region.getDetectionType() == null || region.getDetectionType() == VMDDetectionType.NONE) 
						region.setDetectionType(VMDDetectionType.MOTION_CLASSIFICATION);
					// With activateNow false the regions are uploaded with detection disabled and
					// no notifications, ready for SetNotificationState to arm later.
					bldrToyonRoi.setDetectMode( activateNow ? region.getDetectionType().getToyonDetectMode() : TEDetectMode.eDisabled);
					if (region.getEventType() == null || region.getEventType() == VMDEventTriggerType.NONE)
						region.setEventType(VMDEventTriggerType.ALL);
					bldrToyonRoi.setNotifyMode( activateNow ? region.getEventType().getToyonNotifyMode() : TENotifyMode.eNoNotifications);						

					region.getRegionPoints().stream().forEach(points -> bldrToyonRoi.addPolygonPointsBuilder().setX(points.getXasInt()).setY(points.getYasInt()));

					bldrToyonRoi.setDrawRoi(showROI);
				} else
					logger.debug("Region Disabled! " + name);
			}

			ts3 = System.currentTimeMillis();
			PostModel(bldrModel,5,"SetMotionMask",traceInfo);

			// numConnectFailures is zero only if this post succeeded, so a failed post leaves
			// lastMask unchanged and the same mask will be retried.
			if (numConnectFailures == 0) {
				lastMask = mask;
			}
		}
		logger.debug("New Mask Stored");

		if (numConnectFailures == 0) {
			// Updated outside mutex, after the lock is released.
			lastKnownArmedState = activateNow ? true : false;
		}
		ts4 = System.currentTimeMillis();

		logger.debug("SENDING TO TOYON(" + (ts1 - ts0) +  ":" + (ts2 - ts0) + ":" + (ts3 - ts0) + ":" + (ts4 - ts0) + ") [" + traceInfo + "][" + IP_ADDRESS + ":" + HTTP_SERVER_PORT + "] SetMotionMask");
	}
	
	/**
	 * Set while one SetNotificationState call holds mutex, so later calls return instead of
	 * queuing.
	 */
	private volatile boolean settingState = false;
	/**
	 * Arms or disarms every enabled region of the current model, "Blocking"
	 * @param armed
	 */
	public void SetNotificationState(boolean armed, String traceInfo) {
		long ts0 = System.currentTimeMillis();
		long ts1 = ts0;
		long ts2 = ts1;
		long ts3 = ts2;
		long ts4 = ts3;
		
		logger.debug("Reciving Notification State " + armed);
		
		// After the first call, a request matching lastKnownArmedState returns without contacting
		// the device.
		if (armed == lastKnownArmedState && !isStartup) {
			return;
		}
		
		if (settingState) // another thread is already setting state.
				return;
		
		isStartup = false;
		
		
		synchronized(mutex){	
			ts1 = System.currentTimeMillis();
			// Set only after mutex is acquired, so calls that arrive while an earlier one waits
			// for the lock still queue behind it.
			settingState = true;

			logger.debug(IP_ADDRESS + ":" + HTTP_SERVER_PORT + " Setting Notification State " + armed);
			
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.warn("SetNotificationState Got Null Builder");
				settingState = false;
				return;
			}
			ts2 = System.currentTimeMillis();
			bldrModel.getCalibrationPointListBuilder().setDrawCalibrationPoints(showCalibrations);			
			// Walks the device's own region list, looking each up by name in lastMask; a region
			// absent from lastMask gets a new VMDRegion, and only enabled ones are changed.
			for (int i = 0; i < bldrModel.getRoiList().getRoisCount(); i++) {																						
				//Loop through model and set state		
				String name = bldrModel.getRoiListBuilder().getRoisBuilder(i).getName();
				
				VMDRegion region = lastMask.getRegion(name);

				if ( region == null)
					region = new VMDRegion();
								
				if (region.isEnabled())
				{					
					bldrModel.getRoiListBuilder().getRoisBuilder(i).setDrawRoi(showROI);				
					if (armed) {							
						// Arming restores the modes saved in lastMask; disarming forces
						// eNoNotifications and eDisabled.
						bldrModel.getRoiListBuilder().getRoisBuilder(i).setNotifyMode(region.getEventType().getToyonNotifyMode());
						bldrModel.getRoiListBuilder().getRoisBuilder(i).setDetectMode(region.getDetectionType().getToyonDetectMode());							
					} else {
						bldrModel.getRoiListBuilder().getRoisBuilder(i).setNotifyMode(TENotifyMode.eNoNotifications);
						bldrModel.getRoiListBuilder().getRoisBuilder(i).setDetectMode(TEDetectMode.eDisabled);						
					}
				}				
			}			
			ts3 = System.currentTimeMillis();
			// Cleared before the post, so a new call can queue on mutex while this post is still
			// in flight.
			settingState = false;
			PostModel(bldrModel,2,"SetNotificationState",traceInfo);

			if (numConnectFailures == 0) {
				lastKnownArmedState = armed;
			}			
			ts4 = System.currentTimeMillis();

			logger.debug("SENDING TO TOYON(" + (ts1 - ts0) +  ":" + (ts2 - ts0) + ":" + (ts3 - ts0) + ":" + (ts4 - ts0) + ") [" + traceInfo +  "][" + IP_ADDRESS + ":" + HTTP_SERVER_PORT + "] SetNotificationState(" + armed + ")");			
		}

	}

	/**
	 * Returns -1 when no document is available or the port cannot be read.
	 */
	public int GetCaptureVideoPort() {
		synchronized (mutex) {
			TCVideoAwareDocumentPbm model = GetModel();

			if (model == null){
				logger.error("GetCaptureVideoPort Got Null Model");
				return -1;
			}
			try {
				return model.getOutputVideo().getHttpMjpgVideo().getVideoPort();
			} catch (Exception e) {
				logger.error("GetCaptureVideoPort Exception " + e.getMessage());
				return -1;
			}
		}		
	}

	/**
	 * Picks the largest named size whose width and height both fit; e.g. 1280x1024 gives HD720P
	 * and 1000x800 gives SVGA, while anything below 160x120 stays DEFAULT.
	 */
	public StreamResolution getResolution(VideoDimensions dim) {
		if ( dim == null || dim.getWidth() <= 0 || dim.getHeight() <= 0)
			return StreamResolution.DEFAULT;

		StreamResolution resolution = StreamResolution.DEFAULT;

		if ( dim.getWidth() >= 1920 && dim.getHeight() >= 1080 ) {
			resolution = StreamResolution.HD1080P;
		} else if ( dim.getWidth() >= 1280 && dim.getHeight() >= 720 ) {
			resolution = StreamResolution.HD720P;
		} else if ( dim.getWidth() >= 1024 && dim.getHeight() >= 768 ) {
			resolution = StreamResolution.XGA;
		} else if ( dim.getWidth() >= 800 && dim.getHeight() >= 600 ) {
			resolution = StreamResolution.SVGA;
		} else if ( dim.getWidth() >= 640 && dim.getHeight() >= 480 ) {
			resolution = StreamResolution.D1;
		}  else if ( dim.getWidth() >= 320 && dim.getHeight() >= 240 ) {
			resolution = StreamResolution.CIF;
		} else if ( dim.getWidth() >= 240 && dim.getHeight() >= 180) {
			resolution = StreamResolution.HQVGA;
		} else if ( dim.getWidth() >= 160 && dim.getHeight() >= 120 ) {
			resolution = StreamResolution.QCIF;
		}

		return resolution;
	}

	/**
	 * A null or DEFAULT resolution returns the VideoDimensions as constructed, with no size set.
	 */
	public VideoDimensions getDimensions(StreamResolution res) {
		VideoDimensions dim = new VideoDimensions();

		if (res == null) {
			return dim;
		}

		switch(res){
		case CIF:		dim.setWidth(320);dim.setHeight(240); break; //320x240
		case D1:		dim.setWidth(640);dim.setHeight(480); break; //640x480
		case DEFAULT:	break;
		case HD1080P:	dim.setWidth(1920);dim.setHeight(1080); break; //1920x1080
		case HD720P:	dim.setWidth(1280);dim.setHeight(720); break; //1280x720
		case HQVGA:		dim.setWidth(240);dim.setHeight(180); break; //240x180
		case QCIF:		dim.setWidth(160);dim.setHeight(120); break; //160x120
		case SVGA:		dim.setWidth(800);dim.setHeight(600); break; //800x600
		case XGA:		dim.setWidth(1024);dim.setHeight(768); break; //1024x768
		}

		return dim;

	}

	/**
	 * Maps a numeric quality to the band it falls in; e.g. 85 gives DETAILED and any value below
	 * 10 gives MINIMUM.
	 */
	public StreamQuality getMJPEGQuality(int mQuality) {
		StreamQuality quality = null;
		if (mQuality >= 95) {
			quality = StreamQuality.EXCELLENT;
		} else if (mQuality >= 80) {
			quality = StreamQuality.DETAILED;
		} else if (mQuality >= 60) {
			quality = StreamQuality.GOOD;
		} else if (mQuality >= 40) {
			quality = StreamQuality.STANDARD;
		} else if (mQuality >= 25) {
			quality = StreamQuality.MEDIUM;
		} else if (mQuality >= 10) {
			quality = StreamQuality.LOW;
		} else {
			quality = StreamQuality.MINIMUM;
		}
		return quality;
	}

	/**
	 * Gives one value inside each band of getMJPEGQuality, so DETAILED gives 85, which maps back
	 * to DETAILED; null gives -1, which SetStreamSettings treats as leave unchanged.
	 */
	public int getMJPEGQualitySetting(StreamQuality quality) {
		int sq = -1;
		if (quality == null) {
			return sq;			
		} 

		switch(quality) {
		case DETAILED:			sq = 85; break;
		case EXCELLENT:			sq = 100; break;
		case GOOD:				sq = 70; break;
		case LOW:				sq = 15; break;
		case MEDIUM:			sq = 30; break;
		case MINIMUM:			sq = 0; break;
		case STANDARD:			sq = 50; break;
		}

		return sq;
	}

	/**
	 * -1 means leave the bitrate alone and 0 maps to 1; other values scale the height, e.g. 50 at
	 * 480 lines gives 480 * 2.3148 * 0.5 = 555 Kbps.
	 */
	public int getH264QualitySetting(int quality,VideoDimensions dimensions) {
		if (quality == -1)
			return -1;

		if (quality == 0) {
			return 1;			
		} 

		if (dimensions == null) {
			dimensions = new VideoDimensions();
		}

		double qualityRatio = quality / (double)100;

		return (int)(dimensions.getHeight() * bitrateRatio * qualityRatio); 
	}

	/**
	 * Inverse of getH264QualitySetting, truncated, so a round trip can lose a point: 833 Kbps at
	 * 720 lines gives 833 / 1666.67 * 100 = 49.98, returned as 49. A bitrate below 1 gives -1.
	 */
	public int getH264Quality(VideoDimensions dimensions,int bitrate) {

		if ( bitrate < 1 ) {
			return -1;
		}

		if (dimensions == null) {
			dimensions = new VideoDimensions();
		}

		return (int) ((bitrate / (dimensions.getHeight() * bitrateRatio)) * 100); 
	}

	/**
	 * Snapshot for a later Restore; it succeeds whenever any document is available, including a
	 * stale fallback.
	 */
	public boolean Store () {
		synchronized (mutex) {
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.error("Store Got Null Builder");
				return false;
			}
			restartModel = bldrModel.build();					
			return restartModel != null;
		}
	}

	/**
	 * Posts the saved snapshot exactly as stored, overwriting every change made since Store,
	 * CoTReset or RestartWithWait took it.
	 */
	public void Restore() {
		synchronized (mutex) {	
			if (restartModel == null){
				logger.warn("Can not restore state");
				return;
			}
			logger.warn("Restoring last known config");

			PostModel(restartModel,10,"Restore","");
		}
	}

	/**
	 * Resends the last attached URL first (skipped when none was set), reads back the URL the
	 * device holds, then posts it with a --RELOAD suffix.
	 */
	public void ReloadVideo() {
		
		SetAttachedVideoURL(lastVideoURL, lastVideoUsername, lastVideoPassword);
		String videoURL = GetAttachedVideoURL();		
		
		// An empty answer also covers a failed fetch, since GetAttachedVideoURL returns "" then.
		if (videoURL == null || videoURL.trim().isEmpty()) {
			
		logger.warn("Unable to reload video, no video loaded");
		return;
		}
		
		synchronized (mutex) {		
			
			logger.warn("Reloading video " + FormattingTools.filterURL(videoURL,lastStreamDeviceType));
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.error("Restart Got Null Builder");
				return;
			}
			bldrModel.setVideoUrl(videoURL + "--RELOAD");
			PostModel(bldrModel,10,"ReloadVideo","");
		}
	}

	public StreamConfig getDefaultStreamConfig() {
		synchronized(mutex){
			StreamConfig sc = new StreamConfig();

			TCVideoAwareDocumentPbm model = GetModel();
			
			if (model == null) {
				logger.error("getDefaultStreamConfig Got Null Model");
				return sc;
			}

			// Capture is assumed to be the MJPEG stream; the rest is read from the device's
			// current output settings.
			sc.setEnabled(true);
			sc.setCaptureDriver(StreamDriver.MJPEG_STREAM);
			sc.setDescription("TOYON" + IP_ADDRESS + HTTP_SERVER_PORT);

			// On an exception the fields already set remain, so the caller may receive a partly
			// filled config.
			try {
				VideoDimensions captureDimensions = new VideoDimensions(model.getOutputVideo().getHttpMjpgVideo().getResizedVideoWidth(),model.getOutputVideo().getHttpMjpgVideo().getResizedVideoHeight());
				VideoDimensions streamDimensions = new VideoDimensions(model.getOutputVideo().getRtspH264Video().getResizedVideoWidth(),model.getOutputVideo().getRtspH264Video().getResizedVideoHeight());

				StreamResolution captureResolution = StreamResolution.DEFAULT;
				// The resized size counts only while resizing is on; otherwise the resolution is
				// reported as DEFAULT.
				if (model.getOutputVideo().getHttpMjpgVideo().getResizeVideoEnabled())
					captureResolution = getResolution(captureDimensions);

				StreamResolution streamResolution = StreamResolution.DEFAULT;
				if (model.getOutputVideo().getRtspH264Video().getResizeVideoEnabled())
					streamResolution = getResolution(streamDimensions);

				sc.setVideoCaptureURL(PROTOCOL + "://" + IP_ADDRESS + ":" + model.getOutputVideo().getHttpMjpgVideo().getVideoPort());
				sc.setVideoCaptureIPPort(model.getOutputVideo().getHttpMjpgVideo().getVideoPort());
				sc.setVideoCaptureResolution(captureResolution);
				sc.setVideoCaptureQuality(model.getOutputVideo().getHttpMjpgVideo().getVideoEncodingQuality());
				sc.setVideoCaptureFps((int)model.getOutputVideo().getHttpMjpgVideo().getFrameRateMax());


				String streamURL = "rtsp://" + IP_ADDRESS + ":" + model.getOutputVideo().getRtspH264Video().getOutputPort() + "/" + model.getOutputVideo().getRtspH264Video().getStreamName();

				// The device's RTSP output has one URL, so it is reported as both the unicast and
				// the multicast URL.
				sc.setVideoStreamUnicastURL(streamURL);
				sc.setVideoStreamMulticastURL(streamURL);
				sc.setVideoStreamIPPort(model.getOutputVideo().getRtspH264Video().getOutputPort());
				sc.setVideoStreamResolution(streamResolution);
				// Converts the posted bitrate back into a percentage with the resized stream
				// height.
				sc.setVideoStreamQuality(getH264Quality(streamDimensions,model.getOutputVideo().getRtspH264Video().getTargetBitRateKbps()));
				sc.setVideoStreamFps((int)model.getOutputVideo().getRtspH264Video().getFrameRateMax());

				sc.setCropTop(model.getVideoPreprocessor().getCropTop());
				sc.setCropBottom(model.getVideoPreprocessor().getCropBottom());
				sc.setCropLeft(model.getVideoPreprocessor().getCropLeft());
				sc.setCropRight(model.getVideoPreprocessor().getCropRight());


			} catch(Exception e) {
				logger.error("Failed to get values", e);
			}			

			return sc;
		}
	}

	/*------------------- VMD Update Controls-----------------*/

	public void SetLocation(LatLon latlon) {
		// A null location is ignored without contacting the device.
		if(latlon == null) return;

		// Drops the update instead of waiting when another SetLocation is still running; the flag
		// is cleared on every exit.
		if (settingPosition) {
			logger.warn("Ignoring location update for " + IP_ADDRESS + ":" + HTTP_SERVER_PORT);
			return;
		}
		settingPosition = true;

		synchronized (mutex) {
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.error("SetLocation Got Null Builder");
				settingPosition = false;
				return;
			}

			bldrModel.getSensorPositionBuilder().setLatitude(latlon.getLat());
			bldrModel.getSensorPositionBuilder().setLongitude(latlon.getLon());			
			PostModel(bldrModel,2,"SetLocation","");	
		}
		settingPosition = false;
	}

	/**
	 * Returns "" when no document is available.
	 */
	public String GetAttachedVideoURL() {
		synchronized (mutex) {
			TCVideoAwareDocumentPbm model = GetModel();

			if (model == null){
				logger.error("GetAttachedVideoURL Got Null Model");
				return "";
			}
			return model.getVideoUrl();
		}
	}

	/**
	 * An empty or null URL returns true without contacting the device; otherwise the raw URL and
	 * credentials are saved before the post, even if it fails.
	 */
	public boolean SetAttachedVideoURL(String url,String username,byte[] password) {
		if (url == null || url.trim().isEmpty())
			return true;

		lastVideoURL = url;
		lastVideoUsername = username;
		lastVideoPassword = password;

		synchronized (mutex) {
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.error("SetAttachedVideoURL Got Null Builder");
				return false;
			}
			// The device gets the URL with credentials combined by FormattingTools.getURL; the
			// saved copy keeps them separate.
			bldrModel.setVideoUrl(FormattingTools.getURL(url, username, password, StreamDeviceType.TOYON));
			PostModel(bldrModel,10,"SetAttachedVideoURL","");
			return connected;
		}
	}

	/**
	 * Same as the three-argument form except the URL is formatted with lastStreamDeviceType.
	 */
	public boolean SetAttachedVideoURL(String url,String username,byte[] password, boolean useBase) {
		if (url == null || url.trim().isEmpty())
			return true;

		lastVideoURL = url;
		lastVideoUsername = username;
		lastVideoPassword = password;

		synchronized (mutex) {
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.error("SetAttachedVideoURL Got Null Builder");
				return false;
			}
			bldrModel.setVideoUrl(FormattingTools.getURL(url, username, password, lastStreamDeviceType));
			PostModel(bldrModel,10,"SetAttachedVideoURL","");
			return connected;
		}
	}

	public boolean IsH264StreamActive() {
		synchronized (mutex) {
			TCVideoAwareDocumentPbm model = GetModel();

			if (model == null){
				logger.error("IsH264StreamActive Got Null Model");
				return false;
			}
			return model.getOutputVideo().getRtspH264Video().getEnabled();
		}
	}

	/**
	 * Turns the RTSP output off, waits 2 s, fetches a fresh document and turns it back on; mutex
	 * is held throughout, so other device calls wait at least that long.
	 */
	public void RefreshH264Stream() {
		if (videoRestarting)
			return;

		videoRestarting = true;

		synchronized (mutex) {
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.error("RefreshH264Stream Got Null Builder");
				videoRestarting = false;
				return;
			}
			bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setEnabled(false);
			PostModel(bldrModel,5,"RefreshH264Stream","");	

			try {
				Thread.sleep(2000l);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}

			// A second fetch picks up the document as the device reports it after the disable,
			// instead of reusing the first builder.
			bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.error("RefreshH264Stream Got Null Builder");
				videoRestarting = false;
				return;
			}

			bldrModel.getOutputVideoBuilder().getRtspH264VideoBuilder().setEnabled(true);
			videoRestarting = false;
			PostModel(bldrModel,5,"RefreshH264Stream-2","");	
		}
	}

	/**
	 * Enables and points only the chosen client; the other transport keeps its current settings,
	 * and any other protocol value posts the document unchanged.
	 */
	public void setCoTSettings(PortProtocol protocol, String ipAddress, int port) {
		synchronized (mutex) {
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.error("setCoTSettings Got Null Builder");
				return;
			}	

			if (protocol == PortProtocol.TCP) {
				bldrModel.getCotSettingsBuilder().setTcpClientEnabled(true);		
				bldrModel.getCotSettingsBuilder().setTcpClientHost(ipAddress);		
				bldrModel.getCotSettingsBuilder().setTcpClientPort(port);
			} else if (protocol == PortProtocol.UDP) {
				bldrModel.getCotSettingsBuilder().setUdpClientEnabled(true);		
				bldrModel.getCotSettingsBuilder().setUdpClientHost(ipAddress);		
				bldrModel.getCotSettingsBuilder().setUdpClientPort(port);
			}

			PostModel(bldrModel,2,"setCoTSettings","");			
		}
	}

	public String prepareAndGetLiveStream(int port,boolean multicast) {
		StringBuilder sb = new StringBuilder();

		sb.append("rtsp://").append(IP_ADDRESS);
		if (port > 0) {
			sb.append(':').append(port);
		}
		sb.append('/').append(RTSP_STREAM);

		return sb.toString();
	}

	/**
	 * Scheme and host of the device with an optional port; a port of zero or less is omitted.
	 */
	public String prepareAndGetCaptureStream(int port) {
		StringBuilder sb = new StringBuilder();

		sb.append(PROTOCOL).append("://").append(IP_ADDRESS);
		if (port > 0) {
			sb.append(':').append(port);			
		}

		return sb.toString();
	}

	public void SetVMDSettings(VMDSettings vmd, LatLon defaultLocation,String traceInfo) {
		long ts0 = System.currentTimeMillis();
		long ts1 = ts0;
		long ts2 = ts1;
		long ts3 = ts2;
		long ts4 = ts3;

		if (vmd == null) {
			vmd = new VMDSettings();
		}

		// Checked once without the lock to skip quick repeats and again inside mutex, in case a
		// concurrent call already posted the same settings.
		if (vmd.equals(lastSettings)) {
			return;
		}

		// A null default location becomes LatLon.ZERO.
		if (defaultLocation == null) {
			defaultLocation = LatLon.ZERO;
		}

		logger.debug("New Settings Recieved");

		synchronized(mutex){	
			ts1 = System.currentTimeMillis();
			if (vmd.equals(lastSettings)) {
				return;
			}

			logger.debug("New Settings Processing");

			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.warn("setVMDSettings Got Null Builder");
				return;
			}

			ts2 = System.currentTimeMillis();

			// All calibration points on the device are replaced by those in vmd.
			bldrModel.getCalibrationPointListBuilder().clear();

			bldrModel.setFbdEnabled(vmd.isHoldMotionTrack());
			bldrModel.getClassifierSettingsBuilder().setSensitivity(vmd.getHumanSensistivity().getToyonSensistivity());

			Iterator<VMDCalibrationPoint> iter = vmd.getCalibrationIterator();

			while (iter.hasNext()) {
				VMDCalibrationPoint point = iter.next(); 

				logger.debug(point.toString());

				TCGeodeticCalibrationPointPbm.Builder bldrPoint = bldrModel.getCalibrationPointListBuilder().addCalibrationPointsBuilder();
				// With isUseNodeLocation set, every point gets defaultLocation instead of its own
				// geodetic point; image positions are kept.
				LatLon ll = vmd.isUseNodeLocation()  ?  defaultLocation : point.getGeodeticPoint();
				bldrPoint.getGeodeticPointBuilder().setLatitude(ll.getLat());
				bldrPoint.getGeodeticPointBuilder().setLongitude(ll.getLon());

				bldrPoint.getImagePointBuilder().setX(point.getImagePoint().getXasInt());
				bldrPoint.getImagePointBuilder().setY(point.getImagePoint().getYasInt());			

				// The meters-per-pixel ratio becomes the ground sample distance that
				// GetCurrentVMDSettings turns back into a pixel count.
				bldrPoint.setGroundSampleDistance(point.getRatioMetersPerPixel());
			} 

			bldrModel.getCalibrationPointListBuilder().setDrawCalibrationPoints(showCalibrations);

			ts3 = System.currentTimeMillis();
			PostModel(bldrModel,5,"SetVMDSettings",traceInfo);

			// Cached only when the post succeeded, so failed settings are retried on the next
			// call.
			if (numConnectFailures == 0) {
				lastSettings = vmd;
			}
			ts4 = System.currentTimeMillis();

			logger.debug("SENDING TO TOYON(" + (ts1 - ts0) +  ":" + (ts2 - ts0) + ":" + (ts3 - ts0) + ":" + (ts4 - ts0) + ") [" 
					+ traceInfo + 	"]" + "[" + IP_ADDRESS + ":" + HTTP_SERVER_PORT + "] SetVMDSettings"   );
		}	

	}

	public void ClearAlarmData() {
		synchronized(mutex){
			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.error("clearAlarmData Got Null Builder");
				return;
			}				
			
			// Asks the device to delete every record in the fetched copy; records that arrive
			// after the fetch are kept.
			bldrModel.getEventDataBuilder().addAllRecordsToDelete(bldrModel.getEventDataBuilder().getRecordsList());
			
			PostModel(bldrModel,5,"ClearAlarmData","");
		}		
	}

	public void ShowMaskSettings(boolean in_showCalibrations, boolean in_showROI) {

		synchronized(mutex){	

			TCVideoAwareDocumentPbm.Builder bldrModel = GetBuilder();

			if (bldrModel == null){
				logger.error("ShowMaskSettings Got Null Builder");
				return;
			}

			// The flags change only after a document was fetched, and also govern later
			// SetMotionMask, SetNotificationState and SetVMDSettings posts.
			showROI = in_showROI;
			showCalibrations = in_showCalibrations;						

			bldrModel.getCalibrationPointListBuilder().setDrawCalibrationPoints(showCalibrations);						

			// Applies the region drawing flag to every region on the device, enabled or not.
			bldrModel.getRoiListBuilder().getRoisBuilderList().stream().forEach(bldr -> bldr.setDrawRoi(showROI));
			
			PostModel(bldrModel,2,"ShowMaskSettings","");
		}

	}

}
