/*
 * Immutable update message carrying an id and signed coordinates, plus a sender that emits such
 * messages as XML datagrams to the group and port the tracking server listens on. main normalizes
 * two corner points into a box and splits each side into five steps. walk sends one update per
 * step, one second apart, so four walks trace the whole perimeter, and main repeats that lap
 * forever.
 */
package com.torredor.friendlytracking;

import com.thoughtworks.xstream.XStream;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The application protocol bean.  "id" is a string ID for each friendly (doesn't
 * have to be numeric).  "lat" and "lon" are signed coordinates.
 *
 */
public final class FriendUpdate {

    private final String id;
    private final double lat;
    private final double lon;

    public FriendUpdate(String id, double lat, double lon) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
    }

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * main divides the spans by a literal 5, so each walk ends exactly on the far corner only
     * while this stays 5.
     */
    public static final int STEP = 5;

    /**
     * Loop counter for walk, kept static, so it holds STEP + 1 after a walk returns.
     */
    static int cnt;

    /**
     * Position is from + cnt * inc * diff for cnt 1..STEP. With latinc 0 and loninc 1, lat stays
     * fixed and lon runs from fromlon + diff to fromlon + 5 * diff. The start point is never sent,
     * and each send is preceded by a one-second sleep.
     */
    public static void walk(double fromlat, double fromlon, double latdiff, double londiff, int latinc, int loninc, DatagramSocket soc, XStream xstream, DatagramPacket packet) throws Exception {
        for (cnt = 1; cnt <= STEP; ++cnt) {
            double mylat = fromlat + ((cnt * latinc) * latdiff);
            double mylon = fromlon + ((cnt * loninc) * londiff);
            FriendUpdate update = new FriendUpdate("UnitTest", mylat, mylon);
            String str = xstream.toXML(update);
            // setData also resets the packet length to the array length, so each datagram carries
            // exactly this update's XML.
            packet.setData(str.getBytes());
            Thread.sleep(1000);
            soc.send(packet);
            System.out.println("Sent [" + cnt + "][" + latinc + "][" + loninc + "] [" + update.getId() + "][" + update.getLat() + "][" + update.getLon() + "]");
        }
    }


    public static void dump(String which, double lat, double lon) {
        System.out.println("## " + which + "[" + lat + "][" + lon + "]");
    }


    public static void main(String[] args) {
        double inlat1 = 41.745583;
        double inlon1 = -87.939799;
        double inlat2 = 41.746202;
        double inlon2 = -87.940740;

        // Taking min and max makes the order of the two input corners irrelevant.
        double lllat = Double.min(inlat1, inlat2);
        double lllon = Double.min(inlon1, inlon2);

        double urlat = Double.max(inlat1, inlat2);
        double urlon = Double.max(inlon1, inlon2);

        double lrlat = urlat;
        double lrlon = lllon;

        double ullat = lllat;
        double ullon = urlon;

        // Each step is one fifth of the span; for example a lat span of 0.000619 gives 0.0001238.
        double diffLat = (urlat - lllat) / 5;
        double diffLon = (urlon - lllon) / 5;

        dump("lower left", lllat, lllon);
        dump("lower right", lrlat, lrlon);
        dump("upper right", urlat, urlon);
        dump("upper left", ullat, ullon);

        System.out.println("Sending to [" + FriendlyTrackingServer.mcastAddress + "][" + FriendlyTest.port + "]");

        try {

            InetAddress tuiaddr = InetAddress.getByName(FriendlyTrackingServer.mcastAddress);
            InetAddress.getByName("10.200.0.1");
            byte[] buf = new byte[500];

            DatagramSocket socket = new DatagramSocket();
            DatagramPacket packet = new DatagramPacket(buf, buf.length, tuiaddr, FriendlyTest.port);

            // Use XStream to convert the Java bean into an XML text format.
            XStream xstream = new XStream();
            // The "Update" alias matches the receiver's, so the XML root maps back to
            // FriendUpdate.
            xstream.ignoreUnknownElements();
            xstream.alias("Update", FriendUpdate.class);

            while (true) {
                try {
                    // Legs: raise lon along lllat, raise lat along urlon, lower lon along urlat,
                    // lower lat along lllon, ending at the start corner.
                    walk(lllat, lllon, diffLat, diffLon, 0, 1, socket, xstream, packet);
                    walk(lllat, ullon, diffLat, diffLon, 1, 0, socket, xstream, packet);
                    walk(urlat, ullon, diffLat, diffLon, 0, -1, socket, xstream, packet);
                    walk(urlat, lllon, diffLat, diffLon, -1, 0, socket, xstream, packet);
                } catch (Exception ex) {
                    System.out.println("Exception: " + ex);
                }
            }
        } catch (Exception ex) {
            // Only setup failures, such as address lookup or socket creation, reach here and end
            // main.
            System.out.println("EXCEPTION: " + ex);
        }

    }   // main()

}
