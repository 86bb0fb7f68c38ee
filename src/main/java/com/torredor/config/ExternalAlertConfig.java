/*
 * Holds the settings for driving external alert outputs. These cover which alarm types may
 * trigger, waits between triggers, duress inputs and pulse width. Three lookup tables map sonar
 * zones, sonar units and hard-contact inputs to the contact indices they fire.
 * setTriggeredContactsForDevices builds those tables by inverting a contact-to-names map against
 * the unit and input names in the linked ServerConfig, so that config must be set before it runs.
 * The per-key getters create and store an empty list for an unknown key, and several getters
 * repair null or out-of-range fields when read.
 */
package com.torredor.config;

import com.torredor.sonar.biosonic.Unit;
import com.ellator.state.AlarmGroupType;
import com.ellator.state.AlarmType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExternalAlertConfig implements Serializable{
    private static final long serialVersionUID = 1601801805L;

    private boolean enabled = false;
    /**
     * Field initializers do not run during Java deserialization, so a stream without this field
     * leaves it null; getTriggerableAlarms restores the defaults in that case.
     */
    private HashMap<AlarmType, Boolean> triggerableAlarms = getDefaultTriggerTypes();
    /**
     * Keyed by a unit display name joined directly to a zone string, so "Unit4" and "B" give
     * "Unit4B".
     */
    private HashMap<String, ArrayList<Integer>> sonarContacts = new HashMap();
    private HashMap<Unit, ArrayList<Integer>> sonarHealthContacts = new HashMap();
    private HashMap<String, ArrayList<Integer>> inputContacts = new HashMap();
    /**
     * Maps an output index to the names listed for it; setOutputTriggers only merges into it and
     * never clears it.
     */
    private HashMap<Integer, ArrayList<String>> outputTriggers = new HashMap();

    private ArrayList<Integer> triggeredContacts = new ArrayList<>();
    
    private boolean enableDuressInputs = false;
    private ArrayList<Integer> duressInputs = new ArrayList<Integer>();
    private int waitTimeMinutes = 30;
    private int minMinutesBetweenTriggers = 5;
    
    private boolean alertOnStaleAlarms = false;
    private boolean alertOnNoInterface = false;
    private int triggerPulseWidth = 0;
    
    /**
     * Supplies the units and input names read by setTriggeredContactsForDevices, so it must be
     * non-null before that method is called.
     */
    private ServerConfig config;

    public ExternalAlertConfig(ServerConfig config){
        this.config = config;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public HashMap<AlarmType, Boolean> getTriggerableAlarms() {
        if (null == triggerableAlarms){
            triggerableAlarms = getDefaultTriggerTypes();
        }
        return triggerableAlarms;
    }
    public void setTriggerableAlarms(HashMap<AlarmType, Boolean> triggerableAlarms) {
        this.triggerableAlarms = triggerableAlarms;
    }
    
    /**
     * Every member of the INTRUSION group gets an entry, and it is true only when that type also
     * belongs to the CONTACT group, so intrusion types outside CONTACT start disabled.
     */
    public static HashMap<AlarmType, Boolean> getDefaultTriggerTypes(){
        HashMap<AlarmType, Boolean> map = new HashMap();
        AlarmGroupType.INTRUSION.getMembers().stream().forEach((type) -> {
            map.put(type, AlarmGroupType.CONTACT.getMembers().contains(type));
        });
        return map;
    }

    public ArrayList<Integer> getTriggeredContacts() {
        if (triggeredContacts == null){
            triggeredContacts = new ArrayList<>();
        }
        return triggeredContacts;
    }

    /**
     * Inverts devices, which maps a contact index to the names it responds to, into three
     * name-to-indices tables and replaces the stored ones. A zone matches when a list holds the
     * unit display name plus the zone, a unit's health when a list holds the bare display name,
     * and an input when a list holds its configured name. Example: devices {2: ["Pump1A",
     * "Pump1"]} with unit "Pump1" and zone "A" gives the zone table {"Pump1A": [2]} and the health
     * table {that unit: [2]}.
     */
    public void setTriggeredContactsForDevices(HashMap<Integer, ArrayList<String>> devices) {
        HashMap<String, ArrayList<Integer>> sonarContacts = new HashMap();
        for (BiosonicSonarConfig bsc : config.getBiosonicSonarConfigs()){
            for (Unit unit : bsc.getAllUnits()){
                for (String s : unit.getAllZones()){
                    Iterator it = devices.entrySet().iterator();
                    while(it.hasNext()){
                        Map.Entry pairs = (Map.Entry)it.next();
                        // If a name occurs in several units or configs, the same index is added
                        // once per occurrence, so lists can hold repeats; index order follows the
                        // iteration order of devices.
                        if (devices.get(pairs.getKey()).contains(unit.getDisplayName() + s)){
                            int key = (int) pairs.getKey();
                            ArrayList<Integer> contacts;
                            if (sonarContacts.containsKey(unit.getDisplayName() + s)){
                                contacts = sonarContacts.get(unit.getDisplayName() + s);
                            }else{
                                contacts = new ArrayList<>();
                            }
                            contacts.add(key);
                            sonarContacts.put(unit.getDisplayName() + s, contacts);
                        }
                    }
                }
            }
        }
        // Each table is replaced whole, so entries for names no longer listed disappear.
        setTriggeredContactsForUnit(sonarContacts);
        
        HashMap<Unit, ArrayList<Integer>> sonarHealthContacts = new HashMap();
        for (BiosonicSonarConfig bsc : config.getBiosonicSonarConfigs()){
            for (Unit unit : bsc.getAllUnits()){
                Iterator it = devices.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry pairs = (Map.Entry)it.next();
                    if (devices.get(pairs.getKey()).contains(unit.getDisplayName())){
                        int key = (int) pairs.getKey();
                        ArrayList<Integer> contacts;
                        if (sonarHealthContacts.containsKey(unit)){
                            contacts = sonarHealthContacts.get(unit);
                        }else{
                            contacts = new ArrayList<>();
                        }
                        contacts.add(key);
                        sonarHealthContacts.put(unit, contacts);
                    }
                }
            }
        }
        setTriggeredContactsForUnitHealth(sonarHealthContacts);
        
        HashMap<String, ArrayList<Integer>> inputContacts = new HashMap();
        Map<Integer, String> inputs = config.getInputHardContactNameMap();
        // Two input numbers with the same configured name share one list, and each adds the index
        // to it, giving repeats.
        for (Integer in : config.getInputHardContactNameMap().keySet()){
            Iterator it = devices.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry pairs = (Map.Entry)it.next();
                if (devices.get(pairs.getKey()).contains(inputs.get(in))){
                    int key = (int) pairs.getKey();
                    ArrayList<Integer> contacts;
                    if (inputContacts.containsKey(inputs.get(in))){
                        contacts = inputContacts.get(inputs.get(in));
                    }else{
                        contacts = new ArrayList<>();
                    }
                    contacts.add(key);
                    inputContacts.put(inputs.get(in), contacts);
                }
            }
        }
        setTriggeredContactsForInputs(inputContacts);
    }
    
    /**
     * Merges rather than replaces: indices in the argument overwrite their old lists, and other
     * indices keep theirs.
     */
    public void setOutputTriggers(HashMap<Integer, ArrayList<String>> outputTriggers){
        if(this.outputTriggers == null){
            this.outputTriggers = new HashMap();
        }
        this.outputTriggers.putAll(outputTriggers);
    }
    
    /**
     * Returns the stored list itself and stores an empty one for an unknown index. Changing the
     * result changes the config, and even a read adds a key.
     */
    public ArrayList<String> getOutputTriggers(int index){
        if(outputTriggers == null){
            outputTriggers = new HashMap();
        }
        if(outputTriggers.get(index) == null){
            outputTriggers.put(index, new ArrayList<>());
        }
        return outputTriggers.get(index);
    }
    
    public void setTriggeredContactsForUnit(HashMap<String, ArrayList<Integer>> sonarContacts) {
        if (this.sonarContacts == null){
            this.sonarContacts = new HashMap();
        }
        // The HashMap copy constructor makes a new map, but its lists are still the caller's.
        this.sonarContacts = new HashMap(sonarContacts);
    }
    
    /**
     * Uses the same lazy insert as getOutputTriggers; the id is a display name plus a zone, as
     * built in setTriggeredContactsForDevices.
     */
    public ArrayList<Integer> getTriggeredContactsForUnit(String id) {
        if (sonarContacts.get(id) == null)
            sonarContacts.put(id, new ArrayList<>());
        return sonarContacts.get(id);
    }
    
    public void setTriggeredContactsForUnitHealth(HashMap<Unit, ArrayList<Integer>> sonarHealthContacts) {
        if (this.sonarHealthContacts == null){
            this.sonarHealthContacts = new HashMap();
        }
        this.sonarHealthContacts = new HashMap(sonarHealthContacts);
    }
    
    /**
     * The lookup uses Unit's equals and hashCode.
     */
    public ArrayList<Integer> getTriggeredContactsForUnitHealth(Unit unit) {
        if (sonarHealthContacts.get(unit) == null)
            sonarHealthContacts.put(unit, new ArrayList<>());
        return sonarHealthContacts.get(unit);
    }
    
    public ArrayList<Integer> getTriggeredContactsForInput(String id) {
        if (inputContacts.get(id) == null)
            inputContacts.put(id, new ArrayList<>());
        return inputContacts.get(id);
    }
    
    public void setTriggeredContactsForInputs(HashMap<String, ArrayList<Integer>> inputContacts) {
        if (this.inputContacts == null){
            this.inputContacts = new HashMap();
        }
        this.inputContacts = new HashMap(inputContacts);
    }

    public void setTriggeredContacts(ArrayList<Integer> triggeredContacts) {
        this.triggeredContacts = triggeredContacts;
    }

    public int getWaitTimeMinutes() {
        // A zero or negative wait is stored back as 30, so a value below 1 from the setter lasts
        // only until the next read.
        if (waitTimeMinutes < 1)
            waitTimeMinutes = 30;
        return waitTimeMinutes;
    }

    public void setWaitTimeMinutes(int waitTimeMinutes) {
        this.waitTimeMinutes = waitTimeMinutes;
    }

    public int getMinMinutesBetweenTriggers() {
        // Zero is kept; only negative values become 5, and that value is stored.
        if (minMinutesBetweenTriggers < 0)
            minMinutesBetweenTriggers = 5;
        return minMinutesBetweenTriggers;
    }

    public void setMinMinutesBetweenTriggers(int minMinutesBetweenTriggers) {
        this.minMinutesBetweenTriggers = minMinutesBetweenTriggers;
    }

    public boolean isAlertOnNoInterface() {
        return alertOnNoInterface;
    }
    public void setAlertOnNoInterface(boolean alertOnNoInterface) {
        this.alertOnNoInterface = alertOnNoInterface;
    }

    public int getTriggerPulseWidth() {
        // Negative widths are clamped to 0 and stored.
        if (triggerPulseWidth < 0)
            triggerPulseWidth = 0;
        return triggerPulseWidth;
    }

    public void setTriggerPulseWidth(int triggerPulseWidth) {
        this.triggerPulseWidth = triggerPulseWidth;
    }

    public ArrayList<Integer> getDuressInputs() {
        if (duressInputs == null){
            duressInputs = new ArrayList();
        }
        return duressInputs;
    }

    public void setDuressInputs(ArrayList<Integer> duressInputs) {
        this.duressInputs = duressInputs;
    }

    public boolean isAlertOnStaleAlarms() {
        return alertOnStaleAlarms;
    }

    public void setAlertOnStaleAlarms(boolean alertOnStaleAlarms) {
        this.alertOnStaleAlarms = alertOnStaleAlarms;
    }

    public boolean isEnableDuressInputs() {
        return enableDuressInputs;
    }

    public void setEnableDuressInputs(boolean enableDuressInputs) {
        this.enableDuressInputs = enableDuressInputs;
    }

    public void setServerConfig(ServerConfig config) {
        this.config = config;
    }
}
