/*
 * Describes one video feed. It covers capture (URL, port, driver, resolution, quality, fps) and
 * restreaming (unicast and multicast URLs, port, resolution, fps, H.264 profile, GOP length,
 * bit-rate limit, priority), plus crop margins, timeouts and frame counts before and after. Each
 * instance gets its own FeedUUID when constructed; the copy constructor copies every setting but
 * not that id. Several getters replace a null or out-of-range value and store the replacement, so
 * reading a field can change it. dumpInfo renders the main settings as indented lines.
 */
package com.torredor.config;

import com.torredor.CameraUUID;
import com.torredor.FeedUUID;
import com.ellator.actorframework.ActorSystemConstants;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

public class StreamConfig implements Serializable {
        private static final long serialVersionUID = 1229583067L;
        
        /**
         * Public and not final, so assigning it changes the default quality only for instances
         * created afterwards.
         */
        public static int DEFAULT_QUALITY = -1;
        
        /**
         * Assigned only in the constructors, so a feed's id never changes after creation.
         */
        private final FeedUUID fuuid; 
        
        public StreamConfig() {
            fuuid = new FeedUUID();
        }
        
        /**
         * Gives the copy a fresh FeedUUID, so it is a separate feed with identical settings.
         * Object fields such as cameraUUID and attachedFeed are shared by reference. Fields are
         * read directly, so a null that a getter would replace is copied as null.
         */
        public StreamConfig(StreamConfig other) {
            fuuid = new FeedUUID();
            this.description = other.description;
            this.videoCaptureURL = other.videoCaptureURL;
            this.videoCaptureResolution = other.videoCaptureResolution;
            this.videoCaptureQuality = other.videoCaptureQuality;
            this.videoCaptureFps = other.videoCaptureFps;
            this.captureDriver = other.captureDriver;
            this.videoStreamUnicastURL = other.videoStreamUnicastURL;
            this.videoStreamMulticastURL = other.videoStreamMulticastURL;
            this.videoStreamResolution = other.videoStreamResolution;
            this.videoStreamQuality = other.videoStreamQuality;
            this.videoStreamFps = other.videoStreamFps;
            this.videoCaptureIPPort = other.videoCaptureIPPort;
            this.videoStreamIPPort = other.videoStreamIPPort;
            this.preFrames = other.preFrames;
            this.postFrames = other.postFrames;
            this.feedTimeout = other.feedTimeout;
            this.healthTimeout = other.healthTimeout;
            this.rejectDuplicates = other.rejectDuplicates;
            this.attachedFeed = other.attachedFeed;
            this.cropTop = other.cropTop;
            this.cropBottom = other.cropBottom;
            this.cropLeft = other.cropLeft;
            this.cropRight = other.cropRight;
            this.preferMulticast = other.preferMulticast;
            this.enabled = other.enabled;
            this.streamable = other.streamable;
            this.hasLocalPalettes = other.hasLocalPalettes;
            this.cameraUUID = other.cameraUUID;
            this.gopLength = other.gopLength;
            this.h264Profile = other.h264Profile;
            this.limitBitRate = other.limitBitRate;
            this.targetBitRateKbs = other.targetBitRateKbs;
            this.encodingPriority = other.encodingPriority;
        }
        
        /**
         * Needs a non-blank capture URL, a non-blank unicast URL (whitespace-only counts as blank)
         * and a driver; the multicast URL is not required. With the defaults "" and "" the result
         * is false, even though the driver defaults to SOFTWARE_DECODE.
         */
        public boolean areURLsDefined() {
            return StringUtils.isNotBlank(videoCaptureURL) &&
                    StringUtils.isNotBlank(videoStreamUnicastURL) &&
                    captureDriver != null;
        }
        public FeedUUID getUUID() {
            return fuuid;
        }
	public String getVideoStreamUnicastURL() {
		return videoStreamUnicastURL;
	}

	public void setVideoStreamUnicastURL(String videoStreamUnicastURL) {
		this.videoStreamUnicastURL = videoStreamUnicastURL;
	}

	/**
	 * A null is stored back as "", so this getter never returns null.
	 */
	public String getVideoStreamMulticastURL() {
	    if(videoStreamMulticastURL == null)
		videoStreamMulticastURL = "";
		return videoStreamMulticastURL;
	}

	public void setVideoStreamMulticastURL(String videoStreamMulticastURL) {
		this.videoStreamMulticastURL = videoStreamMulticastURL;
	}

	public StreamDriver getCaptureDriver() {
		return captureDriver;
	}

	public void setCaptureDriver(StreamDriver captureDriver) {
		this.captureDriver = captureDriver;
	}

        /**
         * Field initializers run before either constructor body, so new instances start with these
         * defaults and the copy constructor then overwrites them.
         */
        private String description = "Feed";
        private CameraUUID cameraUUID = null;
        private String videoCaptureURL = "";
        /**
         * The field starts as DEFAULT, but getVideoCaptureResolution replaces a null with D1, not
         * DEFAULT; the stream resolution getter does the same.
         */
        private StreamResolution videoCaptureResolution = StreamResolution.DEFAULT;
        private int videoCaptureQuality = DEFAULT_QUALITY;
        private int videoCaptureFps = 8;
        private StreamDriver captureDriver = StreamDriver.SOFTWARE_DECODE;
        private String videoStreamUnicastURL = "";
        private String videoStreamMulticastURL = "";
        private StreamResolution videoStreamResolution = StreamResolution.DEFAULT;
        private int videoStreamQuality = DEFAULT_QUALITY;
        private int videoStreamFps = 30;
        private int videoCaptureIPPort = 80;
        private int videoStreamIPPort = 554;
        /**
         * dumpInfo labels these as frames "before" and "After"; by default 24 and 40.
         */
        private int preFrames = 24;
        private int postFrames = 40;
        private int feedTimeout = 5;
        private int healthTimeout = 5;
        private boolean rejectDuplicates = true;
        /**
         * Starts at the no-video-selected sentinel rather than null, and getAttachedFeed restores
         * that sentinel if the field is set to null.
         */
        private FeedUUID attachedFeed = ActorSystemConstants.noVideoSelectedFeedUUID;
        
        private int cropTop = 0;
        private int cropBottom = 0;
        private int cropLeft = 0;
        private int cropRight = 0;
        private boolean preferMulticast = false;
        private int gopLength = 30;
        private StreamEncodingProfile h264Profile = StreamEncodingProfile.BASELINE;
        private boolean limitBitRate = false;
        private int targetBitRateKbs = 1024;
        private StreamEncodingPriority encodingPriority = StreamEncodingPriority.NONE;
        
	private boolean enabled = false;
	private boolean streamable = true;
	private boolean hasLocalPalettes = false;
	
	 public CameraUUID getCameraUUID() {
		return cameraUUID;
	    }
	    public void setCameraUUID(CameraUUID cuuid) {
		this.cameraUUID = cuuid;
	    }

	public int getVideoCaptureIPPort() {
		return videoCaptureIPPort;
	}

	public void setVideoCaptureIPPort(int videoCaptureIPPort) {
		this.videoCaptureIPPort = videoCaptureIPPort;
	}

	public int getVideoStreamIPPort() {
		return videoStreamIPPort;
	}

	public void setVideoStreamIPPort(int videoStreamIPPort) {
		this.videoStreamIPPort = videoStreamIPPort;
	}

    /**
     * Produces six lines joined by the platform line separator, with no separator at the end; the
     * first line is indented four spaces and the rest six. With defaults the last two read "
     * Frames: 24 before 40 After" and " Timeouts: Health 5 sec, Feed: 5 sec ".
     */
    public String dumpInfo() {
    	StringBuilder sb = new StringBuilder();
		sb.append(enabled ? "    Enabled ":"    DISABLED")
			.append(" Streamable: ").append(streamable)
				.append(" Name: ").append(description)
				.append(" Driver: ").append(captureDriver)
				.append(" Dups: ").append(rejectDuplicates)
			.append(SystemUtils.LINE_SEPARATOR)
			.append("      ")
			.append("Capture URL: ").append(videoCaptureURL)
			.append(SystemUtils.LINE_SEPARATOR)
			.append("      ")
			.append("Unicast Stream: ").append(videoStreamUnicastURL)
			.append(SystemUtils.LINE_SEPARATOR)
			.append("      ")
				.append("Multicast Stream: ").append(videoStreamMulticastURL)
			.append(SystemUtils.LINE_SEPARATOR)
    		.append("      ")
    		.append(" Frames: ").append(preFrames).append(" before ").append(postFrames).append(" After")
    			.append(SystemUtils.LINE_SEPARATOR)
			.append("      ")
				.append(" Timeouts: Health ").append(healthTimeout).append(" sec, Feed: ").append(feedTimeout).append(" sec ");

		return sb.toString();
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getVideoCaptureURL() {
		return videoCaptureURL;
	}
	public void setVideoCaptureURL(String videoCaptureURL) {
		this.videoCaptureURL = videoCaptureURL;
	}
	public StreamResolution getVideoCaptureResolution() {
	    if(videoCaptureResolution == null)
		videoCaptureResolution = StreamResolution.D1;
		return videoCaptureResolution;
	}
	public void setVideoCaptureResolution(StreamResolution videoCaptureResolution) {
		this.videoCaptureResolution = videoCaptureResolution;
	}
	public int getVideoCaptureQuality() {
		return videoCaptureQuality;
	}
	public void setVideoCaptureQuality(int videoCaptureQuality) {
		this.videoCaptureQuality = videoCaptureQuality;
	}
	public int getVideoCaptureFps() {
		return videoCaptureFps;
	}
	public void setVideoCaptureFps(int videoCaptureFps) {
		this.videoCaptureFps = videoCaptureFps;
	}
	public StreamResolution getVideoStreamResolution() {
		if(videoStreamResolution == null)
		    videoStreamResolution = StreamResolution.D1;
		return videoStreamResolution;
	}
	public void setVideoStreamResolution(StreamResolution videoStreamResolution) {
		this.videoStreamResolution = videoStreamResolution;
	}
	public int getVideoStreamQuality() {
		return videoStreamQuality;
	}
	public void setVideoStreamQuality(int videoStreamQuality) {
		this.videoStreamQuality = videoStreamQuality;
	}
	public int getVideoStreamFps() {
		return videoStreamFps;
	}
	public void setVideoStreamFps(int videoStreamFps) {
		this.videoStreamFps = videoStreamFps;
	}
	public int getPreFrames() {
		return preFrames;
	}
	public void setPreFrames(int preFrames) {
		this.preFrames = preFrames;
	}
	public int getPostFrames() {
		return postFrames;
	}
	public void setPostFrames(int postFrames) {
		this.postFrames = postFrames;
	}
	public int getFeedTimeout() {
		return feedTimeout;
	}
	public void setFeedTimeout(int feedTimeout) {
		this.feedTimeout = feedTimeout;
	}
	public int getHealthTimeout() {
		return healthTimeout;
	}
	public void setHealthTimeout(int healthTimeout) {
		this.healthTimeout = healthTimeout;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

    public int getCropTop() {
        return cropTop;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public int getCropBottom() {
        return cropBottom;
    }

    public void setCropBottom(int cropBottom) {
        this.cropBottom = cropBottom;
    }

    public int getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public int getCropRight() {
        return cropRight;
    }

    public void setCropRight(int cropRight) {
        this.cropRight = cropRight;
    }

    public FeedUUID getAttachedFeed() {
        if(attachedFeed == null) {
            attachedFeed = ActorSystemConstants.noVideoSelectedFeedUUID;
        }
        return attachedFeed;
    }

    public void setAttachedFeed(FeedUUID attachedFeed)
    {
        this.attachedFeed = attachedFeed;
    }

    public boolean isRejectDuplicates() {
        return rejectDuplicates;
    }

    public void setRejectDuplicates(boolean rejectDuplicates) {
        this.rejectDuplicates = rejectDuplicates;
    }

    public boolean isPreferMulticast() {
        return preferMulticast;
    }

    public void setPreferMulticast(boolean preferMulticast) {
        this.preferMulticast = preferMulticast;
    }

    public boolean isStreamable() {
        return streamable;
    }

    public void setStreamable(boolean streamable) {
        this.streamable = streamable;
    }
	/**
	 * Any value below 1 is replaced by 10 and stored, not by the field default 30. Example: after
	 * setGopLength(0), getGopLength returns 10 on this call and every later one, while 1 is kept
	 * as is.
	 */
	public int getGopLength() {
	   if(gopLength < 1)
	       gopLength = 10;
        return gopLength;
    }
    public void setGopLength(int gopLength) {
        this.gopLength = gopLength;
    }
    /**
     * A null profile is stored back as BASELINE, the field's starting value; getEncodingPriority
     * does the same with NONE.
     */
    public StreamEncodingProfile getH264Profile() {
	if(h264Profile == null)
	    h264Profile = StreamEncodingProfile.BASELINE;
        return h264Profile;
    }
    public void setH264Profile(StreamEncodingProfile h264Profile) {
        this.h264Profile = h264Profile;
    }
    public boolean isLimitBitRate() {
        return limitBitRate;
    }
    public void setLimitBitRate(boolean limitBitRate) {
        this.limitBitRate = limitBitRate;
    }
    /**
     * Zero or negative values are reset to 1024 and stored, whether or not limitBitRate is set.
     * Example: after setTargetBitRateKbs(-5), the getter returns 1024.
     */
    public int getTargetBitRateKbs() {
	if(targetBitRateKbs <= 0)
	    targetBitRateKbs = 1024;
        return targetBitRateKbs;
    }
    public void setTargetBitRateKbs(int targetBitRateKbs) {
        this.targetBitRateKbs = targetBitRateKbs;
    }
    public StreamEncodingPriority getEncodingPriority() {
	if(encodingPriority == null) 
	    encodingPriority = StreamEncodingPriority.NONE;
        return encodingPriority;
    }
    public void setEncodingPriority(StreamEncodingPriority encodingPriority) {
        this.encodingPriority = encodingPriority;
    }

    public boolean hasLocalPalettes() {
        return hasLocalPalettes;
    }
    public void setHasLocalPalettes(boolean hasLocalPalettes) {
        this.hasLocalPalettes = hasLocalPalettes;
    }

}
