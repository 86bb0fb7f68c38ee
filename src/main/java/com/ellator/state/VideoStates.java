/*
 * Tracks a connected flag for each video name in a sorted concurrent map that can be filled,
 * merged from another instance, cleared and queried.
 */
package com.ellator.state;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

public class VideoStates implements Serializable {

    private static final long serialVersionUID = 2074603826;

    // indicates if videos are currently connected or not
    
    private final Map<String, Boolean> videosConnected = new ConcurrentSkipListMap<>();

    public VideoStates() {
    }

    public void clear() {
        videosConnected.clear();
    }

    /**
     * Copies the other's entries as they stand at this moment, so later puts on either object
     * leave the other unchanged.
     */
    public VideoStates(VideoStates other) {
        videosConnected.putAll(other.getVideosConnected());
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Boolean> getVideosConnected() {
        return videosConnected;
    }

    public void put(Map<String, Boolean> newStates) {
        videosConnected.putAll(newStates);
    }

    public boolean put(String videoName, boolean connected) {
        
        // A name not yet present counts as connected, so putting false for a new video reports a
        // change and putting true does not.
        boolean changed = !videosConnected.getOrDefault(videoName, true).equals(connected);

        videosConnected.put(videoName, connected);
        
        return changed;
    }

    public void put(VideoStates newStates) {
        videosConnected.putAll(newStates.getVideosConnected());
    }

    public Boolean get(String key) {
        return videosConnected.get(key);
    }
    
    public Set<String> keySet() {
        return videosConnected.keySet();
    }
}
