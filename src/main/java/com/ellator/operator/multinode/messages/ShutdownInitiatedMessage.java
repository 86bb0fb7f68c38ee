/*
 * Message carrying a server identity and a run state, both fixed at construction.
 */
package com.ellator.operator.multinode.messages;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.statesync.RunState;

public class ShutdownInitiatedMessage extends Message {
  private static final long serialVersionUID = -1746633028L;
  
  private final ServerIdentity server;
  private final RunState runState;
  
  /**
   * The second argument, named restart, is stored as the run state that getRunState returns.
   */
  public ShutdownInitiatedMessage(ServerIdentity server, RunState restart) {
    this.server = server;
    this.runState = restart;
  }

  public ServerIdentity getServer() {
    return server;
  }

  /**
   * Only the server reaches the inherited toString helper; the run state is left out of the text.
   */
  @Override
  public String toString() {
    return toString(server);
  }

  public RunState getRunState() {
    return runState;
  }
}
