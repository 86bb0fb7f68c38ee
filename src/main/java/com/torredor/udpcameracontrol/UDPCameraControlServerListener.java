/*
 * Callback that receives each decoded camera control packet from the server.
 */
package com.torredor.udpcameracontrol;

public interface UDPCameraControlServerListener
{

    void onReceivedPTZF( int controllerId, int priority, double pan, double tilt, double zoom, double focus );

}
