/*
 * Sends pan, tilt, zoom and focus commands to a server as single UDP datagrams. The constructor
 * opens an unbound outbound socket. setServerLocation must run before sendPTZF, which logs and
 * returns until an address, a positive port and a socket all exist. Each datagram starts with a
 * sender id and a priority taken from the shared context.
 */
package com.torredor.udpcameracontrol;

import com.torredor.context.CommonContext;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UDPCameraControlClient
{

    private static final Logger logger = LoggerFactory.getLogger( UDPCameraControlClient.class );

    private final CommonContext context;
    private InetAddress address;
    private volatile int port;
    private DatagramSocket socket;

    public UDPCameraControlClient( CommonContext context )
    {
        this.context = context;
        try
        {
            socket = new DatagramSocket();
        } catch( SocketException e )
        {
            logger.error( "Unable to create outbound socket", e );
        }
    }

    public void setServerLocation( InetAddress address, int port )
    {
        this.address = address;
        this.port = port;
        logger.debug( String.format( "Setting UDP Server Target to %s:%d", address.getHostAddress(), port ) );
    }

    public synchronized void sendPTZF( double pan, double tilt, double zoom, double focus )
    {
        if( address == null || port <= 0 || socket == null )
        {
            logger.error( "Can not send: connection not available yet" );
            return;
        }
        // The id sent is the hash code of the local identity, not the identity itself.
        int id = context.getLocalIdentity().hashCode();
        int priority = context.getScaledJoystickPriority();

        logger.debug( String.format( "Sending UDP command: ID:%d Priority:%d pan:%f tilt:%f zoom:%f focus:%f", id, priority, pan, tilt, zoom, focus ) );

        try
        {

            //build up our message
            ByteBuffer buffer = ByteBuffer.allocate( 100 );
            buffer.putInt( id );
            buffer.putInt( priority );
            buffer.putDouble( pan );
            buffer.putDouble( tilt );
            buffer.putDouble( zoom );
            buffer.putDouble( focus );

            //send the message
            DatagramPacket packet = new DatagramPacket( buffer.array(), buffer.position(), address, port );
            logger.debug( "Actually Sending Packet" );
            socket.send( packet );

        } catch( IOException | NullPointerException e )
        {
            logger.info( "sendPTZF exception: " + e.getMessage() );
        }

    }

}
