package com.torredor.config;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is meant to hold Heartbeat relay configurations. It is a container class.
 *
 */
public class HeartbeatRelayConfig implements Serializable 
{
  
  private static final long serialVersionUID = -1444769133L;
  private ArrayList<String> relayAddresses = new ArrayList<String>();
  private boolean retransmitHeartbeats = false;
  private int retransmitTimeToLive = 10000;
  
  
  
  /**
   * @return the relayAddresses
   */
  public ArrayList<String> getRelayAddresses()
  {
    // A null list is replaced and stored. The returned list is the live one.
    if(relayAddresses == null)
      relayAddresses = new ArrayList<String>();
    
    return relayAddresses;
  }
  /**
   * @param relayAddresses the relayAddresses to set
   */
  public void setRelayAddresses(final ArrayList<String> relayAddresses)
  {
    this.relayAddresses = relayAddresses;
  }
  /**
   * @return the retransmitHeartbeats flag to see if the transmission is on or off
   */
  public boolean isRetransmitHeartbeats()
  {
    return retransmitHeartbeats;
  }
  /**
   * @param retransmitHeartbeats the flag to set for turning data transmission on or off
   */
  public void setRetransmitHeartbeats(final boolean retransmitHeartbeats)
  {
    this.retransmitHeartbeats = retransmitHeartbeats;
  }
  /**
   * @return the retransmitTimeToLive, reset to 2000 when below 100
   */
  public int getRetransmitTimeToLive()
  {
    // Values below 100 are replaced with 2000, not with the initial 10000, and the result is
    // stored. For example, 50 reads back as 2000, while 100 is kept.
    if(this.retransmitTimeToLive < 100)
      this.retransmitTimeToLive = 2000;
    
    return retransmitTimeToLive;
  }
  /**
   * @param retransmitTimeToLive the retransmitTimeToLive to set
   */
  public void setRetransmitTimeToLive(int retransmitTimeToLive)
  {
    this.retransmitTimeToLive = retransmitTimeToLive;
  }
  
  
  
}
