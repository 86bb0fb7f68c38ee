/*
 * Holds the unchanging identity of one channel on an analytic device: device type, IP address,
 * port and channel number. DEFAULT represents no device, with type NONE, an empty address, port 80
 * and channel -1. The full equals and hashCode use all four fields, while the two-argument equals
 * matches on address and channel alone.
 */
package com.torredor.config;

import java.io.Serializable;
import java.util.Objects;

public class AnalyticChannel implements Serializable{
    private static final long serialVersionUID = -1733499348;

    private final AnalyticDeviceType type;
    private final String ipAddress;
    private final int ipPort;
    private final int channel;

    public static final AnalyticChannel DEFAULT= new AnalyticChannel( AnalyticDeviceType.NONE, "", 80, -1 );


    public AnalyticChannel( AnalyticDeviceType type, String ipAddress, int ipPort, int channel ) {
        this.type= type;
        this.ipAddress= ipAddress;
        this.channel= channel;
        this.ipPort = ipPort;
    }

    /**
     * This is an overload, not an override: it ignores type and port, so channels on different
     * ports of the same address match. A null stored address matches only a null argument.
     */
    public boolean equals( String ipAddress, int channel ) {
        return Objects.equals( this.ipAddress, ipAddress ) && this.channel == channel;
    }

    @Override
    public boolean equals( Object obj ) {
    if ( obj == null ) {
      return false;
    }
    if ( getClass() != obj.getClass() ) {
      return false;
    }
    final AnalyticChannel other = (AnalyticChannel) obj;
    if ( this.type != other.type ) {
      return false;
    }
    if ( !Objects.equals( this.ipAddress, other.ipAddress ) ) {
      return false;
    }
    if ( this.ipPort != other.ipPort ) {
      return false;
    }
    if ( this.channel != other.channel ) {
      return false;
    }
    return true;
  }

    /**
     * Uses the same four fields as equals(Object), so equal channels always share a hash.
     */
    @Override
    public int hashCode() {
        int hash= 7;
        hash= 47 * hash + Objects.hashCode( this.type );
        hash= 47 * hash + Objects.hashCode( this.ipAddress );
        hash= 47 * hash + this.channel;
        hash= 47 * hash + this.ipPort;
        return hash;
    }

    public String getIpAddress(){
        return ipAddress;
    }

    public int getChannel(){
        return channel;
    }

    /**
     * Joins the four fields with colons, so DEFAULT prints its type followed by "::80:-1".
     */
    @Override
    public String toString(){
        return type + ":" + ipAddress + ":" + ipPort + ":" + channel;
    }

    public AnalyticDeviceType getType() {
        return type;
    }

    public int getIpPort() {
        return ipPort;
    }

}
