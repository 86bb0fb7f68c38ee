/*
 * Keeps a copy of a collection of active state names; a null input stays null and counts as empty.
 */
package com.ellator.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SystemStates implements Serializable {
    private static final long serialVersionUID = 1004122830;
    
    private Collection<String> activeStates;
    
    public SystemStates(Collection<String> activeStates) {
        // Copying detaches this object from the caller's collection. If the copy throws, as it
        // does on null, the argument itself is kept.
        try {
            this.activeStates = new ArrayList<>(activeStates);
        } catch (Exception e) {
            this.activeStates = activeStates;
        }
    }

    public Collection<String> getActiveStates() {
        return activeStates;
    }
    
    public boolean isEmpty() {
        return (activeStates == null) ? true : activeStates.isEmpty();
    }

}
