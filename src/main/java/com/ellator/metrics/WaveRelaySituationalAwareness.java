/*
 * Listens on a UDP multicast group for binary node status records, keeps one NodeStatus per node
 * id, and sends each updated record to the driver as a MetricsDataMessage. The constructor opens
 * and joins the socket once; start launches a receive thread that reuses that socket, packet and
 * buffer, and stop clears the thread's run flag. The first four bytes of each datagram select the
 * cached record, which is created on first sight and updated in place afterwards. main is a
 * separate sender that replays latitude and longitude pairs from a file as such datagrams.
 */
package com.ellator.metrics;

import com.persistent.NodeStatus;
import com.ellator.shadowbox.messages.internal.metrics.MetricsDataMessage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for WaveRelay Discover & Telemetry
 *
 */
public class WaveRelaySituationalAwareness implements MetricsDevice {

    private final Logger logger = LoggerFactory.getLogger(WaveRelaySituationalAwareness.class);
    private MulticastSocket dsocket;
    private DatagramPacket packet;
    private byte[] buffer;
    /**
     * Keyed by the node id from each datagram's first int; written by the receive thread and read
     * by toString from other threads, hence a concurrent map.
     */
    private ConcurrentHashMap<Integer, NodeStatus> hashtable = new ConcurrentHashMap<>(64);
    private static final int BUFFER_SIZE = 1024 * 64;
    private static final int TIMEOUT = 2000;

    private final MetricsDeviceDriver driver;
    private final String deviceName;

    private RecieveLoop loop;

    private class RecieveLoop extends Thread {
        private boolean run = true;
        /**
         * Counts consecutive receive timeouts; a received packet resets it, and other IOExceptions
         * leave it unchanged.
         */
        private int errorCount = 0;

        public void run() {
            try {
                while (run) {
                    try {
                        // Blocks for at most TIMEOUT (2000 ms) before throwing
                        // SocketTimeoutException.
                        dsocket.receive(packet);
                        // The view is limited to this datagram's length; getInt reads the id
                        // big-endian and rewind returns the position to 0 so the NodeStatus parse
                        // also sees the id.
                        ByteBuffer bb = ByteBuffer.wrap(buffer, 0, packet.getLength());
                        Integer wrid = bb.getInt();
                        bb.rewind();
                        NodeStatus node = hashtable.get(wrid);
                        logger.info("Received NodeStatus [" + wrid + "][" + packet.getLength() + "]");
                        if (node == null) {
                            node = NodeStatus.fromByteBuffer(bb);
                            hashtable.put(wrid, node);
                        } else {
                            node.updateFromByteBuffer(bb);
                        }
                        logger.info("Processed:" + node.toStringDetailed());
                        MetricsDataMessage message = new MetricsDataMessage(deviceName, node);
                        driver.send(message);

                        errorCount = 0;
                    } catch (SocketTimeoutException ste) {
                        logger.warn("Socket Timeout.  Status: " + ste.toString());
                        errorCount++;
                    } catch (IOException ioe) {
                        // Inside the thread class toString resolves to Thread.toString, so this
                        // logs the thread description rather than the node list.
                        logger.warn("Error Getting Socket Data: " + toString(), ioe);
                    }

                    // More than 40 timeouts in a row, about 82 seconds of silence at 2000 ms each,
                    // ends the loop; start must be called again to resume.
                    if (errorCount > 40) {
                        logger.error("Socket Timeout, ending monitoring of WaveRelay channel.  Status: " + toString());
                        end();
                        return;
                    }
                }
            } catch (Exception e) {
                // Any other exception, including one from a socket left null by failed setup, ends
                // the thread after logging.
                logger.error("Exception Recieved: " + e.toString(), e);
            }
        }

        public void end() {
            run = false;
        }
    }


    public WaveRelaySituationalAwareness(MetricsDeviceDriver driver,
                                         String deviceName,
                                         InetAddress networkPort,
                                         String mcastAddress,
                                         int port) {


        this.driver = driver;
        this.deviceName = deviceName;

        try {
            buffer = new byte[BUFFER_SIZE];
            // If a setup step fails the error is only logged and the object is still built; fields
            // assigned before the failure keep their values.
            dsocket = new MulticastSocket(port);
            packet = new DatagramPacket(buffer, buffer.length);

            dsocket.setSoTimeout(TIMEOUT);
            dsocket.setInterface(networkPort);
            dsocket.joinGroup(InetAddress.getByName(mcastAddress));
         } catch(Exception ie){
            logger.error("Unable to setup connection to Wave Relay Network", ie);
        }


    }

    public void start() {
        // The old loop is only signalled; it can finish its current receive while the new one uses
        // the same socket.
        stop();
        loop = new RecieveLoop();
        loop.start();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (NodeStatus status : hashtable.values()) {
            sb.append(status.toString()).append(SystemUtils.LINE_SEPARATOR);
        }
        return sb.toString();
    }

    @Override
    public void stop() {
        if (loop != null) loop.end();
    }

    @Override
    public String getName() {
        return deviceName;
    }

    public static void main(String[] args) {

        // Expects a file of latitude and longitude lines, a destination address and a port; exits
        // with code 2 on a wrong argument count.
        if (args.length != 3) {
            System.out.println("Usage: WaveRelaySituationalAwareness < file> <multicastaddress> <port>");
            System.exit(2);
        }

        try {
            InetAddress addr = InetAddress.getByName(args[1]);
            int port = Integer.parseInt(args[2]);
            DatagramSocket socket = new DatagramSocket();

            BufferedReader br = new BufferedReader(new FileReader(args[0]));
            String line;
            int cnt = 0;
            System.out.println("Sending to: [" + addr + "][" + port + "]");
            while ((line = br.readLine()) != null) {

                // Each line holds two decimal numbers separated by one space.
                String lat_lon[] = line.split(" ");
                double lat = Double.parseDouble(lat_lon[0]);
                double lon = Double.parseDouble(lat_lon[1]);

                NodeStatus node = new NodeStatus();
                // A fixed id of 99 makes every line update the same cached node on the receiver.
                node.wr_id = 99;
                // Degrees are scaled to integers by one million, the inverse of sixDecimals in the
                // parser, e.g. 38.788948 becomes 38788948.
                node.latitude = (int) (lat * 1000000);
                node.longitude = (int) (lon * 1000000);
                node.num_neighbor = 0;
                System.out.println("Line [" + ++cnt + "]: [" + cnt + "]: [" + node.latitude + "][" + node.longitude + "]");

                byte bytedata[] = new byte[BUFFER_SIZE];
                ByteBuffer bb = ByteBuffer.wrap(bytedata);
                // Eleven big-endian ints follow in this order, then two single bytes and a
                // four-byte zero, so each datagram is 50 bytes long, the length taken from
                // bb.position().
                bb.putInt(node.wr_id);
                bb.putInt(node.latitude);
                bb.putInt(node.longitude);
                bb.putInt(node.altitude);
                bb.putInt(node.speed);
                bb.putInt(node.type);
                bb.putInt(node.use_gps);
                bb.putInt(node.num_neighbor);
                bb.putInt(node.pulse_route);
                bb.putInt(node.recv_packets);
                bb.putInt(node.sent_packets);
                bb.put((byte) 1);
                bb.put((byte) 4);
                bb.putInt(0);

                DatagramPacket packet = new DatagramPacket(bytedata, bb.position(), addr, port);
                socket.send(packet);
                // Waits 1.5 seconds between lines.
                Thread.sleep(1500L);
            }

        } catch (Exception ex) {
            // Any failure, including a bad number or a send error, is reported with this same
            // message.
            System.out.println("Can't open file: [" + args[0] + "]: " + ex);
        }
    }
}
