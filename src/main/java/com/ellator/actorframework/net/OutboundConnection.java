/*
 * Holds one TCP connection to a remote node and writes Message objects to it with Java
 * serialization. The constructor connects, opens the object stream and submits a monitor task to a
 * shared low-priority pool. Before each write, send rearms that monitor, and it deactivates the
 * monitor afterwards. When the monitor fires, its action closes the connection. The volatile
 * closed flag is shared between senders and the monitor thread. Two static helpers parse a
 * message's colon-separated whereCall for delay logging.
 */
package com.ellator.actorframework.net;

import com.torredor.monitor.AbstractResetThread;
import com.torredor.util.ThreadTools;
import com.ellator.actorframework.Message;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutboundConnection {

    private static final Logger logger = LoggerFactory.getLogger(OutboundConnection.class);

    /**
     * One cached pool serves the monitors of every connection, and it creates threads on demand,
     * so each open connection can hold one thread.
     */
    private static final ExecutorService monitorThreads = Executors.newCachedThreadPool(ThreadTools.getLowPriorityThreadFactory("OutboundConnection"));

    /**
     * Socket life in milliseconds, given to the monitor as its reset time and applied again before
     * every send.
     */
    private final int SOCKET_LIFE_TIME_MS;

    private final Socket              socket;
    private final ObjectOutputStream  out;
    private final ConnectionMonitorThread monitor;
    private final Future monitorHook;

    /**
     * Starts true and becomes false only once the constructor has opened the stream. It is
     * volatile because the monitor thread reads it and may call close while senders run.
     */
    private volatile boolean closed = true;

    private class ConnectionMonitorThread extends AbstractResetThread {

        public ConnectionMonitorThread(String name) {
            super(name, SOCKET_LIFE_TIME_MS);
        }

        @Override
        public void doAction() {
            if (!closed) {
                // The timeout warning is logged only for lives of at least 2000 ms; shorter lives
                // close quietly.
                if (SOCKET_LIFE_TIME_MS >= 2000) {
                    logger.warn("Closing socket to " + socket.toString() + " due to timeout.");
                }
                close();;
            }
        }
    }

    @Override
    public String toString() {
        if (socket != null) {
            return socket.toString();
        }
        return "Unconnected";
    }

    public OutboundConnection(InetSocketAddress destination, int socketTimeout, int socketLife) throws IOException {

        try {
            socket = new Socket();
            socket.connect(destination,socketTimeout);

            SOCKET_LIFE_TIME_MS = socketLife;

            this.out = new ObjectOutputStream(socket.getOutputStream());
            closed = false;
            monitor = new ConnectionMonitorThread(destination.toString());
            monitorHook = monitorThreads.submit(monitor);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    // whereCall is colon-separated; the fourth field holds the send timestamp in ms
    public void checkTimestamp(Message msg) {
        String wc = msg.getWhereCall();
        if (wc!=null) {

            // With "sn:cam:pre:1000" the split gives four parts and the logged delay is now minus
            // 1000. A zero timestamp or fewer than four fields logs nothing, and the empty catch
            // swallows any parse failure.
            String parts[] = wc.split(":");
            if (parts.length > 3) {
                try {
                    Long tsLong = new Long(parts[3]);
                    long ts = tsLong.longValue();
                    if (ts != 0) {
                        long tsDiff = System.currentTimeMillis()-ts;
                        logger.error("Message delayed [" + msg.getClass().getSimpleName() + "][" + tsDiff + "][" + wc + "]");
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Simple class names, compared exactly against each message's class; logMessage reports sends
     * of these types at info level.
     */
    static String messagesToLog[]={"CameraJogMessage","CameraMoveAbsoluteMessage","SetDetectionSettingsMessage1","SetMotionMaskMessage",
                                   "CameraSelectVideoMessage","CameraImagePolarityMessage","EnableMotionMaskMessage",
                                   "SetMotionDetectionEnableMessage","CameraStateChangedMessage"};
    /**
     * Fields default to "unknown" and -1. For example, "A:B:C" sets sn, cam and pre to A, B and C
     * and leaves tsDiff at -1, while a fourth field adds the delay in ms since that timestamp.
     */
    public static void logMessage(Message msg) {
        String msgType = msg.getClass().getSimpleName();
        for (int idx=0;idx<messagesToLog.length;idx++) {
            if (msgType.equals(messagesToLog[idx])) {
                String wc = msg.getWhereCall();
                String sn = "unknown";
                String cam = "unknown";
                String pre = "unknown";
                long tsDiff = -1;
                if ( wc != null) {
                    String parts[] = wc.split(":");
                    if (parts.length > 2) {
                        sn = parts[0];
                        cam = parts[1];
                        pre = parts[2];
                        if (parts.length > 3) {
                            Long tsLong = new Long(parts[3]);
                            long ts = tsLong.longValue();
                            tsDiff = System.currentTimeMillis()-ts;
                        }
                    }
                }
                logger.info( "MESSAGE [" + sn + "][" + msgType + "][" + cam + "][" + pre + "][" + tsDiff + "]");
            }
        }
    }

    /**
     * Synchronized so that concurrent senders never interleave bytes on the single object stream.
     * A closed connection fails at once with IllegalStateException instead of writing.
     */
    public synchronized void send(Message message) throws IOException, IllegalStateException {
            if (closed) {
                throw new IllegalStateException("Connection is closed");
            }

            try {
                monitor.setResetTime(SOCKET_LIFE_TIME_MS);

                logger.trace("Sending to " + message.getDestination());
                out.writeObject(message);
                out.flush();
                try {
                    // Resetting clears the stream's handle table, so an object sent again, even
                    // after being changed, is written in full rather than as a back-reference to
                    // the first copy. A failure here is only logged because the message has
                    // already been flushed.
                    out.reset();
                } catch (Exception ex) {
                    logger.warn("Error resetting outbound stream: "+ex);
                }

                logger.debug(message.toString() + " sent to " + message.getDestination() + " from " + message.getReplyTo());
                monitor.deactivate();
            } catch (IOException e) {
                if (!closed)
                    logger.error("Fatal error writing " + message.getClass() + " to output stream of " + socket.toString() + " connecting to " + message.getDestination() + "; closing connection. Error: " + e.toString());
               else
                    logger.info("Error writing " + message.getClass() + " to output stream of " + socket.toString() + " connecting to " + message.getDestination() + "; closed before finish. Error: " + e.toString());
                // Any write failure closes the connection before rethrowing, so the caller then
                // sees isClosed() as true and can replace the connection.
                close();
                throw e;
            }
    }

    /**
     * Returns at once if already closed, so repeat calls (for example from the monitor and from a
     * failed send) do nothing. Otherwise it shuts down output before closing the socket, then
     * stops the monitor and cancels its task with interrupt if it is still running.
     */
    public final void close() {
        if (closed)
            return;
        logger.debug("Closing OutBound Connection " + toString());
        closed = true;
        if ( socket != null )
        {
            try {
                socket.shutdownOutput();
                socket.close();
            } catch (IOException e) {
                logger.info("Error Closing socket of " + socket.toString() + " reason " + e.getLocalizedMessage());
            }
        }

        monitor.shutdown();
        if (!monitorHook.isDone())
           monitorHook.cancel(true);
    }

    public boolean isClosed() {
        return closed;
    }
}
