/*
 * Holds MQTT settings on top of the inherited UGSConfig fields: topic, user name and password,
 * alarm type and description, linked camera and feed, re-alarm time and per-axis velocity
 * triggers. A few getters fill in defaults on first read, and equals compares a chosen subset of
 * fields through the null-tolerant isEqual helper.
 */
package com.torredor.config;

import com.torredor.FeedUUID;
import com.ellator.state.AlarmType;

public class MQTTConfig extends UGSConfig
{

  private String topic;
  private AlarmType alarmType;
  private String cameraIP;
  private FeedInfo feed;
  private String userName;
  private byte[] password;
  private String alarmDescription;
  private Integer reAlarmTime;

  protected Integer listenPort;
  private static final String MQTT = "MQTT";

  /**
   * Velocity-change triggers per axis, each starting at 0.
   */
  private Integer x_velocityChangeTrigger = 0;
  private Integer y_velocityChangeTrigger = 0;
  private Integer z_velocityChangeTrigger = 0;

  public String getTopic()
  {
    return topic;
  }

  public void setTopic(String topic)
  {
    this.topic = topic;
  }

  public MQTTConfig()
  {
    // Marks every instance as the MQTT type in the inherited type field.
    super.type = UGSType.MQTT_AGNOSTIC;
  }

  public AlarmType getAlarmType()
  {
    return alarmType;
  }

  public void setAlarmType(AlarmType alarmType)
  {
    this.alarmType = alarmType;
  }

  public String getCameraIP()
  {
    return cameraIP;
  }

  public void setCameraIP(String cameraIP)
  {
    this.cameraIP = cameraIP;
  }

  public FeedInfo getFeed()
  {
    return feed;
  }

  public void setFeed(FeedInfo feed)
  {
    this.feed = feed;
  }

  public FeedUUID getFeedUUID()
  {
    if (feed != null)
    {
      return feed.getFeedUUID();
    }
    return null;
  }

  public String getUserName()
  {
    return userName;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public byte[] getPassword()
  {
    return password;
  }

  public void setPassword(byte[] password)
  {
    this.password = password;
  }

  /**
   * Both branches return the stored array itself, so this matches getPassword.
   */
  public byte[] getPasswordBytes()
  {
    if (password == null)
    {
      return null;
    } else
    {
      return this.password;
    }
  }

  /**
   * Prepends "MQTT "; a null description yields "MQTT null".
   */
  public String getAlarmDescriptionWithPrefix()
  {
    return MQTT + " " + alarmDescription;
  }

  public String getAlarmDescription()
  {
    return alarmDescription;
  }

  public void setAlarmDescription(String alarmDescription)
  {
    this.alarmDescription = alarmDescription;
  }

  public Integer getListeningPort()
  {
    // Unset or zero port falls back to the standard MQTT port
    if (listenPort == null || listenPort.intValue() == 0)
    {
      // The fallback is written into this field only; super.setListenPort is not called here,
      // unlike in setListeningPort.
      listenPort = 1883;
    }
    return listenPort;
  }

  public void setListeningPort(Integer listeningPort)
  {
    this.listenPort = listeningPort;
    super.setListenPort(this.listenPort);
  }

  /**
   * Two nulls count as equal and one null as unequal; otherwise left.equals(right) decides, and an
   * exception from equals counts as unequal. For example, isEqual(null, null) passes both null
   * checks and the final identity test and returns true.
   */
  private boolean isEqual(Object left, Object right)
  {
    try
    {
      if ((left == null) && (right != null))
      {
        return false;
      }
      if ((left != null) && (right == null))
      {
        return false;
      }

      // Equal objects or null
      if (left != null)
      {
        if (left.equals(right))
        {
          return true;
        }
      }
      if (left != right)
      {
        return false;
      }
      return true;
    } catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Compares only alarm type, camera IP, the inherited enabled and ipAddress, the listen port and
   * the topic; feed, credentials, description, re-alarm time and velocity triggers are ignored.
   * The raw listenPort field is compared, so null and 1883 differ until getListeningPort has
   * filled one in.
   */
  @Override
  public boolean equals(Object obj)
  {
    MQTTConfig mc = null;
    if (obj == null)
    {
      return false;
    }
    if (obj instanceof MQTTConfig)
    {
      mc = (MQTTConfig) obj;
    }
    if (mc == null)
    {
      return false;
    }

    if (!isEqual(alarmType, mc.alarmType))
    {
      return false;
    }
    if (!isEqual(cameraIP, mc.cameraIP))
    {
      return false;
    }
    if (!isEqual(enabled, mc.enabled))
    {
      return false;
    }
    if (!isEqual(ipAddress, mc.ipAddress))
    {
      return false;
    }

    if (!isEqual(listenPort, mc.listenPort))
    {
      return false;
    }
    if (!isEqual(topic, mc.topic))
    {
      return false;
    }

    return true;
  }

  public Integer getReAlarmTimeSeconds()
  {
    // A null re-alarm time is stored as 0 on first read.
    if (this.reAlarmTime == null)
    {
      this.reAlarmTime = new Integer(0);
    }
    return reAlarmTime;
  }

  public void setReAlarmTimeSeconds(Integer reAlarmTime)
  {
    this.reAlarmTime = reAlarmTime;
  }

  public Integer getX_velocityChangeTrigger()
  {
    return x_velocityChangeTrigger;
  }

  public void setX_velocityChangeTrigger(Integer x_velocityChangeTrigger)
  {
    this.x_velocityChangeTrigger = x_velocityChangeTrigger;
  }

  public Integer getY_velocityChangeTrigger()
  {
    return y_velocityChangeTrigger;
  }

  public void setY_velocityChangeTrigger(Integer y_velocityChangeTrigger)
  {
    this.y_velocityChangeTrigger = y_velocityChangeTrigger;
  }

  public Integer getZ_velocityChangeTrigger()
  {
    return z_velocityChangeTrigger;
  }

  public void setZ_velocityChangeTrigger(Integer z_velocityChangeTrigger)
  {
    this.z_velocityChangeTrigger = z_velocityChangeTrigger;
  }
}
