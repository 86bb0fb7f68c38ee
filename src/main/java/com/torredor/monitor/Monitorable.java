package com.torredor.monitor;

import java.net.InetAddress;

/**
 * Interface for things that can be monitored.
 *
 */
public interface Monitorable {
    /**
     * Try to determine if the device can reached via ipv4 ping.
     *
     */
    public void monitorHardware();

    /**
     * If the hardware is good, then try to determine if the operating environment
     * is acting as expected (processes that are supposed to be running are running)
     *
     */
    public void monitorOperatingEnvironment();

    /**
     * If the operating environment is good, then the application is still a possible
     * failure.
     *
     */
    public void monitorApp();
    /**
     * Returns true if the Monitorable has an operating environment that can be monitored.
     */
    public boolean hasOeMonitor();

    /**
     * Returns true if the Monitorable has an application that can be monitored.
     */
    public boolean hasAppMonitor();

    /**
     * Handle a failure. This may be override by a subclass and thus provide
     * specific behavior for the Monitorable device.
     */
    public void handleFailure();

    /**
     * Handle the case when a hardware disconnect occurs.  This may be override
     * by a subclass and thus provide specific behavior for the Monitorable device.
     */
    public void handleDisconnect();

    /**
     * Handle the case when a hardware connect occurs.  This may be override
     * by a subclass and thus provide specific behavior for the Monitorable device.
     */
    public void handleConnect();

    /**
     * Get the address being monitored.
     */
    public InetAddress getAddr();
}
