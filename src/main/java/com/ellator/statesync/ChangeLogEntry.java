/*
 * Records one key and value together with a creation time in milliseconds and an id drawn from a
 * counter shared by all entries, and serves as a serializable log item.
 */
package com.ellator.statesync;

import java.io.Serializable;
import java.util.Objects;

public class ChangeLogEntry<K,V> implements Serializable {

	private static final long serialVersionUID = -652053010;

	/**
	 * The counter starts at Long.MIN_VALUE and is pre-incremented, so the first entry gets the id
	 * Long.MIN_VALUE + 1.
	 */
	private static volatile long idBase = Long.MIN_VALUE;
	
	private final long   id;
	private final long   timestamp;
	private final K      key;
	private final V      value;
	
	public ChangeLogEntry( K key, V value) {
		this.id = ++idBase;
		this.timestamp = System.currentTimeMillis();
		
		this.key = key;
		this.value = value;
	}
	
	public K getKey() {
		return key;
	}
	
	public V getValue() {
		return value;
	}
	

	@Override
	public String toString() {
		// Prints time->key->value and leaves out the id.
		return String.format("%d->%s->%s", timestamp, key, value);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		@SuppressWarnings("unchecked")
		final ChangeLogEntry<K,V> other = (ChangeLogEntry<K,V>) obj;

		// Because the id takes part, two entries with the same key, value and time still differ
		// when their ids differ.
		if (!Objects.equals(this.id, other.id)) {
			return false;
		}
		if (!Objects.equals(this.timestamp, other.timestamp)) {
			return false;
		}
		if (!Objects.equals(this.key, other.key)) {
			return false;
		}
		if (!Objects.equals(this.value, other.value)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 5;
		hash = 29 * hash + Objects.hashCode(this.id);
		hash = 29 * hash + Objects.hashCode(this.timestamp);
		hash = 29 * hash + Objects.hashCode(this.key);
		hash = 29 * hash + Objects.hashCode(this.value);
		return hash;
	}

	public long getId() {
		return id;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

}
