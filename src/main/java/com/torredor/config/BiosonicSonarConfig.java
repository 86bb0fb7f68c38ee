/*
 * Keeps a device's sonar units in a map keyed by unit id, along with a component health state, on
 * top of the settings inherited from UGSConfig. Zone changes go to the stored Unit only when its
 * key is present, so unknown unit ids are ignored silently. The health getter falls back to
 * FullyFunctional whenever the field is null.
 */
package com.torredor.config;

import com.torredor.sonar.biosonic.ComponentHealthState;
import com.torredor.sonar.biosonic.Unit;

import java.util.Collection;
import java.util.HashMap;

public class BiosonicSonarConfig extends UGSConfig {
	private HashMap<String, Unit> units;
	private ComponentHealthState health;

	public BiosonicSonarConfig() {
		super();
		this.units = new HashMap<>();
		this.health = ComponentHealthState.FullyFunctional;
	}

	public void addUnit(String id, String name,
			HashMap<String, Integer> unitZones, int numOfEchoSounders) {
		units.put(id, new Unit(id, name, unitZones, numOfEchoSounders));
	}

	public Unit getUnit(String unitID) {
		return units.get(unitID);
	}

	/**
	 * Inserts or replaces under the given key, and nothing checks that the key matches
	 * unit.getId().
	 */
	public void updateUnit(String unitID, Unit unit) {
		units.put(unitID, unit);
	}

	public void addUnitZone(String unitID, String zoneID, int zoneNum) {
		if(units.containsKey(unitID))
			units.get(unitID).addUnitZone(zoneID, zoneNum);
	}

	public void removeUnitZone(String unitID, String zoneID) {
		if(units.containsKey(unitID))
			units.get(unitID).removeUnitZone(zoneID);
	}

	/**
	 * Returns the HashMap's live values view, so removing through it also removes units from this
	 * config.
	 */
	public Collection<Unit> getAllUnits() {
		return units.values();
	}

	public void removeUnit(String unitID) {
		units.remove(unitID);
	}

	/**
	 * Compares each stored Unit's own id, not the map key, so it can still find a unit stored
	 * under a different key by updateUnit; it returns null when nothing matches.
	 */
	public Unit getUnitForId(String id) {
		for (Unit unit : units.values()) {
			if (unit.getId().equals(id)) {
				return unit;
			}
		}
		return null;
	}

	public void setHealthState(ComponentHealthState health) {
		this.health = health;
	}
	
	public ComponentHealthState getHealthState() {
		if (this.health == null) {
			this.health = ComponentHealthState.FullyFunctional;
		}
		return this.health;
	}
}
