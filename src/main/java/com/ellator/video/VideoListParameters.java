/*
 * Holds the settings of a rotating video list: the feeds, the current feed, an enabled flag, the
 * seconds before moving on, and whether and for how long interruption is allowed. Several getters
 * repair values as they read them, replacing a null list or current feed and a non-positive time,
 * and they store the repaired value back into the field.
 */
package com.ellator.video;

import com.torredor.FeedUUID;
import com.ellator.actorframework.ActorSystemConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoListParameters implements Serializable, Cloneable {

	private static final long serialVersionUID = 1705007481L;

	private ArrayList<FeedUUID> videoList;
	private FeedUUID currentVideo;
	private boolean enabled;
	private int timeToNextSeconds;
	private boolean allowInterruption;
	private int timeInterruptionAllowed;
	
	public VideoListParameters(){
		videoList = new ArrayList<FeedUUID>();
		currentVideo = ActorSystemConstants.noVideoSelectedFeedUUID;
		enabled = true;
		// Defaults are 10 seconds per feed and 60 seconds of allowed interruption; when a time is
		// zero or negative, the getters fall back to 5, not to these defaults.
		timeToNextSeconds = 10;
		allowInterruption = true;
		timeInterruptionAllowed = 60;
	}

	@Override
	public VideoListParameters clone() {

		try {
			super.clone();
		} catch (CloneNotSupportedException e) {} 

		// The copy is built with setters from the raw fields, so a zero time or a null current
		// feed is copied unchanged and is only repaired when the copy's getter runs.
		// ArrayList.clone is shallow: the list is new, but the FeedUUID entries are shared.
		VideoListParameters vlp = new VideoListParameters();

		vlp.setEnabled(enabled);
		vlp.setTimeToNextSeconds(timeToNextSeconds);
		vlp.setAllowInterruption(allowInterruption);
		vlp.setTimeInterruptionAllowed(timeInterruptionAllowed);
		vlp.setCurrentVideo(currentVideo);

		vlp.setVideoList((ArrayList<FeedUUID>)videoList.clone());
		
		return vlp;
	}

	public String toString(){
		return "VideoListParameters: "
				+ "videoList=[" + listFeeds() + "] "
				+ "currentVideo=[" + currentVideo + "] "
				+ "enabled=[" + enabled + "] "
				+ "timeToNextSeconds=[" + timeToNextSeconds + "] "
				+ "allowInterruption=[" + allowInterruption + "] "
				+ "timeInteruptionAllows=[" + timeInterruptionAllowed + "]";
	}

	private String listFeeds(){
		StringBuffer buf = new StringBuffer();
		for(FeedUUID uuid : videoList){
			buf.append(uuid.toString());
			buf.append(",");
		}
		String ret = buf.toString();
		// Drops the trailing comma; an empty list gives an empty string.
		if(ret.length() > 0) ret = ret.substring(0, ret.length()-1);
		return ret;
	}

	public ArrayList<FeedUUID> getVideoList() {
		if(videoList == null) videoList = new ArrayList<FeedUUID>();
		return videoList;
	}

	public void setVideoList(ArrayList<FeedUUID> videoList) {
		this.videoList = videoList;
	}

	public int getTimeToNextSeconds() {
		if(timeToNextSeconds <= 0) timeToNextSeconds = 5;
		return timeToNextSeconds;
	}

	public void setTimeToNextSeconds(int timeToNextSeconds) {
		this.timeToNextSeconds = timeToNextSeconds;
	}

	public boolean isAllowInterruption() {
		return allowInterruption;
	}

	public void setAllowInterruption(boolean allowInterruption) {
		this.allowInterruption = allowInterruption;
	}

	public int getTimeInterruptionAllowed() {
		if(timeInterruptionAllowed <= 0) timeInterruptionAllowed = 5;
		return timeInterruptionAllowed;
	}

	public void setTimeInterruptionAllowed(int timeInterruptionAllowed) {
		this.timeInterruptionAllowed = timeInterruptionAllowed;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public FeedUUID getCurrentVideo() {
		if(currentVideo == null) currentVideo = ActorSystemConstants.noVideoSelectedFeedUUID;
		return currentVideo;
	}

	public void setCurrentVideo(FeedUUID currentVideo) {
		this.currentVideo = currentVideo;
	}

}
