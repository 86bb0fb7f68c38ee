package com.ellator.actorframework;

import com.torredor.CameraUUID;
import com.torredor.FeedUUID;
import com.torredor.PtzUUID;
import com.ellator.measures.Duration;
import com.ellator.measures.Measure;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class ActorSystemConstants {

	public static final int SHADOWNET_BROADCAST_MESSAGE_PORT = 8954; 
	public static final int VIDEOWALL_BROADCAST_MESSAGE_PORT = 18954;
	public static final String MULTICAST_ADDRESS = "239.112.113.52";
	public static final int FILE_CLIENT_PORT_START = 30_000;
	public static final int CAMERA_CONTROL_PORT_START = 40_000;
	public static final int ACTOR_SYSTEM_PORT_START = 50_000;
	public static final int POSITION_UPDATE_TIME_MS = 1_000;
	public static final int kFriendlyTrackingServerPort = 3456;

	public static final String kProductVersion = "v2.3.1flir3";
    public static final String kProductBuildDate = "10/22/2018 12:55:00";

	//constant name for shadowbox manager actor
	public static final String actorName_ShadowboxManager = "ShadowboxManager";
	public static final String actorName_GUIDispatcher = "GUIDispatcher";
	public static final String actorName_HeartbeatListener = "HeartbeatListener";
	public static final String actorName_AlarmLog = "AlarmLogDispatcher";
	public static final String actorName_ReportGenerator = "ReportGeneratorActor";
	public static final String actorName_VideoListGroupDriver = "VideoListGroupDriver";
	public static final String actorName_AlarmCache = "AlarmCache";
	public static final String actorName_MachineCoordination = "MachineCoordination";
	
	//name of the image directory
	public static final String IMAGE_DIRECTORY = "images";

	// 1mb
	public static final int maxUDPBufferSize = 1_048_576;

	public static final FeedUUID noVideoSelectedFeedUUID = new FeedUUID(0L, 0L);
	public static final CameraUUID noVideoSelectedCameraUUID= new CameraUUID(0L, 0L);
	public static final PtzUUID noVideoSelectedPtzUUID = new PtzUUID(0L, 0L);


	public static final Charset charset = StandardCharsets.UTF_8;
	

	public static final String getCipherTransformation() {
		return "AES/ECB/PKCS5Padding";
	}

	public static final int numFailuresBeforeDisable = 40;

	public static final int defaultPTZOverlayTextSize = 36;

	public static final Measure<Duration> DISK_SPACE_POLL_INTERVAL = new Measure<>(30.0, Duration.SECONDS);

	public static final String frameFilePrefix = "alarm_";
	public static final String frameFilePostfix = ".jpg";

	public static final String goodAnalyticState = "Armed";
	public static final String manualPTZState = "Manual";

	public static final String COT_TYPE_FILE = "CoTtypes.xml";
	
	public static final String CERTIFICATE_FILE = "snconfig.txt";
	public static final long CERTIFICATE_FILE_SAVE_WAIT_TIME = 1_000 * 60 * 60 * 24; //24 hours
	
	public static final byte [] getKeyBytes() {
		return new byte[] { /* KEY_BYTES_PLACEHOLDER */ };
	}

    public static final String reportingNoneString = "None";

}
