/*
 * Builds the display text for one alarm (description, trimmed camera name, preset and type string)
 * from its AlarmData, and loads the alarm's recorded video frames into memory feed by feed.
 * requestFileLists asks the alarm's server for a frame-file list for each feed that lacks one, and
 * receivedAlarmFrameFileList stores each reply. Once every feed has a list, frames are requested
 * one at a time in list order: each frame that arrives through newFileReceived is appended to its
 * feed's image list, which triggers the request for the next index. fileLists and imageLists are
 * parallel arrays indexed by feed number and sized at construction. The actor system must be set,
 * by requestFileLists or access, before any server message is sent.
 */
package com.torredor.alarms;

import com.torredor.tcpfilesystem.TCPFileClient;
import com.torredor.tcpfilesystem.TCPFileData;
import com.ellator.actorframework.ActorAddress;
import com.ellator.actorframework.ActorSystem;
import com.ellator.actorframework.FileReceiverType;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.shadowbox.messages.external.shadowboxmgr.DismissAlarmMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.RequestAlarmFrameFileListMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.RequestAlarmFrameFileMessage;
import com.ellator.state.AlarmKey;
import com.ellator.state.AlarmType;
import com.ellator.state.AlarmVideoFeed;
import com.ellator.state.CameraState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class wraps AlarmData objects and provides the framework to maintain
 * the alarm video.
 * 
 */
public class AlarmDataWrapper {	
	
	private static final Logger logger = LoggerFactory.getLogger(AlarmDataWrapper.class);
	private AlarmData alarm;
	private String description;
	private String cameraName;
	private String preset;
	private String serverName = "NeedServerName";
	private boolean suppressName;

	/**
	 * suppressName and serverName are assigned before initFields runs because the descriptions it
	 * builds read both. The null slots in both arrays mark feeds whose list or frames have not
	 * arrived yet, and the server captured here is where every later request goes.
	 */
	public AlarmDataWrapper(AlarmData in_alarm, boolean in_suppressName, TCPFileClient in_fileClient, String in_serverName) {
		alarm = in_alarm;
		suppressName = in_suppressName;
		fileClient = in_fileClient;
		serverName = in_serverName;
		initFields();
		fileLists = new List[alarm.getNumberOfFeeds()];
		imageLists = new List[alarm.getNumberOfFeeds()];
		currentAlarmServer = alarm.getServer();
		for (int idx = 0; idx < alarm.getNumberOfFeeds(); idx++) {
			fileLists[idx] = null;
			imageLists[idx] = null;
		}
	}

	/**
	 * Sends a dismiss request for this alarm to the alarm's server.
	 */
	public void access(ActorSystem in_actorSystem, String dismissInterface, String dismissReason, String dismissUser) {
		// Stores the actor system as a side effect, so later frame requests made through
		// sendServerMessage can also use it.
		actorSystem = in_actorSystem;
		DismissAlarmMessage message = new DismissAlarmMessage(getKey(), dismissInterface, dismissReason, dismissUser);
		message.setDestination(new ActorAddress(getServer().getAddress(), getServer().getReplyActorName()));
		actorSystem.dispatch(message);
	}

	public ServerIdentity getServer()
	{
		return alarm.getServer();
	}
	
	/**
	 * Counts only non-null entries and returns 0 while the feed has no frames yet; videoFeed must
	 * be below the feed count.
	 */
	public int getFrameCount(int videoFeed) {
		int cnt = 0;
		if (imageLists.length > 0) {
			if (imageLists[videoFeed] != null) {
				for (int idx = 0; idx < imageLists[videoFeed].size(); idx++) {
					if (imageLists[videoFeed].get(idx) != null) 
						cnt++;
				}
			} 
		}
		return cnt;
	}
	
	/**
	 * Returns null until the feed's first frame arrives; frameNumber must be below the list size,
	 * or List.get throws.
	 */
	public byte[] getFrame(int videoFeed, int frameNumber) {
		byte[] ret = null;
		if (imageLists.length > 0) {
			if (imageLists[videoFeed] != null) 
				ret = imageLists[videoFeed].get(frameNumber);
		}
		return ret;
	}
	
	public void initFields() {
		// Each alarm type builds its own description, and any type not matched falls through to
		// the server name plus the alarm name.
		if(alarm.getAlarmType() == AlarmType.MOTION_ALARM) {
        	StringBuilder sb =  new StringBuilder();
            CameraState state = alarm.getCameraState();
            cameraName = (alarm.getVideoFeedNames(suppressName));
            // Keeps the text after the first dash: "A-Cam1" becomes "Cam1". With no dash, indexOf
            // gives -1 and substring(0) keeps the whole name. A name that starts with a dash is
            // left as it is.
            int idx = cameraName.indexOf('-');
            if (idx != 0)
            	cameraName = cameraName.substring(idx+1);
            
            // Falls back to the trimmed camera name when there is no camera state or when
            // AlarmListElement.addCameraName returns false.
            if(state == null || !AlarmListElement.addCameraName(state, sb)) {
                sb.append(cameraName);
            }
            
            sb.append(" ");
            if(alarm.hasPTZ() && state != null) {
                preset = state.getPresetName();
                ServerIdentity controller = state.getController();
                // A controller combined with the preset "Manual" (in any case) shows the
                // controller instead of the preset, for example "Cam1 Desk1-Control".
                if(controller != null && StringUtils.equalsIgnoreCase(preset, "Manual"))
                    sb.append(controller.getName()).append("-Control");
                else
                    sb.append(preset);
            }
            
            description = sb.toString();
		} 
        
        else if(alarm.getAlarmType() == AlarmType.MANUAL_ALARM) {

            StringBuilder sb =  new StringBuilder();
            CameraState    state      = alarm.getCameraState();
            ServerIdentity controller = (state != null) ? state.getController() : null;
            String unitDescription    = getServerName();
            String cams               = alarm.getVideoFeedNames(suppressName);
            
            int idx = cams.indexOf('-');
            if (idx != 0)
            	cams = cams.substring(idx+1);
            
            // addCameraName is given the feed names with suppression forced on, while the fallback
            // uses the trimmed names under the wrapper's own suppressName.
            if(!AlarmListElement.addCameraName(alarm.getVideoFeedNames(true), sb))
                sb.append(cams);
            
            if(controller != null && controller.getName() != null) {
                sb.append(" ");
                sb.append(controller.getName());
            }

            description = sb.toString();
		}

        else if(alarm.getAlarmType() == AlarmType.VIDEO_LOSS_ALARM ||
                alarm.getAlarmType() == AlarmType.VIDEO_RESUMED_ALARM) {

        	StringBuilder sb = new StringBuilder();

            // When addCameraName succeeds but there is exactly one feed, its output is discarded
            // and replaced by that feed's name alone.
            if(AlarmListElement.addCameraName(alarm.getVideoFeedNames(true), sb)) {
                //If we only have 1 camera then just use the camera name, not the longer descriptor
                if(alarm.getVideoFeeds().size() == 1) {
                    sb.delete(0, sb.length());
                    sb.append(alarm.getVideoFeedNames(suppressName));
                }
            }
            else { 
                CameraState state = alarm.getCameraState();
                if(alarm.hasPTZ() && state != null) {
                    String preset = state.getPresetName();
                    ServerIdentity controller = state.getController();
                    if(controller != null && StringUtils.equalsIgnoreCase(preset, "Manual"))
                        sb.append(controller.getName()).append("-Control ");
                    else
                    	sb.append(preset).append(' ');
                }

                sb.append(alarm.getVideoFeedNames(suppressName));
            }

            description = sb.toString();
        }

        else if((alarm.getAlarmType() == AlarmType.HARD_CONTACT_ALARM) ||
                (alarm.getAlarmType() == AlarmType.TAMPER_CONTACT_ALARM) ||
                (alarm.getAlarmType() == AlarmType.IDS_ALARM) ||
                (alarm.getAlarmType() == AlarmType.DOOR_ALARM) ||
                (alarm.getAlarmType() == AlarmType.SYSTEM_CONTACT_ALARM)) {
        	StringBuilder sb = new StringBuilder();
            String contactName = StringUtils.trimToEmpty(alarm.getSourceDescription());
            String zoneName = StringUtils.trimToEmpty(StringUtils.join(alarm.getZones(), ','));
            boolean sameName = StringUtils.equalsIgnoreCase(contactName, zoneName);

            sb.append(contactName);

            // The parenthesis is skipped when names are suppressed and contact and zone match, or
            // when both server and zone names are blank. For example, contact "Gate", zone
            // "North", server "Srv" and suppressName false give "Gate (Srv North )".
            if(!(suppressName && sameName) && (StringUtils.isNotBlank(serverName) || StringUtils.isNotBlank(zoneName))) {
                sb.append(" (");
                if(!suppressName) sb.append(serverName).append(' ');
                if(!sameName) sb.append(zoneName).append(' ');
                sb.append(")");
            }

            description = sb.toString();
        }

        else if(alarm.getAlarmType() == AlarmType.SENSOR_ALARM) {
            description = alarm.getSourceDescription();
        }

        else if(alarm.getAlarmType() == AlarmType.POWER_ALARM) {
            // An empty server name gives just the source description, with no leading space.
            if(serverName.isEmpty()) {
                description = alarm.getSourceDescription();
            }
            else {
                description = serverName + " " + alarm.getSourceDescription();
            }
        }

        else if((alarm.getAlarmType() == AlarmType.NODE_STATE_ALARM) ||
                (alarm.getAlarmType() == AlarmType.ACCESS_ALARM) ||
                (alarm.getAlarmType() == AlarmType.HARDWARE_FAULT_ALARM)) {
            description = getServerName() + " " + alarm.getSourceDescription();
        }

        else if((alarm.getAlarmType() == AlarmType.COMPONENT_CONNECT_ALARM) ||
                (alarm.getAlarmType() == AlarmType.COMPONENT_DISCONNECT_ALARM) ||
                (alarm.getAlarmType() == AlarmType.DEVICE_CONNECT_ALARM) ||
                (alarm.getAlarmType() == AlarmType.DEVICE_DISCONNECT_ALARM)) {
            description = alarm.getSourceDescription() + " (to " + getServerName() + ")";
        }

        else if(alarm.getAlarmType() == AlarmType.FILE_STATE_ALARM) {
            description = getServerName() + " " + alarm.getFileState().getFileName();
        }

        else if((alarm.getAlarmType() == AlarmType.NETWORK_ALARM) ||
        		(alarm.getAlarmType() == AlarmType.INTERFACE_ALARM)) {
        	description = serverName + " " + alarm.getSourceDescription();
        }

        else if(alarm.getAlarmType() == AlarmType.CERTIFICATE_ALARM) {
            description = getServerName() + " Certificate";
        }
        
        else if(alarm.getAlarmType() == AlarmType.TACTICAL_ALARM) {
            description = serverName + " " + alarm.getSourceDescription2();
        }

        else if(alarm.getAlarmType() == AlarmType.EXTERNAL_ALERT_ALARM) {
            description = getServerName() + " triggered External Alert";
        }
        
        else if(alarm.getAlarmType() == AlarmType.DURESS_ALARM) {
            description = getServerName() + " triggered Duress";
        }
        
        else if(alarm.getAlarmType() == AlarmType.DEVICE_INFORMATION_ALARM) {
            description = serverName + " Information";
        } 
		
        else {
            description = serverName + " " + alarm.getName();
        }
		
		// Stays empty when the alarm has no type.
		type = "";
		if (alarm.getAlarmType() != null)
			type = alarm.getAlarmType().typeString;
		String state = "";
		if (alarm.getAlarmType() == AlarmType.FILE_STATE_ALARM) {
			state = alarm.getFileState().getErrorType().typeString;
			
		} else if (alarm.getAlarmType() == AlarmType.SENSOR_ALARM) {
			state = "Sensor";
			if (alarm.getPosition() != null)
				state = alarm.getPosition().getTargetDescription();
		} else if (alarm.getAlarmType() == AlarmType.MOTION_ALARM) {
			state = "Alarm";
		} else if (alarm.getAlarmType() == AlarmType.TAMPER_CONTACT_ALARM) {
			state = "Alarm";
		} else if (alarm.getAlarmType() == AlarmType.IDS_ALARM) {
			state = "Alarm";
		} else if ((alarm.getAlarmType() == AlarmType.HARD_CONTACT_ALARM) ||
                	(alarm.getAlarmType() == AlarmType.DOOR_ALARM) ||
                	(alarm.getAlarmType() == AlarmType.SYSTEM_CONTACT_ALARM) ||
                	(alarm.getAlarmType() == AlarmType.DURESS_ALARM)) {
			state = "Alarm";
			if (alarm.getAlarmState() != null)
				state = alarm.getAlarmState().toString();
		} else if ((alarm.getAlarmType() == AlarmType.NETWORK_ALARM)
				|| (alarm.getAlarmType() == AlarmType.POWER_ALARM)) {
			state = alarm.getSourceDescription2();
		} else if (alarm.getAlarmType() == AlarmType.CERTIFICATE_ALARM
				|| alarm.getAlarmType() == AlarmType.DEVICE_INFORMATION_ALARM) {
			state = alarm.getSourceDescription();
		} else if (alarm.getAlarmType() == AlarmType.MANUAL_ALARM) {
			state = "Alarm";
		} else if (alarm.getAlarmType() == AlarmType.COMPONENT_CONNECT_ALARM
				|| alarm.getAlarmType() == AlarmType.COMPONENT_DISCONNECT_ALARM
				|| alarm.getAlarmType() == AlarmType.DEVICE_CONNECT_ALARM
				|| alarm.getAlarmType() == AlarmType.DEVICE_DISCONNECT_ALARM) {
			if (StringUtils.isNotBlank(alarm.getSourceDescription2()))
				state = alarm.getSourceDescription2();
			else if (alarm.getAlarmType() != null)
				state = alarm.getAlarmType().typeString;
		} else 
			if (alarm.getAlarmType() != null) 
				state = alarm.getAlarmType().typeString;
		
	}

	public String getDescription() {
		return description;
	}
	
	public String getCameraName() {
		return cameraName;
	}
	
	public String getPreset() {
		return preset;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	private String type;
	public String getType() {
		return type;
	}

	public String getTime()
	{
		return alarm.getTime();
	}

	public AlarmKey getKey() {
		return alarm.getKey();
	}

	public boolean getSuppressName() {
		return suppressName;
	}
	
	public boolean getHasVideo() {
		return alarm.getHasVideo();
	}
	
	public List<String> getVideoFileNames() {
		return null;
	}
	
	private ActorSystem actorSystem = null;
	private ActorAddress disposition = null;
	
	private long lastPollTime = 0;

	//
	// Methods related to loading alarm video into memory.
	//

	public void requestFileLists(ActorSystem in_actorSystem, ActorAddress in_disposition, Runnable callback) {
		// Replies from the server go to in_disposition. The callback is kept and is also run after
		// each frame arrives.
		this.actorSystem = in_actorSystem;
		this.disposition = in_disposition;
		fileListCallback = callback;
		// Only feeds without a list are requested, so a repeated call does not request lists that
		// were already received.
		for (int idx = 0; idx < alarm.getNumberOfFeeds(); idx++) {
			if (fileLists[idx] == null)
				submitFileListRequest(idx);
		}
		// Handles the case where every list is already present, including zero feeds, by moving
		// straight to the callback and the frame requests.
		checkAllFileListsReceived();
	}

    public List[] getFileLists() {
    	return fileLists;
    }
    private final long pollRate = 250;
    /**
     * Because the field is private and only submitFileListRequest locks on it, the three alarm
     * reads are taken together under that lock.
     */
    private final Object alarmSelectedMutex = new Object();
    
	private void submitFileListRequest(int feedIndex) {
		AlarmVideoFeed feed;
		String alarmServerName;
		AlarmKey key;
		synchronized (alarmSelectedMutex) {
			feed = alarm.getAlarmVideoFeed(feedIndex);
			alarmServerName = alarm.getServerName();
			key = alarm.getKey();
		}
		// If the feed is missing, no request is sent, so that feed's list stays null and
		// checkAllFileListsReceived never finds all lists received.
		if (feed == null)
			return;
		RequestAlarmFrameFileListMessage message = new RequestAlarmFrameFileListMessage(alarmServerName,
                feed.getAlarmVideoDirectory(), associatedDisplay, key, feedIndex, false);
		sendServerMessage(message);
	}

	/**
	 * 
	 * @param message
	 *            (Message) to be sent to the server.
	 */
	private void sendServerMessage(Message message) {
		// With no server, the message is dropped and only an error is logged.
		if (currentAlarmServer != null) {
			message.setDestination(new ActorAddress(currentAlarmServer
					.getAddress(), currentAlarmServer.getReplyActorName()));
			message.setReplyTo(disposition);
			actorSystem.dispatch(message);
		} else
			logger.error("sendServerMessage: could not locate server.");
	}
	private Runnable fileListCallback = null;
	/**
	 * Once every feed has a list, the callback runs on a new thread so this caller does not wait
	 * for it. Then each feed requests its next missing frame.
	 */
	public void checkAllFileListsReceived() {
		boolean allreceived = true;
		for (int idx = 0; idx < alarm.getNumberOfFeeds(); idx++) {
			if (fileLists[idx] == null)
				allreceived = false;
		}
		if (allreceived) {
			if (fileListCallback != null) {
				Thread callback = new Thread(fileListCallback);
				callback.start();
			}
			checkAllFramesReceivedAllFeeds();			
		}
	}
	
	public void receivedAlarmFrameFileList(List<String> fileList,
			int alarmVideoFeedNumber) {
		// A null list is ignored and the feed stays pending; a second list for the same feed
		// replaces the first.
		if (fileList == null)
			return;
		fileLists[alarmVideoFeedNumber] = fileList;
		logger.debug("****** onReceivedAlarmFrameFileList called with "
				+ fileList.size() + " files");
		checkAllFileListsReceived();
	}

	private void requestAlarmFrame(int frameNumber, AlarmKey alarmKey, int alarmVideoFeedNumber) {
			// frameNumber indexes the feed's received file list, and the file name found there is
			// what gets requested.
			String filename = fileLists[alarmVideoFeedNumber].get(frameNumber);
			logger.debug("Requesting frame " + frameNumber + "[" + filename + "]");   
			requestAlarmFrame(filename, alarmKey, alarmVideoFeedNumber);
	}

	
	private void requestAlarmFrame(String filename, AlarmKey alarmKey, int alarmVideoFeedNumber) {
		// Passes the local TCP file client's port together with the full-screen receiver type in
		// every frame request.
		RequestAlarmFrameFileMessage msg = new RequestAlarmFrameFileMessage(filename,
				associatedDisplay,
				fileClient.getPort(), alarmKey, alarmVideoFeedNumber, true, false);
		sendServerMessage(msg);
	}

	public void newFileReceived(AlarmKey alarmKey, TCPFileData data)
	{
		ByteBuffer frame = data.getData();
		// Stays -1 when the metadata is missing. onVideoFrameReceived then indexes the arrays with
		// -1 and throws, and the catch below logs that.
		int alarmVideoFeedNumber = -1;
		try {
			alarmVideoFeedNumber = data.getIntMetadata(TCPFileData.CommonMetaKey.ALARM_VIDEO_FEED_NUMBER);
			}
		catch (TCPFileData.NoSuchMetadataException e) {}

		try {
			onVideoFrameReceived(frame, alarmKey, alarmVideoFeedNumber, true);
		} catch (Exception ex) {
			logger.error("Can't convert image for ["+alarmKey.toString()+"] ["+ex+"]");
		}
		// A new callback thread is started after every frame, whether or not the frame was stored.
		if (fileListCallback != null) {
			Thread callback = new Thread(fileListCallback);
			callback.start();
		}
	}

	protected void onVideoFrameReceived(final ByteBuffer frame,
			final AlarmKey alarmKey, final int alarmVideoFeedNumber, boolean requestNext) {
			if (imageLists[alarmVideoFeedNumber] == null)
				imageLists[alarmVideoFeedNumber] = new ArrayList<>();
			
			// Copies the buffer's remaining bytes, which advances its position, so each frame is
			// held as its own byte array.
			byte[] ba = new byte[frame.remaining()];
			frame.get(ba);
			imageLists[alarmVideoFeedNumber].add(ba);
			// Requesting the next frame from here is what chains the one-at-a-time download until
			// the feed's list is used up.
			checkAllFramesReceived(alarmVideoFeedNumber);
	}
	
	private void checkAllFramesReceivedAllFeeds() {
		for (int idx = 0; idx < alarm.getNumberOfFeeds(); idx++) {
			checkAllFramesReceived(idx);
		}
	}
	
	private void checkAllFramesReceived(int feedNumber) {
		// The count of frames held is also the index of the next file to fetch. For example, with
		// 5 files and 2 frames it requests index 2, and at 5 frames nothing more is requested. The
		// feed's file list must already be present.
		int frameCnt = (imageLists[feedNumber] == null) ? 0 : imageLists[feedNumber].size();
		if (frameCnt < fileLists[feedNumber].size()) {
			requestAlarmFrame(frameCnt, alarm.getKey(), feedNumber);
		} 
	}
	
	//
	// Fields needed for alarm video display
	private TCPFileClient fileClient = null;
	private ServerIdentity currentAlarmServer;

	private FileReceiverType associatedDisplay = FileReceiverType.FULL_SCREEN;

	/**
	 * Per-feed frame-file names from the server, null until that feed's list arrives.
	 */
	private List<String>[] fileLists = null;

	/**
	 * Per-feed frame bytes in arrival order, null until that feed's first frame.
	 */
	private List<byte[]>[] imageLists = null;

	/**
	 * One line per feed, each ended by a newline.
	 */
	public String makeStatusDots() {
		StringBuffer buf = new StringBuffer();
		for (int idx = 0; idx < fileLists.length; idx++) {
			buf.append(mkStatusDots(idx));
			buf.append("\n");
		}
		return buf.toString();
	}

	/**
	 * Shows the frame count and then one mark per listed file: 5 files with 2 frames gives "2
	 * ||...". Returns an empty string until both the file list and the frames exist for the feed.
	 */
	public String mkStatusDots(int videoFeed) {
		StringBuffer buf = new StringBuffer();
		if (fileLists[videoFeed] != null && imageLists[videoFeed] != null) {
			buf.append(""+imageLists[videoFeed].size()+" ");
			for (int idx = 0; idx < fileLists[videoFeed].size(); idx++) {
				buf.append((idx < imageLists[videoFeed].size() && imageLists[videoFeed].get(idx) != null) ? "|" : ".");
			}
		}
		return buf.toString();
	}
}
