package com.torredor.mjpegpassthru;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Objects;

// This class identifies a MJPEGPassthru subscriber: the address and port of the server the subscriber listens on.

public class MJPEGPassthruSubscriber implements Serializable {

    /** Id used when serialising this object */
    private static final long serialVersionUID = -716254418;

    final private InetAddress address;
    final private int port;

    public MJPEGPassthruSubscriber(InetAddress _address, int _port) {
        address = _address;
        port = _port;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MJPEGPassthruSubscriber)) {
            return false;
        }
        MJPEGPassthruSubscriber other = (MJPEGPassthruSubscriber) obj;
        return port == other.port && Objects.equals(address, other.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, port);
    }
}
