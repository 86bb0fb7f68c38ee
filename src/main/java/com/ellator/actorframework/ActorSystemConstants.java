/*
 * Collects fixed values shared across the program: a multicast group and ports for network
 * traffic, base ports that instances probe upward from, registry names for well-known actors, file
 * names, placeholder UUIDs and cipher settings. The class is final and holds only static members,
 * so callers read them through static imports or the class name, as ActorSystem does for its ports
 * and multicast group.
 */
package com.ellator.actorframework;

import com.torredor.CameraUUID;
import com.torredor.FeedUUID;
import com.torredor.PtzUUID;
import com.ellator.measures.Duration;
import com.ellator.measures.Measure;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class ActorSystemConstants {

	/**
	 * Both multicast ports share the one group address; ActorSystem binds its network-wide
	 * endpoint to the first and its console endpoint to the second.
	 */
	public static final int SHADOWNET_BROADCAST_MESSAGE_PORT = 8954; 
	public static final int VIDEOWALL_BROADCAST_MESSAGE_PORT = 18954;
	public static final String MULTICAST_ADDRESS = "239.112.113.52";
	public static final int FILE_CLIENT_PORT_START = 30_000;
	public static final int CAMERA_CONTROL_PORT_START = 40_000;
	/**
	 * Base of the TCP range that ActorSystem probes for a free port; an instance's distance from
	 * this base gives its instance number.
	 */
	public static final int ACTOR_SYSTEM_PORT_START = 50_000;
	public static final int POSITION_UPDATE_TIME_MS = 1_000;
	public static final int kFriendlyTrackingServerPort = 3456;

	public static final String kProductVersion = "v2.3.1flir3";
    public static final String kProductBuildDate = "10/22/2018 12:55:00";

	//constant name for shadowbox manager actor
	public static final String actorName_ShadowboxManager = "ShadowboxManager";
	/**
	 * ActorSystem finds local actors by these exact strings, so a changed value must match on both
	 * the registering and the dispatching side.
	 */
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


	/**
	 * Shared character set for converting between bytes and strings.
	 */
	public static final Charset charset = StandardCharsets.UTF_8;
	

	/**
	 * Transformation string in the algorithm/mode/padding form that javax.crypto Cipher expects.
	 */
	public static final String getCipherTransformation() {
		return "AES/ECB/PKCS5Padding";
	}

	public static final int numFailuresBeforeDisable = 40;

	public static final int defaultPTZOverlayTextSize = 36;

	/**
	 * Poll period held as a value with a unit, 30 seconds here, rather than as a raw millisecond
	 * count.
	 */
	public static final Measure<Duration> DISK_SPACE_POLL_INTERVAL = new Measure<>(30.0, Duration.SECONDS);

	public static final String frameFilePrefix = "alarm_";
	public static final String frameFilePostfix = ".jpg";

	public static final String goodAnalyticState = "Armed";
	public static final String manualPTZState = "Manual";

	public static final String COT_TYPE_FILE = "CoTtypes.xml";
	
	public static final String CERTIFICATE_FILE = "snconfig.txt";
	/**
	 * The product is computed in int arithmetic: 1000*60*60*24 = 86,400,000, well under
	 * Integer.MAX_VALUE, so it cannot overflow before widening to long.
	 */
	public static final long CERTIFICATE_FILE_SAVE_WAIT_TIME = 1_000 * 60 * 60 * 24; //24 hours
	
	// the project's own fixed key material (816 bytes), read by XMLTools.createKey
	private static final String KEY_MATERIAL =
			  "jLFDkrSnOXv52TLpOqYq4Lrrq1MnN9Wp9alNr1oDZhuVG0cO0C2cHjKVIE+VERYv5e1tOH3b"
			+ "rIOSmiH2VZsFijesp1RIScMpkPaGVbiNgzj7AC8ynfSSz16JPfEg+W7fpKjNVJerKIBc3qci"
			+ "8g7Ec3PT/wrGfHDqr7DP6J0agfWqDfHqaB9C6MikBcGefgdwRIlw04bXWUC8DotDBN2xxM9e"
			+ "HkcCx9ZY0bh+K69pInNkfv/dTqyYzi+u83J204HMjjkNs5TMImNDwyv8xVJnq5asHo04J/iY"
			+ "xTQe8etRP5uJwGYk9xjgi8N9e+TR9lUt6f0koi3kEE8MqjYth1VT8zTxopazq5FVKDUv0fr3"
			+ "Fq5awA/KE3DIFoEZwr2zb/B7c7JTQhcse36WLMM64kETCcU+hblMHTkIf7wzG4AfoFLHWYw9"
			+ "hfTk3iIHisRSeLGl1oWJRtoI6WBK88ZzqeNNvgBeZzWF4LMyccKHDqn3xTOON4vmwezo0P9v"
			+ "RxGqkuK/oNSlwWLQRLOQlGfFRuPHYDGbZqixJ7tHKRuQWjbwUhQIqVcsfzQBlTVuH/bmH7z3"
			+ "e172uSIi22z3K6n0LL90YHAM8ugEEsIIkf7nVZhecimsTR7BdhaJxRxxrxRlRZ8yVybqVIW0"
			+ "8Ycg9k7X8WvYMFaRV+NqfhpCQ2JRgNlHmX8a6sZRYsDQb8rl8PO8fnkhyM1aG8uSzCEQALsm"
			+ "tHFdr++F//E5p3ITkUAp0dy6nnVSZmwycT4Q0K8ozcvY7ciKL5QGGpDe7j1gbVHOt7FbTm9e"
			+ "BHNdlM66xlP6U9REJqpQGF8EAPaciJgkLF3oKZbZyhbJqO4qP246XEohDauw//pfXkN8z98l"
			+ "yIiWvGobS0M008shelpD8S/g2LVCDbST780YmQUlBgqQVyS7f5uejzMxs8ZNtGlUuP9VICm+"
			+ "ZRBDKLAysgffmQTe/waKelf2ISbj6jdI9vr/BDB8Jef2w786w7NMY7BmGRi2acgWc39VCzNb"
			+ "TK/gsiW1Da4E3QCTAlb1xh+gXBWZXZ+YK3Ghjo8NHBRYXSY6gy2tT/NyKK2Fck5DV4wlEEfD"
			+ "J7aOR/gt";

	/**
	 * Decodes the Base64 constant on every call, so each caller receives its own new array and
	 * changes to it cannot affect later calls.
	 */
	public static final byte [] getKeyBytes() {
		return Base64.getDecoder().decode(KEY_MATERIAL);
	}

    public static final String reportingNoneString = "None";

}
