/*
 * Listens on a multicast group for comma-separated status sentences and copies pan, tilt, motion,
 * IR zoom and color zoom into a shared CameraState. run() blocks, so it is run on its own thread.
 * It joins a group derived from the configured IP and loops until end() clears run or closes the
 * socket. IR mode is tracked from flags in $IR and $DLTV sentences and read through getIRActive.
 */
package com.ellator.video;

import com.torredor.config.PTZConfig;
import com.ellator.state.CameraState;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlirStatusMonitor implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(FlirStatusMonitor.class);
    /**
     * Receive timeout in milliseconds; each timeout loops again, so run is checked at least this
     * often while no data arrives.
     */
    private static final int MULTICAST_TIMEOUT = 600;
    private PTZConfig config;
    private CameraState cameraState;
    /**
     * Only the $IR flag sets it and only the $DLTV flag clears it; other sentences leave it
     * unchanged.
     */
    private boolean IRActive = false;
    private boolean run = true;
    private MulticastSocket socket = null;
    private InetAddress group = null;

    public FlirStatusMonitor(PTZConfig in_config, CameraState in_cameraState) {
        config = in_config;
        cameraState = in_cameraState;
    }
    
    @Override
    public void run() {
        int timeout_count = 0;
        try {
            // Fixed local port; the group joined below decides which datagrams arrive.
            socket = new MulticastSocket(61462);
            socket.setSoTimeout(MULTICAST_TIMEOUT);
            String ip = config.getIPAddress();
            String ipparts[] = ip.split("\\.");
            String multicastip = "224." + ipparts[1]+ "." + ipparts[2]+ "." + ipparts[3];
            logger.info("Setting FlirMonitor ip address = " + multicastip);
            group = InetAddress.getByName(multicastip);
            socket.joinGroup(group);
            while (run) {
                try {
                    // A fresh 256-byte buffer per packet; a longer datagram is cut to 256 bytes.
                    byte[] buf = new byte[256];
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    // The count only feeds the timeout log line.
                    timeout_count = 0; //got a packet, reset timeout count
                    String received = new String(packet.getData(), 0, packet.getLength());
                    String message[] = received.split(",");
                    // A $PLAT sentence needs at least 12 fields: fields 6 and 7 hold pan and tilt,
                    // and 10 and 11 hold the speeds.
                    if (message[0].equals("$PLAT") && message.length > 11) {
                        String azimuth = message[6];
                        String elevation = message[7];
                        String speedx_str = message[10];
                        String speedy_str = message[11];
                        Double az, el;
                        // An unparsable angle is stored as 0.0 instead of skipping the update.
                        try {
                            az = Double.parseDouble(azimuth);
                        } catch (Exception ex) {
                            az = new Double("0.0");
                        }
                        try {
                            el = Double.parseDouble(elevation);
                        } catch (Exception ex) {
                            el = new Double("0.0");
                        }
                        cameraState.setPan(az);
                        cameraState.setTilt(el);
                        // Not moving only when both speeds are exactly the text "0.0"; "0" or
                        // "0.00" counts as moving.
                        if (speedx_str.equals("0.0") && speedy_str.equals("0.0")) {
                            cameraState.setMoving(false);
                        } else {
                            cameraState.setMoving(true);
                        }
                    }
                    // A $IR sentence needs at least 33 fields. A flag of 1 in field 26 turns IR
                    // on, and field 32 holds the IR zoom.
                    if (message[0].equals("$IR") && message.length > 32) {
                        if (isFlagSet(message[26])) {
                            IRActive = true;
                        }
                        Double irZoom;
                        try {
                            irZoom = Double.parseDouble(message[32]);
                        } catch (Exception ex) {
                            irZoom = new Double("0.0");
                        }
                        cameraState.setIRZoom(irZoom);
                    }
                    // A $DLTV sentence needs at least 19 fields. A flag of 1 in field 18 turns IR
                    // off, and field 6 holds the color zoom. Other tags, or too few fields, are
                    // ignored.
                    if (message[0].equals("$DLTV") && message.length > 18) {
                        if (isFlagSet(message[18])) {
                            IRActive = false;
                        }
                        Double colorZoom;
                        try {
                            colorZoom = Double.parseDouble(message[6]);
                        } catch (Exception ex) {
                            colorZoom = new Double("0.0");
                        }
                        cameraState.setColorZoom(colorZoom);
                    }
                } //exception is just an udp timeout.  may want to do something if this happens, it means data has stopped
                catch (SocketTimeoutException ste) {
                   
                    // Logged and counted; the loop goes on waiting.
                    logger.warn("Multicast receive timed out from [" + multicastip + "] #" + timeout_count + " ("+MULTICAST_TIMEOUT+"ms):" + ste);
                    timeout_count++;
                    
                }
            }
        } catch (Exception ex) {
           // Any other exception ends run, such as a setup failure or the socket closed by end().
           // Leaving and closing is tried, and errors there are ignored.
           logger.warn("Failure setting up Flir Monitor: "+ex);
          ex.printStackTrace();
           if (socket != null) {
                try {
                    socket.leaveGroup(group);
                    socket.close();
                } catch (Exception ex2) {
                    //parent exception above is probably more important 
                }
            }
        }
    }

    /**
     * Closing the socket makes a blocked receive throw, so run exits through its outer catch. Any
     * exception here, such as a socket not yet opened, is ignored, and run is still cleared.
     */
    public void end() {
        try {
            socket.leaveGroup(group);
            socket.disconnect();
            socket.close();
        } catch (Exception ex) {
            //don't care
        }
        run = false;
    }

    /**
     * True only for a number equal to 1, such as "1" or "01". "1.0", an empty field or a value
     * outside the short range give false.
     */
    private static boolean isFlagSet(String value) {
        try {
            return Short.parseShort(value) == 1;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public CameraState getCameraState() {
        return cameraState;
    }

    public boolean getIRActive() {
        return IRActive;
    }
}
