/*
 * Keeps the state of one detector: its identity as unique id, base URL and port, its current
 * DetectorPosition, whether its last detection attempt had unconfirmed targets, and its
 * DetectorCalibration. The identity fields are final. Position, the unconfirmed flag and
 * calibration can change after construction, and calibration is created on demand if it is
 * missing. The copy constructor builds new position and calibration objects through their copy
 * constructors rather than sharing the source's. equals and hashCode both use all six fields, in
 * the same order.
 */
package com.torredor.radar;

import com.torredor.config.DetectorCalibration;
import com.ellator.actorframework.AssociatableObject;

import java.io.Serializable;
import java.util.Objects;

public class DetectorState extends AssociatableObject implements Serializable {
    private static final long serialVersionUID = -1866086331L;

    /** Unique alphabetical name for detector */
    private final String uniqueId;

    private final String baseUrl;

    private final int port;

    /** Position of the detector */
    private DetectorPosition position;

    /** Does the last detection attempt have unconfirmed targets. */
    private boolean unconfirmedTargets;

    private DetectorCalibration calibration;

    /**
     * Position and calibration are stored as given, and either may be null. getCalibration makes
     * up for a missing calibration; toString makes up for a missing position.
     */
    public DetectorState(final String uniqueId, final String baseUrl, final int port, final DetectorPosition position,
            final boolean unconfirmedTargets, final DetectorCalibration calibration) {
        super();
        this.uniqueId = uniqueId;
        this.baseUrl = baseUrl;
        this.port = port;
        this.position = position;
        this.unconfirmedTargets = unconfirmedTargets;
        this.calibration = calibration;
    }

    /* copy constructor */
    public DetectorState(final DetectorState in) {
        // Going through in.getCalibration() means a source with no calibration first gets a
        // default one stored on it, which is then copied. A null source position makes the
        // DetectorPosition copy constructor throw NullPointerException.
        this.uniqueId = in.getUniqueId();
        this.baseUrl = in.getBaseUrl();
        this.port = in.getPort();
        this.position = new DetectorPosition(in.getPosition());
        this.unconfirmedTargets = in.isUnconfirmedTargets();
        this.calibration = new DetectorCalibration(in.getCalibration());
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getPort() {
        return port;
    }

    public DetectorPosition getPosition() {
        return position;
    }

    /**
     * Stores the given reference without copying it, so later changes to that object show up in
     * this state.
     */
    public void setPositon(final DetectorPosition position) {
        this.position = position;
    }

    public boolean isUnconfirmedTargets() {
        return unconfirmedTargets;
    }

    public void setUnconfirmedTargets(final boolean unconfirmedTargets) {
        this.unconfirmedTargets = unconfirmedTargets;
    }

    /**
     * The first call with no calibration creates a default one and keeps it, so every later call
     * returns that same instance. equals and hashCode read the field directly, so they see null
     * until this has been called.
     */
    public DetectorCalibration getCalibration() {
        if (calibration == null)
            calibration = new DetectorCalibration();
        return calibration;
    }

    @Override
    public String toString() {
        // The StringBuilder(String) constructor throws on a null uniqueId. The output looks like
        // "det1 false unknown" when there is no position.
        final StringBuilder sb = new StringBuilder(uniqueId);
        sb.append(' ');
        sb.append(unconfirmedTargets);
        sb.append(' ');

        sb.append(position == null ? "unknown" : position.toString());
        return sb.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so an instance of a subclass never equals a plain
        // DetectorState.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DetectorState other = (DetectorState) obj;
        if (!Objects.equals(this.uniqueId, other.uniqueId)) {
            return false;
        }
        if (!Objects.equals(this.baseUrl, other.baseUrl)) {
            return false;
        }
        if (this.port != other.port) {
            return false;
        }
        if (!Objects.equals(this.position, other.position)) {
            return false;
        }
        if (this.unconfirmedTargets != other.unconfirmedTargets) {
            return false;
        }
        return Objects.equals(this.calibration, other.calibration);
    }

    @Override
    public int hashCode() {
        // The hash starts at 5, then each field in turn is multiplied in by 17 and added. A null
        // field adds 0 and the flag adds 1 or 0. For example, with all references null, port 0 and
        // the flag false, the result is 5 times 17 to the sixth power, which is 120687845. Larger
        // values simply wrap in int arithmetic.
        int hash = 5;
        hash = 17 * hash + Objects.hashCode(this.uniqueId);
        hash = 17 * hash + Objects.hashCode(this.baseUrl);
        hash = 17 * hash + this.port;
        hash = 17 * hash + Objects.hashCode(this.position);
        hash = 17 * hash + (this.unconfirmedTargets ? 1 : 0);
        hash = 17 * hash + Objects.hashCode(this.calibration);
        return hash;
    }

}
