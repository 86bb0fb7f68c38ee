package com.torredor.monitor;

/**
 * Simple class to handle kicking off a thread to monitor a device
 */
public class MonitorThread extends Thread {
    protected Monitorable device;

    public MonitorThread(Monitorable in_device) {
        device = in_device;
        // The thread name is MON plus the address string, so threads can be told apart per device.
        this.setName("MON" + device.getAddr());
    }

    public void run() {
        device.monitorHardware();
    }

}
