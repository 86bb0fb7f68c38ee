/*
 * Runs a local round trip. It starts a server whose listener prints the first pan, tilt, zoom and
 * focus it receives and then exits the JVM. It then sends one command from a client built on a
 * test context. The target host is the first argument if one is given, otherwise the local host,
 * and the port is whatever the server bound.
 */
package com.torredor.udpcameracontrol;

import com.torredor.config.ServerConfig;
import com.torredor.context.TestContext;

import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UDPCameraControlTest
{

    private static final Logger logger = LoggerFactory.getLogger( UDPCameraControlTest.class );

    public static void main( String[] args )
    {

        UDPCameraControlServer server = new UDPCameraControlServer();
        server.setUDPCameraControlServerListener( new UDPCameraControlServerListener()
        {

            @Override
            public void onReceivedPTZF( int controlID, int priority, double pan, double tilt, double zoom, double focus )
            {
                System.out.println( String.format( "GOT JOG: %f, %f, %f, %f", pan, tilt, zoom, focus ) );
                // Exiting here ends the whole run, server thread included, once one packet
                // arrives.
                System.exit( 0 );
            }

        } );
        server.start();

        UDPCameraControlClient client = new UDPCameraControlClient( new TestContext( new ServerConfig() ) );

        try
        {
            client.setServerLocation( args.length > 0 ? InetAddress.getByName( args[0] ) : InetAddress.getLocalHost(), server.getPort() );
            client.sendPTZF( 4.0, 0.0, 0.0, 0.0 );
        } catch( Exception e )
        {
            logger.error( "Exception", e );
        }

    }

}
