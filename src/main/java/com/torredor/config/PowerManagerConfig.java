/*
 * Holds stored settings for a power manager: an enabled flag, a poll interval, an alert
 * percentage, a port count, the port to monitor and a device path. All are plain accessors with no
 * validation.
 */
package com.torredor.config;

import java.io.Serializable;

public class PowerManagerConfig implements Serializable
{


    private static final long serialVersionUID = -1244882000;
    private boolean enabled = false;
    /**
     * 30 * 1000 milliseconds, so the default interval is 30 seconds.
     */
    private int pollMilliseconds = 30 * 1000;
    private double alertPercentage = 20;
    private int numPorts = 6;
    /**
     * Default of port 3 out of 6; nothing here checks that it stays within numPorts.
     */
    private int monitorPort = 3;

    /**
     * Default device path prefix; the setter accepts any string, including null.
     */
    private String port = "/dev/ttyACM";


    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }


    public double getAlertPercentage()
    {
        return alertPercentage;
    }

    public void setAlertPercentage(final double alertPercentage)
    {
        this.alertPercentage = alertPercentage;
    }


    public String getPort()
    {
        return port;
    }

    public void setPort(final String port)
    {
        this.port = port;
    }

    public int getNumPorts()
    {
        return numPorts;
    }

    public void setNumPorts(final int numPorts)
    {
        this.numPorts = numPorts;
    }

    public int getPollMilliseconds()
    {
        return pollMilliseconds;
    }

    public void setPollMilliseconds(final int pollMilliseconds)
    {
        this.pollMilliseconds = pollMilliseconds;
    }

    public int getMonitorPort()
    {
        return monitorPort;
    }

    public void setMonitorPort(final int monitorPort)
    {
        this.monitorPort = monitorPort;
    }
}
