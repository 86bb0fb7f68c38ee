/*
 * Message announcing a server identity, which is fixed at construction.
 */
package com.ellator.operator.multinode.messages;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

public class ServerFoundMessage extends Message {
  private static final long serialVersionUID = 1004193761L;
  
  private final ServerIdentity server;
  
  public ServerFoundMessage(ServerIdentity server) {
    this.server = server;
  }

  public ServerIdentity getServer() {
    return server;
  }
  
  /**
   * Renders through the inherited toString helper with the server as its argument, so the text
   * follows that helper's format.
   */
  @Override
  public String toString() {
    return toString(server);
  }
}
