/*
 * Tracks the health of one digitizer and a set of transducers. Each transducer has a health state
 * and a position, kept at the same index in two parallel lists. The constructor and addTransducer
 * grow both lists together, and removeTransducer shrinks both, so one index names the same
 * transducer in each list.
 */
package com.torredor.sonar.biosonic;

import com.torredor.latlon.LatLon;

import java.io.Serializable;
import java.util.ArrayList;

public class Echosounder implements Serializable {
    private static final long serialVersionUID = -1117614796L;

    ComponentHealthState digitizerHealth;
    ArrayList<ComponentHealthState> transducersHealth = new ArrayList<ComponentHealthState>();
    ArrayList<LatLon> transducerLocations = new ArrayList<LatLon>();

    /**
     * Every initial transducer starts FullyFunctional at LatLon.ZERO, so new Echosounder(2) yields
     * two such entries in each list.
     */
    public Echosounder(int numOfTransducers) {
        for (int i=0;i<numOfTransducers;i++) {
            transducersHealth.add(ComponentHealthState.FullyFunctional);
            transducerLocations.add(LatLon.ZERO);
        }
        digitizerHealth = ComponentHealthState.FullyFunctional;
    }

    public void updateDigitizerHealth(ComponentHealthState h) {
        digitizerHealth = h;
    }

    public ComponentHealthState getDigitizerHealth() {
        return digitizerHealth;
    }

    /**
     * Transducers added later start as Unknown rather than FullyFunctional.
     */
    public void addTransducer() {
        transducersHealth.add(ComponentHealthState.Unknown);
        transducerLocations.add(LatLon.ZERO);
    }

    public void removeTransducer(int index) {
        transducersHealth.remove(index);
        transducerLocations.remove(index);
    }

    /**
     * Only the upper bound is checked: an index at or past size is ignored here and gives null
     * from getTransducerHealth, while a negative index reaches ArrayList and throws.
     */
    public void updateTransducerHealth(int index, ComponentHealthState h) {
        if (index < transducersHealth.size())
            transducersHealth.set(index,h);
    }

    public ComponentHealthState getTransducerHealth(int index) {
        if (index < transducersHealth.size())
            return transducersHealth.get(index);
        return null;
    }

    /**
     * There is no bounds check here, so an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void updateTransducerLocation(int index, LatLon l) {
        transducerLocations.set(index,l);
    }

    public LatLon getTransducerLocation(int index) {
        return transducerLocations.get(index);
    }

    public ArrayList<ComponentHealthState> getTransducers() {
        return transducersHealth;
    }
}
