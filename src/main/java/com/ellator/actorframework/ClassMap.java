/*
 * Maps classes to values and resolves a lookup by climbing the superclass chain to the nearest
 * mapped ancestor.
 */
package com.ellator.actorframework;

import java.util.HashMap;
import java.util.Map;

public class ClassMap<T> {

    private final Map<Class, T> map = new HashMap<>();

    public T put(Class key, T value) {
        return map.put(key, value);
    }

    public T putIfAbsent(Class key, T value) {
        return map.putIfAbsent(key, value);
    }

    /**
     * Example: with only Number mapped, getClosest(Integer.class) misses Integer, then finds
     * Number. Interfaces are never checked, and once getSuperclass returns null (Object,
     * interfaces, primitives) the search ends with null.
     */
    public T getClosest(Class cls) {
        if (map.containsKey(cls)) {
            return map.get(cls);
        }
        Class parent = cls.getSuperclass();
        if (parent == null) {
            // no mapping for this class or any of its superclasses
            return null;
        }

        return getClosest(parent);
    }

}
