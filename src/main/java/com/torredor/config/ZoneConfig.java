/*
 * Holds one zone's settings: an enabled flag, video feeds, contact numbers and names, picture
 * names, sonar zones per unit, transducer IDs, an optional alarm responsibility rule, a live-video
 * indicator flag and a realarm time. Every collection getter and add method first replaces a null
 * field with a new empty collection, so callers get a usable collection even after a setter stored
 * null. Setters keep the caller's collection itself, while getCopy builds new lists and a new map,
 * so edits to a copy's collections leave the source untouched. The class is Serializable, and
 * Jackson annotations mark members to leave out of JSON.
 */
package com.torredor.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.torredor.FeedUUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ZoneConfig implements Serializable{
	private static final long serialVersionUID = -803678198L;
	
	/**
	 * New zones start enabled; in ZoneManager only the lookups that test isEnabled skip a zone set
	 * to false.
	 */
	private boolean enabled = true;
	
	private ArrayList<FeedUUID> videoFeeds = new ArrayList<FeedUUID>();
	
	/**
	 * contacts and contactNames are separate lists; nothing here keeps them the same length or
	 * aligned by index.
	 */
	private ArrayList<Integer> contacts = new ArrayList<Integer>();
	private ArrayList<String> contactNames = new ArrayList<String>();

	private ArrayList<String> pictures = new ArrayList<String>();

	private AlarmResponsibilityRule rule = null;

	private boolean isLiveVideoAlarmIndicatorEnabled = false;
	
	/**
	 * Maps a unit ID to the zone IDs on that unit that belong to this zone; a list may repeat an
	 * ID because addSonarZone does not check for duplicates.
	 */
	private HashMap<String, ArrayList<String>> sonarZones = new HashMap<String, ArrayList<String>>();
	private ArrayList<String> sonarTransducerZones = new ArrayList<>();
	
	private long realarmTime = 0;
	
	
	@JsonIgnore
	public ZoneConfig getCopy() {
		ZoneConfig zc = new ZoneConfig();
		
		zc.setEnabled(enabled);
		
		// Each list is new but holds the same element objects, so a FeedUUID stays shared between
		// source and copy.
		zc.setContacts(new ArrayList<>(getContacts()));
		zc.setContactNames(new ArrayList<>(getContactNames()));
		zc.setVideoFeeds(new ArrayList<>(getVideoFeeds()));
		zc.setPictures(new ArrayList<>(getPictures()));
		// Goes through setAlarmResponsibilityRule, so the copy gets a new rule built from
		// operators and assess time limit with both flags false, or keeps null when this rule is
		// null.
		zc.setAlarmResponsibilityRule(rule);
		zc.setIsLiveVideoAlarmIndicatorEnabled(isLiveVideoAlarmIndicatorEnabled);
		HashMap<String, ArrayList<String>> sonarCopy = new HashMap<String, ArrayList<String>>();
		// Copies each unit's list on its own and keeps a null value as null, so adding to a unit's
		// list in the copy leaves the source unchanged.
		getSonarZones().forEach((unitID, zones) -> sonarCopy.put(unitID, zones == null ? null : new ArrayList<>(zones)));
		zc.setSonarZones(sonarCopy);
		zc.setSonarTransducerZones(new ArrayList<>(getSonarTransducerZones()));
		
		zc.setRealarmTime(realarmTime);
		
		return zc;
	}
	public ArrayList<FeedUUID> getVideoFeeds() {
		// A null field, as a setter may leave, becomes an empty list stored back in the field, so
		// later adds go into the list returned here.
		if(videoFeeds == null)
			videoFeeds = new ArrayList<FeedUUID>();
		return videoFeeds;
	}

	public void setVideoFeeds(ArrayList<FeedUUID> videoFeeds) {
		this.videoFeeds = videoFeeds;
	}

	public ArrayList<Integer> getContacts() {
		if(contacts == null)
			contacts = new ArrayList<Integer>();
		return contacts;
	}

	public void setContacts(ArrayList<Integer> contacts) {
		this.contacts = contacts;
	}

	public ArrayList<String> getContactNames() {
		if(contactNames == null)
			contactNames = new ArrayList<String>();
		return contactNames;
	}

	public void setContactNames(ArrayList<String> contactNames) {
		this.contactNames = contactNames;
	}

	public void addVideo(FeedUUID feedUUID) {
		if(videoFeeds == null)
			videoFeeds = new ArrayList<>();
		// No duplicate check: adding a feed twice stores it twice, and ZoneManager's list lookups
		// then return it twice.
		videoFeeds.add(feedUUID);
	}
	public void addContact( int contact) {
		if(contacts == null)
			contacts = new ArrayList<Integer>();
		contacts.add(contact);
	}

	public void addContactName( String contactName) {
		if(contactNames == null)
			contactNames = new ArrayList<String>();
		contactNames.add(contactName);
	}

	public void addPicture( String picture) {
		if(pictures == null)
			pictures = new ArrayList<String>();
		pictures.add(picture);
	}

	public void addSonarZone(String unitID, String zoneID) {
		if(sonarZones == null)
			sonarZones = new HashMap<String, ArrayList<String>>();
		
		// The first zone for a unit creates its list; for example addSonarZone("u1","z1") then
		// addSonarZone("u1","z2") gives {u1:[z1,z2]}.
		if(sonarZones.containsKey(unitID)) {
			sonarZones.get(unitID).add(zoneID);
		}else {
			sonarZones.put(unitID, new ArrayList<String>());
			sonarZones.get(unitID).add(zoneID);
		}
	}

	public HashMap<String, ArrayList<String>> getSonarZones() {
		if(sonarZones == null)
			sonarZones = new HashMap<String, ArrayList<String>>();
		return sonarZones;
	}

	public void setSonarZones(HashMap<String, ArrayList<String>> sonarZones) {
		this.sonarZones = sonarZones;
	}

	public void addSonarTransducerZone(String sonarTransducerID) {
		if(sonarTransducerZones == null)
			sonarTransducerZones = new ArrayList<>();
		sonarTransducerZones.add(sonarTransducerID);
	}
	public void setSonarTransducerZones(ArrayList<String> sonarTransducerZones) {
		this.sonarTransducerZones = sonarTransducerZones;
	}
	public ArrayList<String> getSonarTransducerZones() {
		if(sonarTransducerZones == null)
			sonarTransducerZones = new ArrayList<>();
		return sonarTransducerZones;
	}


	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public ArrayList<String> getPictures() {
		if(pictures == null)
			pictures = new ArrayList<String>();
		return pictures;
	}

	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
	}
	// stores a fresh rule with only operators and assess time limit carried over
	public void setAlarmResponsibilityRule(AlarmResponsibilityRule rule) {
		// A null argument leaves the current rule in place, so this setter cannot clear a rule.
		if(rule != null)
			this.rule = new AlarmResponsibilityRule(rule.getOperators(), rule.getAssessTimeLimit(), false, false);
	}
	public AlarmResponsibilityRule getAlarmResponsibilityRule() {
		return rule;
	}
	public void setIsLiveVideoAlarmIndicatorEnabled(boolean enabled) {
		isLiveVideoAlarmIndicatorEnabled = enabled;
	}
	public boolean getIsLiveVideoAlarmIndicatorEnabled() {
		return isLiveVideoAlarmIndicatorEnabled;
	}
	
	public long getRealarmTime() {
		return realarmTime;
	}
	public void setRealarmTime(long realarmTime) {
		this.realarmTime = realarmTime;
	}
}
