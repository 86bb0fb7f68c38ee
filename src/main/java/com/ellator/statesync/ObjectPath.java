package com.ellator.statesync;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable key of a ChangeLog entry, such as /alarms/&lt;key&gt;/active.
 */
public final class ObjectPath implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Object> elements;

    public ObjectPath(String root) {
        this.elements = Collections.singletonList(root);
    }

    private ObjectPath(List<Object> elements) {
        this.elements = Collections.unmodifiableList(elements);
    }

    /**
     * @param element the next element of the path
     * @return a new path of this path's elements followed by the given one
     */
    public ObjectPath add(Object element) {
        List<Object> more = new ArrayList<>(elements);
        more.add(element);
        return new ObjectPath(more);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        for (Object element : elements) {
            buf.append('/').append(element);
        }
        return buf.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ObjectPath)) {
            return false;
        }
        return elements.equals(((ObjectPath) obj).elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }
}
