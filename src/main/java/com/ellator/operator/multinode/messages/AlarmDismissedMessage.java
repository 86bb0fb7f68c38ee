/*
 * Carries a server identity together with a list of alarm keys; both are set once in the
 * constructor and the getters return the same references that were passed in.
 */
package com.ellator.operator.multinode.messages;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.AlarmKey;

import java.util.ArrayList;

public class AlarmDismissedMessage extends Message{
  private static final long serialVersionUID = -1035490539L;
  
  private final ServerIdentity server;
  private final ArrayList<AlarmKey> keys;
  
  public AlarmDismissedMessage(ServerIdentity server, ArrayList<AlarmKey> keys) {
    this.server = server;
    this.keys = keys;
  }

  public ServerIdentity getServer() {
    return server;
  }

  public ArrayList<AlarmKey> getKeys() {
    return keys;
  }
}
