/*
 * Keeps named zone configurations in one map and answers lookups across them: given a contact
 * number, a sonar unit and zone, a transducer ID or a video feed, each lookup walks every zone and
 * collects the matching zones' feeds, pictures, names, rules or live-video flag. Only the feed
 * lookups by video, contact and transducer skip disabled zones; the other scans include them. Most
 * readers return an empty result or null when the map was set to null, while a few writers install
 * a new empty map first. A second map records the last alarm time per name, read with a default
 * and left out of getCopy.
 */
package com.torredor.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.torredor.FeedUUID;
import com.ellator.actorframework.ActorSystemConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ZoneManager implements Serializable{
	private static final long serialVersionUID = 1965644166L;

	/**
	 * Keys are zone names; each value is the config object passed to updateConfig, shared with
	 * that caller.
	 */
	private Map<String, ZoneConfig> zoneConfig = new HashMap<String, ZoneConfig>();
	
	/**
	 * Keyed by the string callers pass to getLastAlarmTime and setLastAlarmTime; removeZone does
	 * not drop entries here.
	 */
	private Map<String, Long> lastAlarmTime = new HashMap<String, Long>();
	
	/**
	 * Returns the given feed plus every feed sharing an enabled zone with it, without duplicates.
	 * Example: enabled A [v1,v2], enabled B [v3,v1], disabled C [v1,v4]; input v1 gives v1, v2,
	 * v3, with v2 and v3 in map iteration order. A feed in no zone still returns itself.
	 */
	public Collection<FeedUUID> getAllVideosInSameZonesAsThisVideo(FeedUUID videoUUID){
		LinkedHashSet<FeedUUID> videoFeeds = new LinkedHashSet<FeedUUID>();
		if(getZoneConfig() == null)
			return videoFeeds;
		// Null or the no-video-selected constant yields an empty set, not a set holding that
		// value.
		if(videoUUID == null || videoUUID.equals(ActorSystemConstants.noVideoSelectedFeedUUID))
			return videoFeeds;
		
		// Added first so the set starts with the queried feed, and later zones listing it do not
		// move it.
		videoFeeds.add(videoUUID);
		
		getZoneConfig().keySet()
				.stream()
				.map(name -> getZoneConfig().get(name))
				.filter(zc -> zc.isEnabled() && zc.getVideoFeeds().contains(videoUUID))
				.forEach(zc -> videoFeeds.addAll(zc.getVideoFeeds()));
		
		return videoFeeds;
	}
	
	/**
	 * Feeds from every enabled zone that lists the contact; a feed in two such zones appears twice
	 * because a List is used.
	 */
	public List<FeedUUID> getVideosForContact(int contact){
		List<FeedUUID> videoFeeds = new ArrayList<FeedUUID>();
		if(getZoneConfig() == null)
			return videoFeeds;
		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			// The int contact is boxed to Integer, so contains matches by value.
			if(zc.isEnabled() && zc.getContacts().contains(contact)) {
				videoFeeds.addAll(zc.getVideoFeeds());
			}
		}
		return videoFeeds;
	}

	/**
	 * Unlike getVideosForContact, this scans disabled zones too; pictures repeat when several
	 * matching zones list them.
	 */
	public ArrayList<String> getPicturesForSonarZone( String unitID, String zone) {
		ArrayList<String> names = new ArrayList<String>();
		if(getZoneConfig() == null)
			return names;
		
		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			
			// Both tests are needed: the unit must be a key, then its list must hold the zone; for
			// example {u1:[z1]} matches (u1,z1) but not (u2,z1) or (u1,z2).
			if(zc.getSonarZones().containsKey(unitID)) {
				if(zc.getSonarZones().get(unitID).contains(zone)) {
					names.addAll(zc.getPictures());
				}
			}
		}
		return names;
	}
	
	/**
	 * No enabled check here, so a disabled zone's feeds are still returned for a matching sonar
	 * zone.
	 */
	public List<FeedUUID> getVideosForSonarZone(String unitID, String zone){
		List<FeedUUID> videoFeeds = new ArrayList<FeedUUID>();
		if(getZoneConfig() == null)
			return videoFeeds;
		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			if(zc.getSonarZones().containsKey(unitID)) {
				if(zc.getSonarZones().get(unitID).contains(zone)) {
					videoFeeds.addAll(zc.getVideoFeeds());
				}
			}
		}
		return videoFeeds;
	}
	
	public List<FeedUUID> getVideosForTransducer(String transducer){
		List<FeedUUID> videoFeeds = new ArrayList<FeedUUID>();
		if(getZoneConfig() == null)
			return videoFeeds;
		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			if(zc.isEnabled() && zc.getSonarTransducerZones().contains(transducer)) {
					videoFeeds.addAll(zc.getVideoFeeds());
			}
		}
		return videoFeeds;
	}
	
	/**
	 * Pictures come from every zone listing the transducer, disabled or not.
	 */
	public ArrayList<String> getPicturesForTransducer(String transducer) {
		ArrayList<String> names = new ArrayList<String>();
		if(getZoneConfig() == null)
			return names;

		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			if(zc.getSonarTransducerZones().contains(transducer)) {
					names.addAll(zc.getPictures());
			}
		}
		return names;
	}

	
	/**
	 * An unknown name counts as disabled, so false does not tell a missing zone from a disabled
	 * one.
	 */
	public boolean isZoneEnabled(String zoneName) {
		if(getZoneConfig() == null)
			return false;
		if(getZoneConfig().containsKey(zoneName)) {
			return getZoneConfig().get(zoneName).isEnabled();
		}else {
			return false;
		}
	}

	/**
	 * Returns whether the name existed; an unknown name creates no zone.
	 */
	public boolean setZoneEnabled(String zoneName, boolean enabled) {
		if(getZoneConfig() == null) {
			setZoneConfig(new HashMap<String, ZoneConfig>());
		}
		if(getZoneConfig().containsKey(zoneName)) {
			getZoneConfig().get(zoneName).setEnabled(enabled);
			return true;
		}else {
			return false;
		}
	}
	
	@JsonIgnore
	public List<String> getZoneNames(){
		if(getZoneConfig() == null) {
			setZoneConfig(new HashMap<String, ZoneConfig>());
		}
		ArrayList<String>  zones = new ArrayList<String>(getZoneConfig().keySet());
		// Compares case-insensitively after trimming, treating null as empty; for example ["b", "
		// A", "C"] sorts to [" A", "b", "C"].
		Collections.sort(zones, (o1, o2) -> StringUtils.trimToEmpty(o1).compareToIgnoreCase(StringUtils.trimToEmpty(o2)));
		return zones;
	}
	/**
	 * Returns the zone's own list, not a copy, so caller changes alter the stored config; an
	 * unknown name gives null, not an empty list.
	 */
	public List<FeedUUID> getVideosForZone(String name){
		if(getZoneConfig() == null)
			return null;
		if(zoneConfig.containsKey(name))
			return getZoneConfig().get(name).getVideoFeeds();
		return null;
	}
	
	public ZoneConfig getConfigByName( String name) {
		if(getZoneConfig() == null)
			return null;
		return getZoneConfig().get(name);
	}
	
	/**
	 * Stores the caller's object, not a copy, replacing any entry under the name.
	 */
	public void updateConfig(String name, ZoneConfig zone) {
		if(getZoneConfig() == null)
			setZoneConfig(new HashMap<String, ZoneConfig>());
		if(getZoneConfig().containsKey(name))
			getZoneConfig().remove(name);
		getZoneConfig().put(name, zone);
	}
	public void removeZone(String name) {
		if(getZoneConfig() == null)
			return;
		getZoneConfig().remove(name);
	}
	
	/**
	 * Disabled zones count here, and pictures repeat when several matching zones list them.
	 */
	public ArrayList<String> getPicturesForContact(int contact){
		ArrayList<String> names = new ArrayList<String>();
		if(getZoneConfig() == null)
			return names;
		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			if(zc.getContacts().contains(contact)) {
				names.addAll(zc.getPictures());
			}
		}
		return names;
	}
	
	/**
	 * Names come in map iteration order, not sorted, and disabled zones are included.
	 */
	public ArrayList<String> getZonesForContact(int contact){
		ArrayList<String> names = new ArrayList<String>();
		if(getZoneConfig() == null)
			return names;
		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			if(zc.getContacts().contains(contact)) {
				names.add(name);
			}
		}
		return names;
	}
	
	public ArrayList<String> getZonesForSonarZone(String unitID, String zone){
		ArrayList<String> names = new ArrayList<String>();
		if(getZoneConfig() == null)
			return names;
		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			if(zc.getSonarZones().containsKey(unitID)) {
				if(zc.getSonarZones().get(unitID).contains(zone)) {
					names.add(name);
				}
			}
		}
		return names;
	}
	
	public ArrayList<String> getZonesForTransducer(String transducer){
		ArrayList<String> names = new ArrayList<String>();
		if(getZoneConfig() == null)
			return names;
		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			if(zc.getSonarTransducerZones().contains(transducer)) {
				names.add(name);
			}
		}
		return names;
	}
	
	/**
	 * Unlike getAllVideosInSameZonesAsThisVideo, disabled zones are listed too and null is matched
	 * like any other feed value.
	 */
	public ArrayList<String> getZonesForVideo(FeedUUID videoFeedUUID) {
		ArrayList<String> names = new ArrayList<String>();
		if(getZoneConfig() == null)
			return names;
		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			if(zc.getVideoFeeds().contains(videoFeedUUID)) {
				names.add(name);
			}
		}
		return names;
	}
	
	/**
	 * Each zone goes through ZoneConfig.getCopy, so the copy has new lists and maps; lastAlarmTime
	 * is not carried over, so the copy starts with no recorded alarms.
	 */
	@JsonIgnore
	public ZoneManager getCopy() {
		ZoneManager manager = new ZoneManager();
		if(getZoneConfig() != null) {
			for(String zones: getZoneConfig().keySet()) {
				manager.updateConfig(zones, getZoneConfig().get(zones).getCopy());
			}
		}
		return manager;
	}

	/**
	 * Uses String natural order, which is case-sensitive, so "Zone" sorts before "alpha"; unlike
	 * getZoneNames it neither trims nor ignores case.
	 */
	@JsonIgnore
	public Collection<String> getAllZonesNames(){
		ArrayList<String> keys = new ArrayList<>(getZoneConfig().keySet());
		Collections.sort(keys);
		return keys;
	}
	public Map<String, ZoneConfig> getZoneConfig() {
		return zoneConfig;
	}

	public void setZoneConfig(Map<String, ZoneConfig> zoneConfig) {
		this.zoneConfig = zoneConfig;
	}
	
	/**
	 * Returns the stored rule objects, one per zone that lists the contact and has a rule,
	 * disabled zones included; changing a returned rule changes the zone's.
	 */
	public ArrayList<AlarmResponsibilityRule> getRules(int contact){
		ArrayList<AlarmResponsibilityRule> rules = new ArrayList<AlarmResponsibilityRule>();
		for(String name: getZoneConfig().keySet()) {
			ZoneConfig zc = getZoneConfig().get(name);
			if(zc.getContacts().contains(contact) && zc.getAlarmResponsibilityRule() != null) {
				rules.add(zc.getAlarmResponsibilityRule());
			}
		}
		return rules;
	}
	
	/**
	 * True when any zone listing the contact has the flag set, disabled zones included; the loop
	 * runs on after a match, and an exception during the scan yields false even if an earlier zone
	 * matched.
	 */
	public boolean getIsLiveVideoAlarmIndicatorEnabled(int contact) {
		boolean ret = false;
		if(getZoneConfig() == null)
			return ret;
		try {
			for(String name: getZoneConfig().keySet()) {
				ZoneConfig zc = getZoneConfig().get(name);
				if(zc.getContacts().contains(contact) && zc.getIsLiveVideoAlarmIndicatorEnabled()) {
					ret = true;
				}
			}
		}catch(Exception ex) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Same rule keyed by sonar unit and zone: the unit must be a key and its list must hold the
	 * zone.
	 */
	public boolean getIsLiveVideoAlarmIndicatorEnabled(String unitID, String zone) {
		boolean ret = false;
		if(getZoneConfig() == null)
			return ret;
		try {
			for(String name: getZoneConfig().keySet()) {
				ZoneConfig zc = getZoneConfig().get(name);
				if(zc.getSonarZones().containsKey(unitID)) {
					if(zc.getSonarZones().get(unitID).contains(zone) && zc.getIsLiveVideoAlarmIndicatorEnabled()) {
						ret = true;
					}
				}
			}
		}catch(Exception ex) {
			ret = false;
		}
		return ret;
	}
	
	// zones without a recorded alarm report Long.MIN_VALUE
	public long getLastAlarmTime(String zc) {
		if(lastAlarmTime == null)
			lastAlarmTime = new HashMap<String, Long>();
		// Reading stores the default, so each name queried leaves an entry in the map even when
		// never set.
		if(!lastAlarmTime.containsKey(zc))
			lastAlarmTime.put(zc, Long.MIN_VALUE);
		return lastAlarmTime.get(zc);
	}
	
	/**
	 * Overwrites any earlier time for the name; later reads return it instead of Long.MIN_VALUE.
	 */
	public void setLastAlarmTime(String zc, long time) {
		if(lastAlarmTime == null)
			lastAlarmTime = new HashMap<String, Long>();
		lastAlarmTime.put(zc, time);
	}
}
