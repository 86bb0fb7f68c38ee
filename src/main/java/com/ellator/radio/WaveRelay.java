/*
 * Holds an IP address string and password bytes, set once at construction.
 */
package com.ellator.radio;

public class WaveRelay {
  
  private final String ipAddress;
  private final byte[] password;

  public WaveRelay(String ipAddress, byte[] password) {
    this.ipAddress = ipAddress;
    this.password = password;
  }
 
}
