/*
 * Pairs a feed's display name with its FeedUUID, and toString returns only the name. Equality and
 * hashing use both name and UUID, but ordering uses only the name. As a result, two wrappers with
 * the same name and different UUIDs compare as 0 but are not equal.
 */
package com.ellator.state;

import com.torredor.FeedUUID;

import java.io.Serializable;
import java.util.Objects;

public class FeedNameWrapper implements Serializable, Comparable<FeedNameWrapper> {

    private static final long serialVersionUID = -1432215570L;
    
    private FeedUUID uuid;
    private String name;

    public FeedNameWrapper(String name, FeedUUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getFeedName() {
        return name;
    }

    public FeedUUID getFeedUUID() {
        return uuid;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FeedNameWrapper)) {
            return false;
        }

        FeedNameWrapper other = (FeedNameWrapper) o;
        return ((name == null ? other.name == null : name.equals(other.name))
                && (uuid == null ? other.uuid == null : uuid.equals(other.uuid)));
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 13 * hash + Objects.hashCode(this.uuid);
        hash = 13 * hash + Objects.hashCode(this.name);
        return hash;
    }
    
    @Override
    public int compareTo(FeedNameWrapper o) {
        // A null argument sorts after this wrapper, and a null name sorts after every non-null
        // name; two null names compare as equal.
        if (o == null) {
            return -1;
        } else if (this.name == null) {
            return o.getFeedName() == null ? 0 : 1;
        } else if (o.getFeedName() == null) {
            return -1;
        }
        
        return (this.name.compareTo(o.getFeedName()));
    }
}
