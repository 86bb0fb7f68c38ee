/*
 * Keeps hard contact settings in two maps, one keyed by global contact number and one keyed by a
 * contact's full name. Lookups by number go through prepareContact, which adds a default
 * HardContactConfig on first use, so number-based reads never find a missing entry. setupSettings
 * places a device's contacts on a run of global numbers starting at a given offset and stores a
 * snapshot of each under its full name; newInstance copies a manager by replaying its contacts
 * through setState.
 */
package com.torredor.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This is a custom data class for holding hard contact configurations and the
 * per-device contact settings.
 */
public class HardContactManager implements Serializable
{

  private static final long serialVersionUID = 2248500837585340023L;

  private boolean usePowerSupplyContact = false;
  private int powerSupplyContact = 7;
  /**
   * Global contact number to its config; entries are added lazily by prepareContact or directly by
   * setContact.
   */
  private HashMap<Integer, HardContactConfig> hardContacts = new HashMap<Integer, HardContactConfig>();
  private HashMap<String, HardContactConfig> hardContactSettings = new HashMap<String, HardContactConfig>();

  /**
   * Adds a fresh default config when the number is absent; every number-based getter calls this
   * first, so asking about an unknown contact also adds it to the map.
   */
  private void prepareContact(int contact)
  {
    if (getHardContacts() == null)
      setHardContacts(new HashMap<Integer, HardContactConfig>());

    if (!hardContacts.containsKey(contact))
    {
      HardContactConfig hc = new HardContactConfig();
      getHardContacts().put(contact, hc);
    }
  }

  public void setSettings(String name, HardContactConfig config)
  {
    hardContactSettings.put(name, config);
  }

  public HashMap<String, HardContactConfig> getSettings()
  {
    if (hardContactSettings == null)
    {
      hardContactSettings = new HashMap<String, HardContactConfig>();
    }
    return hardContactSettings;
  }

  @JsonIgnore
  public Collection<Integer> getDefinedContacts()
  {
    return getHardContacts().keySet();
  }

  @JsonIgnore
  public String getName(int contact)
  {
    prepareContact(contact);
    return getHardContacts().get(contact).getName(contact);
  }

  @JsonIgnore
  public boolean getIfContactEnabled(int contact)
  {
    prepareContact(contact);
    return getHardContacts().get(contact).getIfContactEnabled();
  }

  @JsonIgnore
  public boolean getIfVideoEnabled(int contact)
  {
    prepareContact(contact);
    return getHardContacts().get(contact).getIfVideoEnabled();
  }

  @JsonIgnore
  public boolean getIfPriorityAlarm(int contact)
  {
    prepareContact(contact);
    return getHardContacts().get(contact).getIfPriorityAlarm();
  }

  @JsonIgnore
  public HardContactConfig getContactObject(int contact)
  {
    prepareContact(contact);
    return getHardContacts().get(contact);
  }

  public void setContact(int contact, HardContactConfig hc)
  {
    getHardContacts().put(contact, hc);
  }

  /**
   * Applies a partial update: each argument left null keeps the current value, so a caller can
   * change one flag without touching the rest.
   */
  public void setState(int contact, String name, Boolean isContactEnabled, Boolean isVideoEnabled,
          Boolean isPriorityAlarm)
  {
    prepareContact(contact);

    if (name != null)
      getHardContacts().get(contact).setName(name);
    if (isContactEnabled != null)
      getHardContacts().get(contact).setContactEnabled(isContactEnabled);
    if (isVideoEnabled != null)
      getHardContacts().get(contact).setVideoEnabled(isVideoEnabled);
    if (isPriorityAlarm != null)
      getHardContacts().get(contact).setPriorityAlarm(isPriorityAlarm);
  }

  public void setState(int contact, String name, Boolean isContactEnabled, Boolean isVideoEnabled,
          Boolean isPriorityAlarm, String deviceName)
  {
    prepareContact(contact);

    if (name != null)
      getHardContacts().get(contact).setName(name);
    if (isContactEnabled != null)
      getHardContacts().get(contact).setContactEnabled(isContactEnabled);
    if (isVideoEnabled != null)
      getHardContacts().get(contact).setVideoEnabled(isVideoEnabled);
    if (isPriorityAlarm != null)
      getHardContacts().get(contact).setPriorityAlarm(isPriorityAlarm);
    if (deviceName != null)
      getHardContacts().get(contact).setContactDeviceName(deviceName);
  }

  /**
   * The copy's numbered contacts are new objects built through setState, but its settings map gets
   * hcm's own contact objects keyed by their device names, and hcm's existing settings map is not
   * carried over.
   */
  public static HardContactManager newInstance(HardContactManager hcm)
  {
    HardContactManager ret = new HardContactManager();
    ret.setUsePowerSupplyContact(hcm.isUsePowerSupplyContact());
    ret.setPowerSupplyContact(hcm.getPowerSupplyContact());

    Set<Integer> set = hcm.getHardContacts().keySet();
    Iterator<Integer> it = set.iterator();
    // Every key already exists in hcm, so getContactObject adds nothing and the iteration over its
    // key set is not disturbed.
    while (it.hasNext())
    {
      Integer i = it.next();
      ret.setState(i.intValue(), hcm.getContactObject(i.intValue()).getName(i.intValue()),
              hcm.getContactObject(i.intValue()).getIfContactEnabled(),
              hcm.getContactObject(i.intValue()).getIfVideoEnabled(),
              hcm.getContactObject(i.intValue()).getIfPriorityAlarm(),
              hcm.getContactObject(i.intValue()).getContactDeviceName());
      ret.getSettings().put(hcm.getContactObject(i).getContactDeviceName(), hcm.getContactObject(i));
    }
    return ret;
  }

  public void clearAssociations()
  {
    // Only the number-keyed map is emptied; the name-keyed settings stay.
    getHardContacts().clear();
  }

  /**
   * JSONization Getters and Setters
   */
  public boolean isUsePowerSupplyContact()
  {
    return usePowerSupplyContact;
  }

  public void setUsePowerSupplyContact(boolean usePowerSupplyContact)
  {
    this.usePowerSupplyContact = usePowerSupplyContact;
  }

  public int getPowerSupplyContact()
  {
    return powerSupplyContact;
  }

  public void setPowerSupplyContact(int powerSupplyContact)
  {
    this.powerSupplyContact = powerSupplyContact;
  }

  public HashMap<Integer, HardContactConfig> getHardContacts()
  {
    return hardContacts;
  }

  public void setHardContacts(HashMap<Integer, HardContactConfig> hardContacts)
  {
    this.hardContacts = hardContacts;
  }

  /**
   * Stores the settings for the given device into the settings hash map
   * @param hcdc the HardContactDeviceConfig object to use
   * @param contactNum the contact index at which the device's contacts start
   */
  public void setupSettings(HardContactDeviceConfig hcdc, int contactNum)
  {
    // Device contact i becomes global contact i + contactNum, with i following the device's order
    // of digital inputs, analog inputs, digital outputs, then analog outputs. For example, with
    // contactNum 8, device name North and first contact Gate, global contact 8 gets device name
    // "North-Gate 0".
    for (int i = 0; i < hcdc.getNumContacts(); ++i)
    {
      String fullContactName = hcdc.getName() + "-" + hcdc.getContactNames(i) + " " + i;
      // getContactObject creates the entry if missing, which is why the get calls below can rely
      // on it being present.
      this.getContactObject(i + contactNum).setContactDeviceName(fullContactName);

      // A separate object holding copies of the current values, so later changes to the numbered
      // contact do not show in the settings entry; its name is read with the device-local index i.
      HardContactConfig hcc = new HardContactConfig();
      hcc.setName(this.getHardContacts().get(i + contactNum).getName(i));
      hcc.setContactDeviceName(this.getHardContacts().get(i + contactNum).getContactDeviceName());
      hcc.setPriorityAlarm(this.getHardContacts().get(i + contactNum).getIfPriorityAlarm());
      hcc.setVideoEnabled(this.getHardContacts().get(i + contactNum).getIfVideoEnabled());
      hcc.setContactEnabled(this.getHardContacts().get(i + contactNum).getIfContactEnabled());
      this.getSettings().put(fullContactName, hcc);
    }
  }

}
