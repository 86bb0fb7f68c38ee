/*
 * Message naming a server together with one of two loss kinds. toString passes only the server to
 * the inherited helper, so the loss kind never appears in the printed text.
 */
package com.ellator.operator.multinode.messages;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

public class ServerLostMessage extends Message{
  private static final long serialVersionUID = -558199695L;
  
  public enum LossType {NO_HEARTBEAT, UPDATE_TIMEOUT}

  private final ServerIdentity server;
  private final LossType lossType;

  public LossType getLossType() {
    return lossType;
  }

  public ServerLostMessage(ServerIdentity server, LossType lossType) {
    this.server = server;
    this.lossType = lossType;
  }

  public ServerIdentity getServer() {
    return server;
  }

  @Override
  public String toString() {
    return toString(server);
  }
}
