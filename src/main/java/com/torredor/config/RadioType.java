/*
 * Lists the supported radio kinds, with NONE meaning no radio.
 */
package com.torredor.config;

public enum RadioType
{
   NONE,
   WAVE_RELAY
}
