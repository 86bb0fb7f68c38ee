/*
 * Maps each web protocol constant to its lowercase scheme text.
 */
package com.torredor.config;

public enum ProtocolType {
   HTTP("http"),
   HTTPS("https");

   final String description;

   ProtocolType(final String desc)
   {
      description = desc;
   }

   @Override
   public String toString()
   {
      return description;
   }
}
