/*
 * Represents a networked camera as a MonitorableDevice built from an address, with its own logger
 * named after the camera. Connect and disconnect events print the address and the inherited ping
 * counters to standard output. The main method resolves a host from the first argument or a
 * built-in default, wraps it in a MonitorableDevice, and starts a MonitorThread on that device.
 */
package com.torredor.camera;

import com.torredor.monitor.MonitorThread;
import com.torredor.monitor.MonitorableDevice;

import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Camera extends MonitorableDevice {
    protected final Logger logger;
    protected String name;

    public Camera(InetAddress in_addr, String in_name) {
        super(in_addr);
        this.name = in_name;
        // The logger name is the name with a "PTZ-" prefix, so each camera's log output is kept
        // apart; a null name yields "PTZ-null".
        this.logger = LoggerFactory.getLogger("PTZ-" + this.name);
    }

    @Override
    public void monitorApp() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean hasOeMonitor() {
        return false;
    }

    @Override
    public boolean hasAppMonitor() {
        return true;
    }

    @Override
    public void handleFailure() {
    }

    @Override
    public void handleDisconnect() {
        System.out.println("Device [" + this.addr + "] Disconnected (" + this.pingCount + ", " + this.pingSuccessCount + ")");
    }

    @Override
    public void handleConnect() {
        System.out.println("Device [" + this.addr + "] Connected (" + this.pingCount + ", " + this.pingSuccessCount + ")");
    }

    public static void main(String[] args) {
        //get IP address object
        String dest;
        // With no arguments the built-in default host is used, and any arguments after the first
        // are ignored.
        if (args.length == 0) {
            dest = "192.168.8.15";
        } else {
            dest = args[0];
        }
        // Name-lookup failures and anything thrown while creating or starting the thread are
        // printed and not rethrown, so main returns normally.
        try {
            InetAddress addr = InetAddress.getByName(dest);
            MonitorableDevice device = new MonitorableDevice(addr);

            MonitorThread t = new MonitorThread(device);
            t.start();
        } catch (Exception ex) {
            System.out.println("ERROR: don't understand or can't lookup InetAddress for [" + dest + "]: " + ex);
        }
    }

}
