/*
 * Holds stored settings for a radio: its type, a list of channel configs, selected and override
 * channel numbers, transmit behaviour flags and an enabled flag. The channel list is created on
 * first read when it is absent, and dumpInfo reports only the type.
 */
package com.torredor.config;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.SystemUtils;

public class RadioConfig implements Serializable
{
   private static final long serialVersionUID = -632136782;
   
   private RadioType type;
   /**
    * May be null until getChannels creates it, and setChannels can set it back to null.
    */
   private ArrayList<RadioChannelConfig> channels;
   /**
    * Plain ints with no check against the size of channels; both start at 0 unless set.
    */
   private int selectedChannel;
   private int overrideChannel = 0;
   private boolean holdToTransmit = true;
   private boolean muteSpeakerOnTransmit = false;
   private boolean enabled = false;

   public RadioType getType()
   {
      return type;
   }

   public void setType(RadioType type)
   {
      this.type = type;
   }

   public ArrayList<RadioChannelConfig> getChannels()
   {
      // Null is replaced by a new empty list that is stored, so adding to the returned list
      // changes this config.
      if(channels == null)
      {
         channels = new ArrayList<RadioChannelConfig>();
      }
      return channels;
   }

   public void setChannels(ArrayList<RadioChannelConfig> channels)
   {
      this.channels = channels;
   }

   public int getSelectedChannel()
   {
      return selectedChannel;
   }

   public void setSelectedChannel(int selectedChannel)
   {
      this.selectedChannel = selectedChannel;
   }

   public boolean isHoldToTransmit()
   {
      return holdToTransmit;
   }

   public void setHoldToTransmit(boolean holdToTransmit)
   {
      this.holdToTransmit = holdToTransmit;
   }

   public boolean isMuteSpeakerOnTransmit()
   {
      return muteSpeakerOnTransmit;
   }

   public void setMuteSpeakerOnTransmit(boolean muteSpeakerOnTransmit)
   {
      this.muteSpeakerOnTransmit = muteSpeakerOnTransmit;
   }

   public int getOverrideChannel()
   {
      return overrideChannel;
   }

   public void setOverrideChannel(int overrideChannel)
   {
      this.overrideChannel = overrideChannel;
   }

   public boolean isEnabled()
   {
      return enabled;
   }

   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

    public String dumpInfo()
    {
        StringBuilder sb = new StringBuilder();
        // Only the type is written, followed by a line separator; a null type prints as null.
        sb.append("Type: ").append(type).append(SystemUtils.LINE_SEPARATOR);
        return sb.toString();
    }
}
