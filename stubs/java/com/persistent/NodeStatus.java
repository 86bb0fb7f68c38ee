// Replacement for the Wave Relay situational-awareness library (not served by any registry): one node's status datagram.
package com.persistent;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A Wave Relay node's status as its situational-awareness datagram carries it: big-endian ints
 * (wr_id, latitude and longitude in millionths of a degree, altitude, speed in millionths, type,
 * use_gps, num_neighbor, pulse_route, recv_packets, sent_packets), then type/length/value records
 * (one byte type, one byte length) until type 0 or the end of the datagram:
 * 1 battery level (int percent), 2 node name (UTF-8), 3 node IP address (4 or 16 bytes).
 * Records of other types are skipped.
 */
public class NodeStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final byte TLV_END = 0;
    private static final byte TLV_BATTERY = 1;
    private static final byte TLV_NAME = 2;
    private static final byte TLV_IP_ADDR = 3;

    public static class NodeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String waverelay_name;
        public InetAddress ip_addr;
    }

    public static class BatteryInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int level;
    }

    /** The records the datagram carried after the fixed fields. */
    public static class WRTLV implements Serializable {
        private static final long serialVersionUID = 1L;
        public NodeInfo nodeInfo;
        public BatteryInfo batteryInfo;
    }

    public int wr_id;
    public int latitude;
    public int longitude;
    public int altitude;
    public int speed;
    public int type;
    public int use_gps;
    public int num_neighbor;
    public int pulse_route;
    public int recv_packets;
    public int sent_packets;
    public WRTLV wrtlv;

    public static NodeStatus fromByteBuffer(ByteBuffer bb) throws UnknownHostException {
        NodeStatus node = new NodeStatus();
        node.updateFromByteBuffer(bb);
        return node;
    }

    /** Reads a datagram over this status; records it lacks keep their earlier values. */
    public void updateFromByteBuffer(ByteBuffer bb) throws UnknownHostException {
        try {
            read(bb);
        } catch (BufferUnderflowException e) {
            throw new UnknownHostException("Short or malformed node status datagram");
        }
    }

    private void read(ByteBuffer bb) throws UnknownHostException {
        wr_id = bb.getInt();
        latitude = bb.getInt();
        longitude = bb.getInt();
        altitude = bb.getInt();
        speed = bb.getInt();
        type = bb.getInt();
        use_gps = bb.getInt();
        num_neighbor = bb.getInt();
        pulse_route = bb.getInt();
        recv_packets = bb.getInt();
        sent_packets = bb.getInt();
        while (bb.remaining() >= 2) {
            byte t = bb.get();
            if (t == TLV_END) {
                break;
            }
            byte[] value = new byte[bb.get() & 0xff];
            bb.get(value);
            if (wrtlv == null) {
                wrtlv = new WRTLV();
            }
            if (t == TLV_BATTERY) {
                wrtlv.batteryInfo = new BatteryInfo();
                wrtlv.batteryInfo.level = ByteBuffer.wrap(value).getInt();
            } else if (t == TLV_NAME || t == TLV_IP_ADDR) {
                if (wrtlv.nodeInfo == null) {
                    wrtlv.nodeInfo = new NodeInfo();
                }
                if (t == TLV_NAME) {
                    wrtlv.nodeInfo.waverelay_name = new String(value, StandardCharsets.UTF_8);
                } else {
                    wrtlv.nodeInfo.ip_addr = InetAddress.getByAddress(value);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "WRID:" + wr_id + " " + latitude / 1000000.0 + "," + longitude / 1000000.0;
    }

    public String toStringDetailed() {
        StringBuilder sb = new StringBuilder(toString());
        sb.append(" alt ").append(altitude).append(" speed ").append(speed / 1000000.0).append(" type ").append(type)
                .append(" gps ").append(use_gps).append(" neighbors ").append(num_neighbor).append(" pulse ")
                .append(pulse_route).append(" recv ").append(recv_packets).append(" sent ").append(sent_packets);
        if (wrtlv != null && wrtlv.nodeInfo != null) {
            sb.append(" name ").append(wrtlv.nodeInfo.waverelay_name).append(" ip ").append(wrtlv.nodeInfo.ip_addr);
        }
        if (wrtlv != null && wrtlv.batteryInfo != null) {
            sb.append(" battery ").append(wrtlv.batteryInfo.level).append('%');
        }
        return sb.toString();
    }
}
