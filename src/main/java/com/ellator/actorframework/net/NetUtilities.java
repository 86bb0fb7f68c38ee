/*
 * Static helpers for choosing this host's network identity: finding a usable IPv4 address, mapping
 * an address to its interface, probing for free ports and deriving a multicast group address from
 * an identifier. The address helpers walk NetworkInterface enumerations and skip loopback
 * addresses. They differ in how they pick among several candidates and in what they do when none
 * is found.
 */
package com.ellator.actorframework.net;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetUtilities {

    private static final Logger logger = LoggerFactory.getLogger(
            NetUtilities.class);

    /**
     * If the interface scan throws, falls back to the first active IPv4 address; that fallback
     * itself throws IllegalStateException when no active address exists.
     */
    public static InetAddress getMyIPAddressOrDefault() {
        try {
            return getMyIPAddress();
        } catch (Exception ex) {
            return NetUtilities.getFirstActiveIp4Address();
        }
    }

    public static InetAddress getMyIPAddress() throws IOException {
        return getMyIPAddress(null);
    }

    /**
     * A null iff scans every interface; otherwise only the interface whose display name equals iff
     * is scanned. Each matching non-loopback IPv4 address overwrites the previous one, so the last
     * one found wins. If none is found, the local host address is returned.
     */
    public static InetAddress getMyIPAddress(final String iff) throws IOException {
        InetAddress ipAddress = null;
        Enumeration ifaces = NetworkInterface.getNetworkInterfaces();

        // Loop over each interface.
        while (ifaces.hasMoreElements()) {
            NetworkInterface iface
                    = (NetworkInterface) ifaces.nextElement();
            if (iff == null || iff.equals(iface.getDisplayName())) {
                // Get all the InetAddresses associated with this interface.
                Enumeration inetAddrs = iface.getInetAddresses();

                // Loop over each InetAddress for this interface.
                while (inetAddrs.hasMoreElements()) {
                    InetAddress inetAddr
                            = (InetAddress) inetAddrs.nextElement();

                    // Want only IPv4 addresses.
                    if (inetAddr instanceof Inet4Address) {
                        // No loopback addresses allowed.
                        if (!inetAddr.isLoopbackAddress()) {
                            // Got something that is assumed to be valid.
                            ipAddress = inetAddr;
                        }
                    }
                }
            }
        }

        // Fall back to the local host address.
        if (ipAddress == null) {
            logger.error("Unable to determine my IP address!");
            ipAddress = InetAddress.getLocalHost();
        } else {
            logger.info("I appear To be on IP " + ipAddress.toString());
        }
        return ipAddress;
    }

    /**
     * Returns the IPv4 addresses of all active, non-virtual, non-loopback
     * interfaces, skipping link-local 169.x addresses.
     */
    public static List<InetAddress> getActiveIp4Address() {
        final List<InetAddress> addresses = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            if (nis != null) {
                while (nis.hasMoreElements()) {
                    NetworkInterface ni = nis.nextElement();
                    if (ni.isUp() && !ni.isVirtual() && !ni.isLoopback()) {
                        for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                            InetAddress inetAddress = ia.getAddress();
                            if (inetAddress instanceof Inet4Address 
                                    && !inetAddress.toString().startsWith("/169.")) {
                                addresses.add(inetAddress);
                            }
                        }
                    }
                }
            }
            return addresses;
        } catch (RuntimeException e) {
            throw e;
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }
    }

    public static InetAddress getFirstActiveIp4Address() {
        final List<InetAddress> addresses = getActiveIp4Address();
        if (addresses.isEmpty()) {
            throw new IllegalStateException("No active network interfaces with IP 4 address on this machine");
        } else {
            final ArrayList<InetAddress> favoredAddresses = new ArrayList<>();

            final Iterator<InetAddress> it = addresses.iterator();
            while (it.hasNext()) {
                final InetAddress inet = it.next();
                if (inet.isSiteLocalAddress()) {
                    favoredAddresses.add(inet);
                }
            }

            if (!favoredAddresses.isEmpty()) {
                Collections.reverse(favoredAddresses);
                return favoredAddresses.get(0);
            }
            return addresses.get(0);
        }
    }

    public static NetworkInterface getInterfaceForIpAddress(InetAddress address) {
        try {
            NetworkInterface ni = NetworkInterface.getByInetAddress(address);
            // getByInetAddress returns null for an address that no local interface holds, and that
            // null is turned into an exception.
            if (ni == null) {
                throw new IllegalStateException("No network interface found for address " + address);
            }
            return ni;
        } catch (SocketException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Tries start, start+1 and so on with no bound of its own; once the port passes 65535,
     * isPortAvailable throws IllegalArgumentException.
     */
    public static int getNextAvailableTcpPort(int start) {
        int i = 0;
        while (true) {
            final int port = start + (i++);
            if (isPortAvailable(port)) {
                return port;
            }
        }
    }

    /**
     * Hack.  If we can open a socket we can use it.
     *
     * @return available port
     */
    public static int getAvailableTcpPort() {
        // Makes five random picks from 50000 to 60000; a port is only checked, not reserved, so
        // another process may still take it.
        final int attempts = 5;
        for (int i = 1; i <= attempts; i++) {
            int port = getRandomPort();
            if (isPortAvailable(port)) {
                return port;
            }
        }
        throw new IllegalStateException("No available port found after "
                + attempts + " attempts");
    }

    /**
     * A port counts as available only if both a TCP server socket and a UDP socket can bind it.
     * Both sockets are closed again before returning, and a port outside 0 to 65535 throws.
     */
    public static boolean isPortAvailable(int port) {
        if (port < 0 || port > 65535) {
            throw new IllegalArgumentException("Invalid start port: " + port);
        }
        ServerSocket ss = null;
        DatagramSocket ds = null;
        try {
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);
            return true;
        } catch (IOException e) {
        } finally {
            if (ds != null) {
                ds.close();
            }

            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                    /* should not be thrown */
                }
            }
        }
        return false;
    }

    private static int getRandomPort() {
        int low = 50000;
        int high = 60000;
        // The inclusive bounds give 10001 possible ports, so nextInt returns 0 to 10000.
        int range = high - low + 1;
        Random rand = new Random();
        int delta = rand.nextInt(range);
        int port = low + delta;
        return port;
    }

    public static String getMulticastAddressFromUniqueID(final int firstOctet,
            final Object uniqueID
    ) {
        int hashForIP = Math.abs(uniqueID.hashCode());
        final int one = hashForIP % 255;
        hashForIP /= 255;
        final int two = hashForIP % 255;
        hashForIP /= 255;
        final int three = hashForIP % 255;
        hashForIP /= 15;
        final int zero = hashForIP % 15;
        final int first;
        if (firstOctet >= 224 && firstOctet <= 239) {
            first = firstOctet;
        } else {
            first = 225 + zero;
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(first).append('.').append(one).append('.').append(two).append('.').append(three);
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        // Prints the active IPv4 addresses as a quick check of what this host reports.
        System.out.println(getActiveIp4Address());
    }
}
