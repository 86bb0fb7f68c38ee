/*
 * Identifies an actor by the network node it runs on plus its local name, with value equality so
 * it can serve as a map or set key. Jackson builds it through the annotated constructor.
 */
package com.ellator.actorframework;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Objects;

/**
 * Address for an actor, including its node and name.
 */
public class ActorAddress implements Serializable {

    private static final long serialVersionUID = -2077975146;
    private final InetSocketAddress nodeAddress;
    private final String localActorName;

    @JsonCreator
    public ActorAddress(@JsonProperty("nodeAddress") InetSocketAddress nodeAddress, @JsonProperty("localActorName") String localActorName) {
        this.nodeAddress = nodeAddress;
        this.localActorName = localActorName;
    }

    /**
     * A null node address marks a local-only address. It is not equal to an address with the same
     * name and a node.
     */
    public ActorAddress(String localActorName) {
        this(null, localActorName);
    }

    public String getLocalActorName() {
        return localActorName;
    }

    public InetSocketAddress getNodeAddress() {
        return nodeAddress;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Both fields are compared null-safely, and a subclass instance never equals this class
        // because getClass must match exactly.
        final ActorAddress other = (ActorAddress) obj;
        if (!Objects.equals(this.nodeAddress, other.nodeAddress)) {
            return false;
        }
        if (!Objects.equals(this.localActorName, other.localActorName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 59 * hash + Objects.hashCode(this.nodeAddress);
        hash = 59 * hash + Objects.hashCode(this.localActorName);
        return hash;
    }

    @Override
    public String toString() {
        // A node address yields node/name, and a null node yields /name.
        if (nodeAddress != null) {
            return nodeAddress + "/" + localActorName;
        } else {
            return "/" + localActorName;
        }
    }

}
