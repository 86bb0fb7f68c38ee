package com.torredor.monitor;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Monitors a set of target addresses.
 *
 */
public class ShadownetMonitor {

    /**
     * The list is not synchronized, so register devices before starting their monitors.
     */
    ArrayList<Monitorable> devices = new ArrayList<>();

    /**
     * register a device with the monitor
     * @param device
     *   the device to add
     */
    public void register(Monitorable device) {
        devices.add(device);
    }

    /**
     * register a device with the monitor and start its monitor threads.
     *
     * @param device the device to add
     */
    public void registerAndRun(Monitorable device ) {
        this.register(device);
        // Calling startAllMonitors() later would start this device a second time.
        this.startDevice(device);
    }

    public void startAllMonitors() {
        for(Monitorable device : devices) {
            startDevice(device);
        }
    }

    /**
     * Every call starts new threads, so starting a device twice runs duplicate monitors. The
     * hardware monitor always starts, and the others only when the device reports them.
     */
    public void startDevice(Monitorable device) {
        MonitorThread t = new MonitorThread( device );
        t.start();

        if ( device.hasOeMonitor() ) {
            OeMonitorThread oet = new OeMonitorThread( device );
            oet.start();
        }

        if ( device.hasAppMonitor() ) {
            AppMonitorThread amt = new AppMonitorThread( device );
            amt.start();
        }
    }



    public static void main(String[] args) {
        ShadownetMonitor monitor = new ShadownetMonitor();
        for( int idx = 0; idx < args.length; idx++ ) {
            try {
                InetAddress addr = InetAddress.getByName(args[idx]);
                MonitorableDevice device = new MonitorableDevice(addr);

                // An argument that cannot be resolved is reported and skipped, and the rest are
                // still registered.
                monitor.register(device);

            } catch (Exception ex) {
                System.out.println("ERROR: don't understand or can't lookup InetAddress for ["+args[idx]+"]: "
                        +ex);
            }
        }

        // main sleeps afterward, but the non-daemon monitor threads keep the JVM running on their
        // own.
        monitor.startAllMonitors();

        // Keep the main thread alive for a while.
        try { Thread.sleep(100000); } catch (Exception ex) {}
    }

}
