/*
 * Reads NMEA text from a serial port on a background thread and forwards each sentence, from '$'
 * through the newline, to the driver as a MetricsDataMessage tagged with the device name and
 * connection type. start replaces any running reader after asking it to stop, and stop only clears
 * a flag that the reader checks between reads. The reader reports connection state to the driver
 * when reading begins and after the port is closed. While the flag stays set, an IOException
 * closes the port and the outer loop reopens it; lookup, open, port type or parameter errors end
 * the thread instead.
 */
package com.ellator.metrics;

import com.torredor.config.MetricsDeviceConfig;
import com.ellator.shadowbox.messages.internal.connectionstate.ConnectionStateMessage;
import com.ellator.shadowbox.messages.internal.metrics.MetricsDataMessage;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interface with NMEA GPS Devices
 */

public class SerialMetricsDevice implements MetricsDevice {
    private final Logger logger = LoggerFactory.getLogger(SerialMetricsDevice.class.getName());

    private final String port;
    private final int baudRate;
    private final int dataBits;
    private final int stopBits;
    private final int parity;
    private final MetricsDeviceDriver driver;
    private final MetricsDeviceConfig.ConnectionType language;
    private final String deviceName;


    private class SerialConnection extends Thread {

        /**
         * Checked by both loops in run and cleared by end, so a read that is blocked delays the
         * stop until it returns.
         */
        private boolean canRead = true;

        public void end() {
            canRead = false;
        }

        private void sendConnectionMessage(boolean connected) {
            driver.send(new ConnectionStateMessage(port, connected));
        }

        public void run() {
            while (canRead) {
                CommPortIdentifier portIdentifier = null;
                try {
                    portIdentifier = CommPortIdentifier.getPortIdentifier(port);
                } catch (NoSuchPortException nspe) {
                    logger.error("No Such Port " + port, nspe);
                    return;
                }

                CommPort thePort = null;
                try {
                    // The 10 is the open timeout in milliseconds; PortOpener is the owner name
                    // recorded for the port.
                    thePort = portIdentifier.open("PortOpener", 10);
                } catch (PortInUseException piue) {
                    logger.error("Port In Use " + port, piue);
                    return;
                }
                if (portIdentifier.getPortType() != CommPortIdentifier.PORT_SERIAL) {
                    logger.error("Serial Port Not Given " + port);
                    return;
                }
                SerialPort sp = (SerialPort) thePort;
                try {
                    sp.setSerialPortParams(baudRate, dataBits, stopBits, parity);
                } catch (UnsupportedCommOperationException ucoe) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Unsupported Comm Operation: ");
                    sb.append(port).append(',').append(baudRate).append(',').append(dataBits).append(',').append(stopBits).append(',').append(parity);
                    logger.error(sb.toString(), ucoe);
                    return;
                }
                try {
                    // The buffer and stream persist across reads, so a sentence split over several
                    // reads is joined before it is sent.
                    byte[] buffer = new byte[4096];
                    InputStream theInput = thePort.getInputStream();
                    int bytesRead = 0;
                    logger.warn("Reading serial port...");
                    sendConnectionMessage(true);
                    boolean hasStarted = false;
                    ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                    while (canRead) {
                        // A -1 result goes back to the flag check instead of ending the loop.
                        if ((bytesRead = theInput.read(buffer)) == -1) continue;

                        // collect one sentence from '$' through end of line
                        for (int i = 0; i < bytesRead; i++) {
                            byte b = buffer[i];
                            // Bytes before the first '$' are dropped; once started every byte is
                            // kept, including a carriage return before the newline, and the
                            // sentence sent contains the '$' and the trailing newline.
                            if (b == '$') {
                                hasStarted = true;
                                ostream.write(b);
                            } else if (b == '\n') {
                                ostream.write(b);
                                hasStarted = false;
                                // ByteArrayOutputStream.toString decodes with the platform default
                                // charset.
                                String s = ostream.toString();
                                logger.debug("Recieved:" + s);
                                MetricsDataMessage message = new MetricsDataMessage(deviceName, deviceName, language, s);
                                driver.send(message);
                                ostream.reset();
                            } else if (hasStarted) {
                                ostream.write(b);
                            }
                        }
                    }
                    logger.warn("Stop Reading serial port.");
                } catch (IOException e) {
                    logger.error("Exception in connection thread", e);
                }
                // Runs after a normal stop or an IOException; if canRead is still true the outer
                // loop then looks up and reopens the port.
                thePort.close();
                sendConnectionMessage(false);
            }

        }
    }


    /**
     * Create a new listener for NMEA strings on the
     * communications port specified.  Reading is done in its own thread,
     * and the received strings are sent through the passed in driver.
     *
     * @param port      the COM port that the GPS is on
     * @param baudRate  the baud rate as a whole number (9600, etc)
     * @param dataBits  the number of data bits on the port
     * @param stopBits  the number of stop bits on the port
     * @param parity    the parity on the port (NONE, ODD, EVEN, etc)
     */
    public SerialMetricsDevice(MetricsDeviceDriver driver,
                               MetricsDeviceConfig.ConnectionType language,
                               String deviceName,
                               String port,
                               int baudRate,
                               int dataBits,
                               int stopBits,
                               int parity) {

        // Only stores the settings; no port is opened until start.
        this.port = port;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.baudRate = baudRate;
        this.driver = driver;
        this.language = language;
        this.deviceName = deviceName;
    }



    private SerialConnection conn;

    @Override
    public void start() {
        // The previous reader is only signalled, not joined, so it may still be inside a read when
        // the new thread starts.
        stop();
        conn = new SerialConnection();
        conn.start();
    }

    @Override
    public void stop() {
        if (conn != null) conn.end();
    }

    @Override
    public String getName() {
        return deviceName;
    }
}
