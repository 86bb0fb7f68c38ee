/*
 * Reports a new camera state to a receiver.
 */
package com.ellator.shadowbox.messages.internal;

import com.ellator.actorframework.Message;
import com.ellator.state.CameraState;

public class CameraStateChangedMessage extends Message
{
    

	private static final long serialVersionUID = 705281018L;
	private final CameraState cameraState;

    public CameraStateChangedMessage(CameraState cameraState)
    {
        this.cameraState = cameraState;
    }

    /**
     * Also records where the message was raised, by passing in_whereCall to the inherited
     * setWhereCall. The one-argument constructor makes no such call.
     */
    public CameraStateChangedMessage(CameraState cameraState, String in_whereCall)
    {
        this.cameraState = cameraState;
    	setWhereCall(in_whereCall);
    }
    
    public CameraState getCameraState()
    {
        return cameraState;
    }


}
