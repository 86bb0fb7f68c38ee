/*
 * Message carrying an operating mode alongside the server identity it applies to; both are final,
 * set by the constructor and returned unchanged by getMode and getServer.
 */
package com.ellator.operator.multinode.messages;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.OperatingMode;

public class ShadowboxModeUpdatedMessage extends Message{
  private static final long serialVersionUID = 1266978151L;
  
  private final ServerIdentity server;
  private final OperatingMode mode;
  
  public ShadowboxModeUpdatedMessage(ServerIdentity server, OperatingMode mode) {
    this.server = server;
    this.mode = mode;
  }

  public OperatingMode getMode() {
    return mode;
  }

  public ServerIdentity getServer() {
    return server;
  }
}
