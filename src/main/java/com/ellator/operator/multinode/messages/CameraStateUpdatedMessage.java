/*
 * Message that reports a camera state together with the server identity it belongs to; both fields
 * are final, set by the constructor and returned unchanged by the getters.
 */
package com.ellator.operator.multinode.messages;

import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.CameraState;

public class CameraStateUpdatedMessage extends Message{
  private static final long serialVersionUID = 710956486L;

  private final ServerIdentity server;
  private final CameraState cameraState;
  
  public CameraState getCameraState() {
    return cameraState;
  }

  public ServerIdentity getServer() {
    return server;
  }

  public CameraStateUpdatedMessage(ServerIdentity server, CameraState cameraState) {
    this.server = server;
    this.cameraState = cameraState;
  }
}
