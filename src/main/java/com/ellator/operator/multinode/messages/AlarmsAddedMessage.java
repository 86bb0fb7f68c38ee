/*
 * Message pairing a server identity with the alarms attached to it, built either from an existing
 * list or from a single alarm.
 */
package com.ellator.operator.multinode.messages;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmsAddedMessage extends Message{
  private static final long serialVersionUID = 1153171143L;
  
  private final ServerIdentity server;
  private final List<Alarm> alarms;
  
  /**
   * Keeps the caller's list itself, so later changes to that list show through getAlarms.
   */
  public AlarmsAddedMessage(ServerIdentity server, List<Alarm> alarms) {
    this.server = server;
    this.alarms = alarms;
  }

  /**
   * Wraps the one alarm in a new ArrayList, so getAlarms returns a list with exactly one element.
   */
  public AlarmsAddedMessage(ServerIdentity server, Alarm alarm) {
    this.server = server;
    alarms = new ArrayList<>();
    alarms.add(alarm);
  }

  public ServerIdentity getServer() {
    return server;
  }

  public List<Alarm> getAlarms() {
    return alarms;
  }
}
