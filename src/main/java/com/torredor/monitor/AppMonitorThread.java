/*
 * Thread whose body runs the device's application check through monitorApp.
 */
package com.torredor.monitor;

public class AppMonitorThread extends MonitorThread {

    public AppMonitorThread(Monitorable in_device) {
        super(in_device);
    }

    public void run() {
        device.monitorApp();
    }

}
