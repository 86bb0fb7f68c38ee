/*
 * Observable base that forces subclasses to supply a unique id and their own equals and hashCode.
 */
package com.ellator.actorframework;

import java.util.Observable;

public abstract class AssociatableObject extends Observable{

    public abstract String getUniqueId();

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object other);
}
