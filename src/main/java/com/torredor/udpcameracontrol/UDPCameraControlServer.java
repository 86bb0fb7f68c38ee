/*
 * Receives pan, tilt, zoom and focus commands on a UDP port in its own maximum-priority thread and
 * hands each decoded packet to one registered listener. The constructor picks a free port starting
 * from the configured camera control start port and binds to it. run then blocks on receive in a
 * loop until shutdown. Any error while receiving or decoding pauses 100 ms and rebinds the socket.
 * The rebind may land on a different port, so getPort is only current until the next recovery.
 */
package com.torredor.udpcameracontrol;

import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.actorframework.net.NetUtilities;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UDPCameraControlServer extends Thread
{

    private static final Logger logger = LoggerFactory.getLogger( UDPCameraControlServer.class );

    private DatagramSocket datagramSocket;
    private boolean run = true;
    /**
     * Stays -1 until the constructor finds a port; openSocket moves it forward whenever a bind
     * fails.
     */
    private int port = -1;

    private UDPCameraControlServerListener listener = null;

    public UDPCameraControlServer()
    {
        super( "UDPCameraControlServer" );
        setPriority( Thread.MAX_PRIORITY );
        try
        {
            port = NetUtilities.getNextAvailableTcpPort( ActorSystemConstants.CAMERA_CONTROL_PORT_START );
            openSocket();
            logger.warn( "UDPCameraControlServer: opened new socket at port " + port );
        } catch( SocketException e )
        {
            logger.error( "Unable to establish listening port", e );
        }

    }

    private void openSocket() throws SocketException
    {
        // The old socket still holds the port, so it is closed before the same port is bound
        // again.
        if( datagramSocket != null && !datagramSocket.isClosed() )
        {
            datagramSocket.close();
        }
        // Retries without limit: each failed bind asks NetUtilities for the next available port
        // after the current one, so this returns only once some port is bound.
        while( true )
        {
            try
            {
                datagramSocket = new DatagramSocket( port );
                break;

            } catch( SocketException se )
            {
                logger.error( se.toString() );
                port = NetUtilities.getNextAvailableTcpPort( port );
            }
        }
        // Applied after every bind, because each rebind creates a new socket with the default
        // buffer size.
        datagramSocket.setReceiveBufferSize( ActorSystemConstants.maxUDPBufferSize );
    }

    public void setUDPCameraControlServerListener( UDPCameraControlServerListener l )
    {
        listener = l;
    }

    @Override
    public void run()
    {
        byte[] receiveData = new byte[1024];
        try
        {
            while( run )
            {
                try
                {

                    DatagramPacket packet = new DatagramPacket( receiveData, receiveData.length );
                    logger.debug( "Wating for packet on port " + port );
                    datagramSocket.receive( packet );
                    logger.debug( "Got " + packet.getLength() + " bytes" );
                    //FIXME: if we receive more than one packet before getting here, they all end up in the buffer and we never get up to date
                    //this could cause erratic motion on slow systems that can not keep up.

                    //interpret as int, int, double, double, double, double
                    //ID, Priority, pan ,tilt, zoom, focus
                    ByteBuffer buffer = ByteBuffer.wrap( packet.getData() );
                    // Decodes from the start of the reused array in the client's order: the ints
                    // at offsets 0 and 4, the doubles at 8, 16, 24 and 32.
                    final int controllerId = buffer.getInt();
                    final int priority = buffer.getInt();
                    final double pan = buffer.getDouble();
                    final double tilt = buffer.getDouble();
                    final double zoom = buffer.getDouble();
                    final double focus = buffer.getDouble();
                    logger.debug( String.format( "New Camera Control data from ID#%s(%s): %f %f %f %f", controllerId, priority, pan, tilt, zoom, focus ) );
                    // With no listener set, the packet is decoded and logged but otherwise
                    // dropped.
                    if( listener != null )
                    {
                        listener.onReceivedPTZF( controllerId, priority, pan, tilt, zoom, focus );
                    }

                } catch( Exception e )
                {
                    logger.warn( "Error on UDP Server " + port + ":" + e.getMessage() );
                    logger.info( "Details" + e );

                    try
                    {
                        // The pause keeps a failure that persists from spinning this loop; the
                        // socket is then rebound, possibly on a new port.
                        Thread.sleep( 100 );

                        openSocket();

                    } catch( InterruptedException ex )
                    {
                        // Restores the interrupt flag and skips openSocket; the loop ends if
                        // shutdown has cleared run.
                        Thread.currentThread().interrupt();
                        logger.error( "Error attempting to recover UDP " + port + ": " + ex );
                    } catch( SocketException ex )
                    {
                        logger.error( "Error attempting to recover UDP " + port + ": " + ex );
                    }

                }
            }
        } catch( Exception e )
        {
            logger.error( "Major error on UDP Server " + port + ", shutting down", e );
        }
    }

    public int getPort()
    {
        return port;
    }

    /**
     * Closing the socket makes the blocked receive throw. The interrupt then cuts short the 100 ms
     * recovery sleep, so openSocket is skipped and the loop ends on its next check of run.
     */
    public void shutdown()
    {
        logger.warn( "Shutting Down UDP reciever " + port );
        run = false;
        datagramSocket.close();
        interrupt();
    }

}
