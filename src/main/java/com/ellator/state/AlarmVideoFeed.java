/*
 * Describes one camera feed attached to an alarm: its id, names, video directory, PTZ flag, frame
 * rate, alarm frame and total frame count. Instances are immutable and sort by feed name, ignoring
 * case.
 */
package com.ellator.state;

import com.torredor.FeedUUID;

import java.io.Serializable;

public class AlarmVideoFeed implements Serializable, Comparable<AlarmVideoFeed> {
	
	private static final long serialVersionUID = -1248214396L;
	private final FeedUUID videoFeedUUID;
	private final String videoFeedName;
	private final String videoSimpleName;
	private final String alarmVideoDirectory;
	private final int frameRate;
	private final boolean ptz;
	private final int alarmFrame;
	private final int totalFrames;


	public AlarmVideoFeed(	FeedUUID videoFeedUUID, 
							String videoFeedName, 
							String videoSimpleName, 
							String alarmVideoDirectory, 
							boolean isPTZ,
							int frameRate,
							int alarmFrame,
							int totalFrames) {
		super();
		this.videoFeedUUID = videoFeedUUID;
		this.alarmVideoDirectory = alarmVideoDirectory;
		this.ptz = isPTZ;
		this.videoFeedName = videoFeedName;
		this.videoSimpleName = videoSimpleName;
		this.frameRate = frameRate;
		this.alarmFrame = alarmFrame;
		this.totalFrames = totalFrames;
	}

	public FeedUUID getVideoFeedUUID() {
		return videoFeedUUID;
	}

	public String getAlarmVideoDirectory() {
		return alarmVideoDirectory;
	}

	public boolean isPtz() {
		return ptz;
	}

	public String getVideoFeedName() {
		return videoFeedName;
	}

	public String getFilteredVideoFeedName() {
		// Returns the text after the first double underscore, trimmed, so "Lobby__ Door Cam" gives
		// "Door Cam"; a name without "__" comes back unchanged.
		int index = this.videoFeedName.indexOf("__");
		if (index < 0) {
			return this.videoFeedName;
		}
		return this.videoFeedName.substring(index + 2).trim();
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getAlarmFrame() {
		return alarmFrame;
	}
	
	public int getTotalFrames() {
		// Never reports fewer frames than the alarm frame: totalFrames 100 with alarmFrame 150
		// gives 150.
		return totalFrames > alarmFrame ? totalFrames : alarmFrame;
	}
	
	/*
	 * sort by videoFeedName
	 */
	@Override
	public int compareTo(AlarmVideoFeed o) {
		// A null argument sorts after this feed, and a feed with a null name sorts after every
		// named feed.
		if( o == null ) return -1;
		if( o.getVideoFeedName() == null ) return videoFeedName == null ? 0 : -1;
		if( videoFeedName == null ) return 1;
		return videoFeedName.compareToIgnoreCase(o.getVideoFeedName());
	}

	public String getVideoSimpleName() {
		return videoSimpleName;
	}

}
