/*
 * Keeps contact states keyed by integer in a TreeMap, so keys iterate in ascending order. Callers
 * merge in plain maps or whole instances with put, and getOrCreate fills a missing key with a
 * SECURE, non-constant state. getContactStates and keySet return the live map and its key view, so
 * changes made through them alter this object.
 */
package com.ellator.state;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ContactStates implements Serializable {
    
    private static final long serialVersionUID = 797101279L;

    private final Map<Integer, ContactState> contactStates = new TreeMap<>();
    
    public ContactStates() {
        //Do Nothing
    }
    
    public void clear() {
        contactStates.clear();
    }
    
    public ContactStates(ContactStates newStates) {
        contactStates.putAll(newStates.getContactStates());
    }
    
    public Map<Integer, ContactState> getContactStates() {
        return contactStates;
    }
    
    public void put(Map<Integer, ContactState> newStates) {
        contactStates.putAll(newStates);
    }
    
    public void put(ContactStates newStates) {
        contactStates.putAll(newStates.getContactStates());
    }
    
    public ContactState getOrCreate(Integer key) {
        ContactState toRet = get(key);
        // A missing key, or one mapped to null, gets a new default entry; later calls return that
        // same object.
        if (toRet == null) {
            toRet = new ContactState(AlarmState.SECURE, false);
            contactStates.put(key, toRet);
        }

        return toRet;
    }
    
    public void put(Integer key, AlarmState alarmState, boolean isConstant) {
        contactStates.put(key, new ContactState(alarmState, isConstant));
    }
    
    public ContactState get(Integer key) {
        return contactStates.get(key);
    }
    
    public Set<Integer> keySet() {
        return contactStates.keySet();
    }
    
}
