package com.torredor.monitor;

import java.net.InetAddress;

/**
 * This class serves as a monitorable device that pings its address periodically
 * and keeps track of the connection stats.
 */
public class MonitorableDevice implements Monitorable {

    /**
     * The address being monitored.
     */
    protected InetAddress addr;

    /**
     * Torturous way to shutdown the monitor on the next iteration.
     */
    protected boolean go = true;

    /**
     * Logic to keep track of the ping connection stats.
     */
    protected long pingCount = 0;

    /**
     * Logic to keep track of the ping connection stats.
     */
    protected long pingSuccessCount = 0;

    /**
     * Indicates that the device was connected on the last call to InetAddress.isReachable()
     */
    protected boolean wasConnected;

    /**
     * Milliseconds to wait between isReachable calls.
     */
    protected long interval;

    /**
     * The max number of milliseconds that isReachable should wait before determining that
     * the InetAddress is unreachable.
     */
    protected int timeout;

    /**
     * Constructor
     * @param in_addr host name or textual IP address to monitor
     */
    public MonitorableDevice(String in_addr) {
        timeout = 100;
        interval = 500;
        try {
            addr = InetAddress.getByName(in_addr);
        } catch (Exception ex) {
            System.out.println("Can't convert ["+in_addr+"] to an IP address");
        }
    }

    /**
     * Constructor
     *
     * @param in_addr address to monitor
     */
    public MonitorableDevice(InetAddress in_addr) {
        this(in_addr, 100, 500);
    }

    public MonitorableDevice(InetAddress in_addr, int in_timeout, long in_interval) {
        addr = in_addr;
        timeout = in_timeout;
        interval = in_interval;
    }

    /**
     * Try to determine if the device can reached via ipv4 ping.
     */
    @Override
    public void monitorHardware() {
        while( go ) {
            try {
                if (!addr.isReachable(timeout)) {
                    handleFailure();
                    if (wasConnected && pingCount != 0) {
                        handleDisconnect();
                    }
                    wasConnected = false;
                } else {
                    if (!wasConnected && pingCount != 0) {
                        handleConnect();
                    }
                    wasConnected = true;
                    pingSuccessCount++;
                }
                pingCount++;

                if ((pingCount%10) == 0 ) {
                    System.out.println("DEVICE ["+addr+"] STATS ("+pingCount+", "+pingSuccessCount+")");
                }
            } catch (Exception ex) {
                handleFailure();
            }
            try {
                Thread.sleep(interval);
            } catch (Exception ex) {
                System.out.println("Error: can't sleep: "+ex);
            }
        }
    }

    /**
     * If the hardware is good, then try to determine if the operating environment
     * is acting as expected (processes that are supposed to be running are running)
     *
     */
    @Override
    public void monitorOperatingEnvironment() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * If the operating environment is good, then the application is still a possible
     * failure.
     */
    @Override
    public void monitorApp() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns true if the Monitorable has an operating environment that can be monitored.
     */
    @Override
    public boolean hasOeMonitor() { return false; }

    /**
     * Returns true if the Monitorable has an application that can be monitored.
     */
    @Override
    public boolean hasAppMonitor() { return false; }

    /**
     * Handle a failure. This may be override by a subclass and thus provide
     * specific behavior for the Monitorable device.
     */
    @Override
    public void handleFailure() {
    }

    /**
     * Handle a disconnect. This may be override by a subclass and thus provide
     * specific behavior for the Monitorable device.
     */
    @Override
    public void handleDisconnect() {
        System.out.println("Device ["+addr+"] Disconnected ("+pingCount+", "+pingSuccessCount+")");
    }

    /**
     * Handle a connect. This may be override by a subclass and thus provide
     * specific behavior for the Monitorable device.
     */
    @Override
    public void handleConnect() {
        System.out.println("Device ["+addr+"] Connected ("+pingCount+", "+pingSuccessCount+")");
    }

    public static void main(String [] args) {
        String dest = (args.length == 0) ? "192.168.8.15" : args[0];

        try {
            InetAddress addr = InetAddress.getByName(dest);
            MonitorableDevice device = new MonitorableDevice(addr);

            MonitorThread t = new MonitorThread( device );
            t.start();

        } catch (Exception ex) {
            System.out.println("ERROR: don't understand or can't lookup InetAddress for ["+dest+"]: "
                    +ex);
        }

    }

    @Override
    public InetAddress getAddr() { return addr; }

}
