package com.ellator.actorframework;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Objects;

/**
 * ServerIdentity describes identifying information about a specific server.
 * This can be using to identify the server to other servers or for remote
 * control.
 *
 */
public class ServerIdentity implements Serializable, Comparable<ServerIdentity> {

    private static final long serialVersionUID = -377112253L;

    private final String name;

    private final InetSocketAddress address;

    private final boolean isNode;  // true if node, false if gui

    /**
     * Saving needs a non-empty name and an address with a nonzero port. The two-string constructor
     * leaves the address null, so its identities never qualify.
     */
    public boolean isValidToSave() {
        return (
                (name != null) && !name.isEmpty() &&
                (address != null) && (address.getPort() != 0));
    }
    
    /**
     * Copy constructor for ServerIdentity.
     *
     * @param other
     */
    public ServerIdentity(ServerIdentity other) {
        // All fields are final, so sharing the other identity's address reference is enough.
        name = other.name;
        address = other.address;
        isNode = other.isNode;
    }

    /**
     * Construct a new node identity from the server name.
     *
     * The address is left unset, so this identity is not valid to save.
     *
     * @param name The server's name, which must be unique on the network.
     * @param ipaddress not used
     */
    public ServerIdentity(String name, String ipaddress) {
        // The ipaddress argument is ignored; the result is always a node with no address.
        this.name = name;
        this.address = null;
        this.isNode = true;
    }

    /**
     * Construct a new identity from the server name, socket address, and a
     * flag if its a node.
     *
     * @param name The server's name
     * @param address The socket address of the server
     * @param isNode indicates whether the server is a node (true) or gui
     * (false)
     */
    @JsonCreator
    public ServerIdentity(
            @JsonProperty("name") String name,
            @JsonProperty("address") InetSocketAddress address,
            @JsonProperty("isNode") boolean isNode) {
        // Jackson builds instances through this constructor from the "name", "address" and
        // "isNode" properties.
        this.name = name;
        this.address = address;
        this.isNode = isNode;

    }

    public boolean isANode() {
        return isNode;
    }

    /**
     * Nodes reply to "ShadowboxManager"; GUI identities reply to "GUIDispatcher".
     */
    public String getReplyActorName() {
        return isNode ? "ShadowboxManager" : "GUIDispatcher";
    }

    /**
     * Get the assigned server address.
     *
     * @return
     */
    public InetSocketAddress getAddress() {
        return address;
    }

    /**
     * Get the nominal name of the server.
     *
     * @return Server name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get a string representation of the server. The representation includes
     * the name and address.
     *
     * @return String representation of server.
     */
    @Override
    public String toString() {
        // An identity without an address prints as "name@null".
        return name + "@" + address;
    }

    /**
     * Determine if two ServerIdentity objects describe the same server.
     *
     * This method overrides the standard object equality used by tools, such as
     * HashMap.
     *
     * @param obj Object to test for equality of this ServerIdentity object.
     * @return True if the two objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so a subclass instance never equals a plain
        // ServerIdentity.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ServerIdentity other = (ServerIdentity) obj;
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!Objects.equals(this.address, other.address)) {
            return false;
        }
        // Name, address and node flag must all match, and hashCode uses the same three fields.
        return (isNode == other.isANode());
    }

    /**
     * Get a hash code for this object. The hash is computed using all of the
     * object's field. The object's hash code must be consistent with the
     * equals() implementation.
     *
     * @return The object's hash code.
     */
    @Override
    public int hashCode() {
        // Equal identities hash equally because the same three fields feed the hash. Example: name
        // null, address null and node true gives 67*(67*(67*7)) + 1.
        int hash = 7;
        hash = 67 * hash + Objects.hashCode(this.name);
        hash = 67 * hash + Objects.hashCode(this.address);
        hash = 67 * hash + (this.isNode ? 1 : 0);
        return hash;
    }

    @Override
    public int compareTo(ServerIdentity o) {
        // Both names must be non-null, or this throws NullPointerException. Ordering uses the name
        // and then the host string only. Two identities differing only in port or node flag
        // compare as 0 without being equal, so a TreeSet keeps just one of them.
        int cName = this.name.compareTo(o.getName());
        if (cName != 0) {
            return cName;
        }
        if (this.address == null || o.getAddress() == null) {
            // A null address sorts first, and two null addresses compare as 0. Example: null
            // against a set address gives 0 - 1 = -1.
            return (this.address == null ? 0 : 1) - (o.getAddress() == null ? 0 : 1);
        }
        return this.address.getHostString().compareTo(o.getAddress().getHostString());
    }
}
