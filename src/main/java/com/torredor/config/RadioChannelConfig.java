/*
 * Serializable bean naming a voice channel and holding its multicast group address as text and its
 * port. Setters store values unchecked; the strings start empty and the port at 0.
 */
package com.torredor.config;

import java.io.Serializable;

/**
 * One voice channel of the node's radio: a multicast group and port.
 */
public class RadioChannelConfig implements Serializable
{
   private static final long serialVersionUID = 1026387459;

   private String name = "";
   private String groupIP = "";
   private int port;

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getGroupIP()
   {
      return groupIP;
   }

   public void setGroupIP(String groupIP)
   {
      this.groupIP = groupIP;
   }

   public int getPort()
   {
      return port;
   }

   public void setPort(int port)
   {
      this.port = port;
   }
}
