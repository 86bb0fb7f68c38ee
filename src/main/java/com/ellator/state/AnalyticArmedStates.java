/*
 * Keeps an armed flag for each analytic name in a map sorted by name, with bulk merge methods and
 * a single put that reports whether the flag changed.
 */
package com.ellator.state;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AnalyticArmedStates  implements Serializable {

    private static final long serialVersionUID = 1856229682L;
	private final Map<String, Boolean> analyticArmedStates;

    public AnalyticArmedStates() {
        analyticArmedStates = new TreeMap<>();
    }

    public AnalyticArmedStates(AnalyticArmedStates other) {
        this.analyticArmedStates = new TreeMap<>();
        this.analyticArmedStates.putAll(other.getArmedStates());
    }
    
    public void clear() {
        analyticArmedStates.clear();
    }

    /**
     * Returns the live map, so a caller's changes alter this object.
     */
    public Map<String, Boolean> getArmedStates() {
        return analyticArmedStates;
    }

    public void put(Map<String, Boolean> newStates) {
        analyticArmedStates.putAll(newStates);
    }
    
    public boolean put(String analyticName, Boolean armed) {
        // An analytic absent from the map counts as armed, so first storing false reports a change
        // and first storing true does not.
        boolean changed = (analyticArmedStates.getOrDefault(analyticName, true).booleanValue() != armed.booleanValue());
        analyticArmedStates.put(analyticName, armed);
        return changed;
    }
    
    /**
     * Merges the entries, overwriting flags for names already present and keeping all other names.
     */
    public void put(AnalyticArmedStates newStates) {
        analyticArmedStates.putAll(newStates.getArmedStates());
    }

    public Boolean get(String analyticName) {
        return analyticArmedStates.get(analyticName);
    }

    public Set<String> keySet() {
        return analyticArmedStates.keySet();
    }

}
