/*
 * Thread whose body hands control to the device's monitorOperatingEnvironment check for as long as
 * it runs.
 */
package com.torredor.monitor;

public class OeMonitorThread extends MonitorThread {

    public OeMonitorThread(Monitorable in_device) {
        super(in_device);
    }

    @Override
    public void run() {
        device.monitorOperatingEnvironment();
    }

}
