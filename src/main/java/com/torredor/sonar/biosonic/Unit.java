/*
 * Models one sonar unit: an id and display name, a map from zone id strings to zone numbers, the
 * last detection time for each zone number, the health of three unit-level components, and a list
 * of echosounders. Each echosounder is built with two transducers. getUnitZone maps an id to a
 * number, and getUnitZoneID walks the map the other way. Detection times are keyed by zone number,
 * not id. The health getters replace a null field with FullyFunctional on first read, so a
 * component never set reads as working.
 */
package com.torredor.sonar.biosonic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Unit implements Serializable {
    private static final long serialVersionUID = -1117614795L;

    String id;
    String displayName = "";
    HashMap<String, Integer> unitZones;
    HashMap<Integer,Date> zoneDetectionTime = new HashMap<Integer,Date>();

    ComponentHealthState networkSwitchHealth, powerControllerHealth, triggerHealth;
    ArrayList<Echosounder> echosounders;

    /**
     * The zones are copied into a fresh map, so later changes to the caller's map do not reach
     * this unit. A null map makes putAll throw NullPointerException.
     */
    public Unit(String passedId, String name, HashMap<String, Integer> zones, int numOfEchoSounders) {
        id = passedId;
        displayName = name;
        unitZones = new HashMap<String, Integer>();
        unitZones.putAll(zones);
        echosounders = new ArrayList<Echosounder>();
        for (int i=0;i<numOfEchoSounders;i++)
            echosounders.add(new Echosounder(2));
    }

    public String getId() {
        return id;
    }

    /**
     * A null field, whether never set or set to null through the setter, is stored as
     * FullyFunctional here and returned.
     */
    public ComponentHealthState getNetworkSwitchHealth() {
        if (networkSwitchHealth == null)
            networkSwitchHealth = ComponentHealthState.FullyFunctional;
        return networkSwitchHealth;
    }

    public ComponentHealthState getPowerControllerHealth() {
        if (powerControllerHealth == null)
            powerControllerHealth = ComponentHealthState.FullyFunctional;
        return powerControllerHealth;
    }

    public ComponentHealthState getTriggerHealth() {
        if (triggerHealth == null)
            triggerHealth = ComponentHealthState.FullyFunctional;
        return triggerHealth;
    }

    public void setNetworkSwitchHealth(ComponentHealthState s) {
        networkSwitchHealth = s;
    }

    public void setPowerControllerHealth(ComponentHealthState s) {
        powerControllerHealth = s;
    }

    public void setTriggerHealth(ComponentHealthState s) {
        triggerHealth = s;
    }

    public void addUnitZone(String zoneID, int zoneNum) {
        unitZones.put(zoneID,zoneNum);
    }

    public void removeUnitZone(String zoneID) {
        unitZones.remove(zoneID);
    }

    /**
     * An unknown key makes get return null, so intValue throws NullPointerException.
     */
    public int getUnitZone(String key) {
        return unitZones.get(key).intValue();
    }

    /**
     * This is a linear scan of the ids. If several ids share one number, HashMap iteration order
     * decides which id is returned. It returns null when no id matches.
     */
    public String getUnitZoneID(int value) {
        for (String k : unitZones.keySet()) {
            if (unitZones.get(k).intValue() == value)
                return k;
        }
        return null;
    }

    /**
     * An index past the end gives null, but a negative index throws from ArrayList.
     */
    public Echosounder getEchosounder(int index) {
        if (index < echosounders.size())
            return echosounders.get(index);
        return null;
    }

    public Date getZoneDetectionTime(int zone) {
        return zoneDetectionTime.get(zone);
    }

    public void updateZoneDetectionTime(int zone, Date t) {
        zoneDetectionTime.put(zone,t);
    }

    /**
     * This sorts a copy, ignoring case. For example, ids "b", "A", "c" come back as "A", "b", "c",
     * and the stored map is unaffected.
     */
    public ArrayList<String> getAllZones() {
        ArrayList<String> l = new ArrayList<>(unitZones.keySet());
        l.sort(String::compareToIgnoreCase);
        return l;
    }

    /**
     * Returns the live map, so changes made through it alter this unit's zones.
     */
    public HashMap<String,Integer> getZones() {
        return unitZones;
    }

    public ArrayList<Echosounder> getEchosounders() {
        return echosounders;
    }

    public void setUnitID(String unitID) {
        id = unitID;
    }

    /**
     * Replaces the whole list with fresh two-transducer echosounders, discarding all earlier
     * health and location data.
     */
    public void setEchosounders(int numOfEchoSounders) {
        echosounders = new ArrayList<Echosounder>();
        for (int i=0;i<numOfEchoSounders;i++)
            echosounders.add(new Echosounder(2));
    }

    /**
     * Clears and refills the existing map instead of replacing it, so any reference taken from
     * getZones sees the new contents.
     */
    public void setZones(HashMap<String, Integer> zones) {
        unitZones.clear();
        unitZones.putAll(zones);
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getDisplayName() {
        return displayName;
    }
}
