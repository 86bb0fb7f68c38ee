package com.torredor.config;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.SystemUtils;

/**
 *This class is used to hold configuration data associated with the various types of Contact Devices
 *It can be configured via the provided getters and setters.
 *
 */
public class HardContactDeviceConfig implements Serializable 
{
  
  private static final long serialVersionUID = 524401959L;

  private HardContactDeviceType type = HardContactDeviceType.NONE; // The type of hard contact device this instance holds
  private String ipAddress;
  private String name = ""; // Text name of the input device
  private byte[] password;
  private int port = 502;
  private int pollingRate = 100;
  private int bounceCount = 0;
  private ArrayList<DigitalHardContactConfig> digitalContacts;
  private ArrayList<AnalogHardContactConfig> analogContacts;
  
  private ArrayList<DigitalOutputHardContactConfig> digitalOutputContacts;
  private ArrayList<AnalogOutputHardContactConfig> analogOutputContacts;
  
  private boolean enabled = false;
  
  private ArrayList<HardContactPanelConfig> panels;
  private int pollSize = 16;

  /**
   * This setting indicates if APOLLO ALM devices shall trigger SECURE alarms when TAMPER alarms are cleared.
   * This prevents a situation of having a TAMPER alarm occur, which permanently disables a contact unless
   * a SECURE or TAMPER ALARM is triggered to clear the device's internal latching mechanism.
   */
  private boolean alarmTamperToSecure = false;
  
  /**
   * When set, this property indicates if alarm thresholds shall be set for all panels.
   */
  private boolean initAlarmThresholds = false;

  /**
   * Finds the hard contact config with the given panel information
   *@param panelNum the desired panel number
   *@param panelPort the desired panel port id
   *@return the digital contact associated with the panel 
   *information if it is found, NULL otherwise.
   */
  public DigitalHardContactConfig getDigitalConfigByPortInfo(final int panelNum, final int panelPort)
  {
    // Only the digital inputs are searched. If two contacts share a panel number and port, the
    // first one in the list wins. A list that was never set returns null without creating one.
    DigitalHardContactConfig dhcc = null;
    if(digitalContacts == null)
      return dhcc;
    for(DigitalHardContactConfig d : digitalContacts)
    {
      if(d.getPanelNumber() == panelNum && d.getPanelPort() == panelPort)
      {
        dhcc = d;
        break;
      }
    }
    return dhcc;
  }
  
  /**
   * @return the IPAddress
   */
  public String getIPAddress() 
  {  
    // A null address is replaced with an empty string and stored, so callers never receive null
    // here.
    if(this.ipAddress == null)
      this.ipAddress = "";
    return ipAddress;
  }

  /**
   * @param IPAddress the IPAddress to set
   */
  public void setIPAddress(final String IPAddress) 
  {
    this.ipAddress = IPAddress;
  }

  /**
   * @return the port
   */
  public int getPort()
  {
    return port;
  }

  /**
   * @param port the port to set
   */
  public void setPort(final int port)
  {
    this.port = port;
  }
  
  /**
   * Used for info dumps
   * @return string representation of contents of class
   */
  public String dumpInfo()
  {
    StringBuilder sb = new StringBuilder();
    // Reads the field directly, so an address never read through getIPAddress prints as null.
    sb.append(" IP Address: ").append(ipAddress);
    sb.append(" Port: ").append(port).append(SystemUtils.LINE_SEPARATOR);
    return sb.toString();
  }
  
  /**
   * Returns the total number of contacts configured in this device
   * @return the number of contacts on this device
   */
  public int getNumContacts()
  {
    // Lists that were never set count as zero. The index-based methods below use the same order:
    // digitals, analogs, digital outputs, then analog outputs.
    int total = 0;
    if(this.digitalContacts != null)
      total += this.digitalContacts.size();
    
    if(this.analogContacts != null)
      total += this.analogContacts.size();
    
    if(this.digitalOutputContacts != null)
      total += this.digitalOutputContacts.size();
    
    if(this.analogOutputContacts != null)
      total += this.analogOutputContacts.size();
    
    return total;
  }
  
  /**
   * Returns the name of a contact in this device
   * @param index the index of the contact to be found
   * @return the name of the contact at the given index
   */
  public String getContactNames(int index)
  {
    // This method assumes digitals come first, then analogs, then output digitals and then output 
    // analogues
    ArrayList<String> names = new ArrayList<String>();
    
    // Names are gathered in the fixed contact order, so index 0 is the first digital. An index
    // outside 0 to getNumContacts() - 1 throws IndexOutOfBoundsException from names.get.
    if(this.digitalContacts != null)
      for(DigitalHardContactConfig hc: digitalContacts)
        names.add(hc.getName());
    
    if(this.analogContacts != null)
      for(AnalogHardContactConfig hc: analogContacts)
        names.add(hc.getName());
    
    if(this.digitalOutputContacts != null)
      for(DigitalOutputHardContactConfig hc: digitalOutputContacts)
        names.add(hc.getName());
    
    if(this.analogOutputContacts != null)
      for(AnalogOutputHardContactConfig hc: analogOutputContacts)
        names.add(hc.getName());
    
    return names.get(index);
  }
  
  /**
   * Returns true if the contact specified by the given index is an output contact
   * @param index the index of the contact
   * @return true if the contact is an output contact
   */
  public boolean isOutputContact(final int index)
  {
    // This method assumes digitals come first, then analogs, then output digitals and then output 
    // analogues
    int i = index;
    
    // The index is consumed list by list. For example, take 4 digitals, 2 analogs and 3 digital
    // outputs. Index 7 skips 4 and then 2, leaving 1, which falls in the digital outputs, so the
    // result is true. A null list is skipped as if empty, and an index past the end returns false.
    if(this.digitalContacts != null)
    {
      if(i < this.digitalContacts.size())
        return false;
      else
        i -= this.digitalContacts.size();
    }    
    
    if(this.analogContacts != null)
    {
      if(i < this.analogContacts.size())
        return false;
      else
        i -= this.analogContacts.size();
    }
    
    if(this.digitalOutputContacts != null)
    {
      if(i < this.digitalOutputContacts.size())
        return true;
      else
        i -= this.digitalOutputContacts.size();
    }    
    
    if(this.analogOutputContacts != null)
    {
      if(i < this.analogOutputContacts.size())
        return true;
      else
        i -= this.analogOutputContacts.size();
    }
    
    return false;
  }
  
  /**
   * Returns true if the given contact is enabled
   * @param index the index of the contact to find
   * @return true if the contact is enabled
   */
  public boolean isContactEnabled(final int index)
  {
    // This method assumes digitals come first, then analogs, then output digitals and then output 
    // analogues
    int i = index;
    
    // This is the same walk as isOutputContact. An index past every list reports disabled instead
    // of throwing.
    if(this.digitalContacts != null)
    {
      if(i < this.digitalContacts.size())
        return this.digitalContacts.get(i).isEnabled();
      else
        i -= this.digitalContacts.size();
    }    
    
    if(this.analogContacts != null)
    {
      if(i < this.analogContacts.size())
        return this.analogContacts.get(i).isEnabled();
      else
        i -= this.analogContacts.size();
    }
    
    if(this.digitalOutputContacts != null)
    {
      if(i < this.digitalOutputContacts.size())
        return this.digitalOutputContacts.get(i).isEnabled();
      else
        i -= this.digitalOutputContacts.size();
    }    
    
    if(this.analogOutputContacts != null)
    {
      if(i < this.analogOutputContacts.size())
        return this.analogOutputContacts.get(i).isEnabled();
      else
        i -= this.analogOutputContacts.size();
    }
    
    return false;
  }
  
  /**
   * @return the enabled
   */
  public boolean isEnabled() 
  {
    return enabled;
  }

  /**
   * @param enabled the enabled to set
   */
  public void setEnabled(final boolean enabled)
  {
    this.enabled = enabled;
  }
  
  /**
   * @return the digitalContacts
   */
  public ArrayList<DigitalHardContactConfig> getDigitalContacts()
  {
    // The getters for all four contact lists and for panels create and store an empty list when
    // none is set. They return the live list, so callers can add to it directly.
    if(this.digitalContacts == null)
      this.digitalContacts = new ArrayList<DigitalHardContactConfig>();
    
    return digitalContacts;
  }

  /**
   * @param digitalContacts the digitalContacts to set
   */
  public void setDigitalContacts(final ArrayList<DigitalHardContactConfig> digitalContacts)
  {
    // Stores the given reference. Null is allowed and reads back as a new empty list.
    this.digitalContacts = digitalContacts;
  }

  /**
   * @return the analogContacts
   */
  public ArrayList<AnalogHardContactConfig> getAnalogContacts()
  {
    if(this.analogContacts == null)
      this.analogContacts = new ArrayList<AnalogHardContactConfig>();
    
    return analogContacts;
  }

  /**
   * @param analogContacts the analogContacts to set
   */
  public void setAnalogContacts(final ArrayList<AnalogHardContactConfig> analogContacts)
  {
    this.analogContacts = analogContacts;
  }

  /**
   * @return the password
   */
  public byte[] getPassword()
  {
    // Returns the stored array itself, so changes made through it alter the configured password.
    return password;
  }

  /**
   * @param password the password to set
   */
  public void setPassword(final byte[] password)
  {
    this.password = password;
  }

  /**
   * @return the pollingRate
   */
  public int getPollingRate()
  {
    // Only negative rates are reset to 100, and the reset is written back. Zero is returned as is.
    if(this.pollingRate < 0)
      this.pollingRate = 100;
    
    return pollingRate;
  }

  /**
   * @param pollingRate the pollingRate to set
   */
  public void setPollingRate(final int pollingRate)
  {
    this.pollingRate = pollingRate;
  }

  /**
   * @return the bounceCount
   */
  public int getBounceCount()
  {
    // A negative count is stored back as 0.
    if(this.bounceCount < 0)
      this.bounceCount = 0;
    
    return bounceCount;
  }

  /**
   * @param bounceCount the bounceCount to set
   */
  public void setBounceCount(final int bounceCount)
  {
    this.bounceCount = bounceCount;
  }

  /**
   * @return the type
   */
  public HardContactDeviceType getType() 
  {
    // A null type reads back as MOXA and is stored, whereas a new instance starts as NONE.
    if(this.type == null)
      this.type = HardContactDeviceType.MOXA;
    
    return type;
  }

  /**
   * @param type the type to set
   */
  public void setType(final HardContactDeviceType type) 
  {
    this.type = type;
  }
  
  /**
   * @return the digitalOutputContacts
   */
  public ArrayList<DigitalOutputHardContactConfig> getDigitalOutputContacts()
  {
    if(this.digitalOutputContacts == null)
      this.digitalOutputContacts = new ArrayList<DigitalOutputHardContactConfig>();
    
    return digitalOutputContacts;
  }

  /**
   * @param digitalOutputContacts the digitalOutputContacts to set
   */
  public void setDigitalOutputContacts(final ArrayList<DigitalOutputHardContactConfig> digitalOutputContacts) 
  {
    this.digitalOutputContacts = digitalOutputContacts;
  }

  /**
   * @return the analogOutputContacts
   */
  public ArrayList<AnalogOutputHardContactConfig> getAnalogOutputContacts() 
  {
    if(this.analogOutputContacts == null)
      this.analogOutputContacts = new ArrayList<AnalogOutputHardContactConfig>();
    return analogOutputContacts;
  }

  /**
   * @param analogOutputContacts the analogOutputContacts to set
   */
  public void setAnalogOutputContacts(final ArrayList<AnalogOutputHardContactConfig> analogOutputContacts) 
  {
    this.analogOutputContacts = analogOutputContacts;
  }

  /**
   * @return the panels
   */
  public ArrayList<HardContactPanelConfig> getPanels()
  {
    if(this.panels == null)
      this.panels = new ArrayList<HardContactPanelConfig>();
    
    return panels;
  }

  /**
   * @param panels the panels to set
   */
  public void setPanels(final ArrayList<HardContactPanelConfig> panels)
  {
    this.panels = panels;
  }

  /**
   * @return the pollSize
   */
  public int getPollSize()
  {
    // Zero or negative sizes are stored back as 16.
    if(this.pollSize < 1)
      this.pollSize = 16;
    
    return pollSize;
  }

  /**
   * @param pollSize the pollSize to set
   */
  public void setPollSize(int pollSize)
  {
    this.pollSize = pollSize;
  }

  /**
   * @return the name
   */
  public String getName()
  {
    return name;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * @return the alarmTamperToSecure
   */
  public boolean isAlarmTamperToSecure()
  {
    return alarmTamperToSecure;
  }

  /**
   * @param alarmTamperToSecure the alarmTamperToSecure to set
   */
  public void setAlarmTamperToSecure(final boolean alarmTamperToSecure)
  {
    this.alarmTamperToSecure = alarmTamperToSecure;
  }

  /**
   * @return the initAlarmThresholds
   */
  public boolean isInitAlarmThresholds()
  {
    return initAlarmThresholds;
  }

  /**
   * @param initAlarmThresholds the initAlarmThresholds to set
   */
  public void setInitAlarmThresholds(final boolean initAlarmThresholds)
  {
    this.initAlarmThresholds = initAlarmThresholds;
  }
  
}
