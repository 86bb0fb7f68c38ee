package com.torredor.config;

import java.io.Serializable;

/**
 *This is to hold configuration data associated with a device's panel
 *It can be configured via the provided getters and setters.
 *
 */
public class HardContactPanelConfig implements Serializable 
{
  
  private static final long serialVersionUID = -1227435336L;
  /**
   * Timing values are in milliseconds. Their getters replace zero or negative values with these
   * same defaults and store the result.
   */
  private int physicalAccessPort = 4;
  private int physicalPanelID = 0;
  private int logicalPortID = 0;
  private int panelTimeoutMS = 1000;
  private int panelOnlinePollRateMS = 50;
  private int panelOfflinePollRateMS = 5000;
  private boolean enabled = true;
  
  
  
  
  /**
   * @return the physicalAccessPort
   */
  public int getPhysicalAccessPort()
  {
    return physicalAccessPort;
  }


  /**
   * @param physicalAccessPort the physicalAccessPort to set
   */
  public void setPhysicalAccessPort(int physicalAccessPort)
  {
    // The port, panel and logical IDs have no range checks, so any int is stored.
    this.physicalAccessPort = physicalAccessPort;
  }


  /**
   * @return the physicalPanelID
   */
  public int getPhysicalPanelID()
  {
    return physicalPanelID;
  }


  /**
   * @param physicalPanelID the physicalPanelID to set
   */
  public void setPhysicalPanelID(int physicalPanelID)
  {
    this.physicalPanelID = physicalPanelID;
  }


  /**
   * @return the logicalPortID
   */
  public int getLogicalPortID()
  {
    return logicalPortID;
  }


  /**
   * @param logicalPortID the logicalPortID to set
   */
  public void setLogicalPortID(int logicalPortID)
  {
    this.logicalPortID = logicalPortID;
  }


  /**
   * @return the panelTimeoutMS
   */
  public int getPanelTimeoutMS()
  {
    // A timeout of 0 or -5 reads back as 1000.
    if(this.panelTimeoutMS <= 0)
      this.panelTimeoutMS = 1000;
    
    return panelTimeoutMS;
  }


  /**
   * @param panelTimeoutMS the panelTimeoutMS to set
   */
  public void setPanelTimeoutMS(int panelTimeoutMS)
  {
    this.panelTimeoutMS = panelTimeoutMS;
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
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }


  /**
   * @return the panelOnlinePollRateMS
   */
  public int getPanelOnlinePollRateMS()
  {
    if(panelOnlinePollRateMS <= 0)
      panelOnlinePollRateMS = 50;
    
    return panelOnlinePollRateMS;
  }


  /**
   * @param panelOnlinePollRateMS the panelOnlinePollRateMS to set
   */
  public void setPanelOnlinePollRateMS(int panelOnlinePollRateMS)
  {
    this.panelOnlinePollRateMS = panelOnlinePollRateMS;
  }


  /**
   * @return the panelOfflinePollRateMS
   */
  public int getPanelOfflinePollRateMS()
  {
    if(this.panelOfflinePollRateMS <= 0)
      this.panelOfflinePollRateMS = 5000;
    
    return panelOfflinePollRateMS;
  }


  /**
   * @param panelOfflinePollRateMS the panelOfflinePollRateMS to set
   */
  public void setPanelOfflinePollRateMS(int panelOfflinePollRateMS)
  {
    this.panelOfflinePollRateMS = panelOfflinePollRateMS;
  }
  
  
}
