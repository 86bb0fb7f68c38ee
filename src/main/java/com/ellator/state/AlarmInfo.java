/*
 * Holds one alarm record, fixed at construction: server, file name, type, zone, camera, date,
 * size, description and state. Equality and hashing use every field except description and state,
 * so records that differ only in those two count as equal. Sorting looks at the date alone.
 */
package com.ellator.state;

import com.ellator.actorframework.ServerIdentity;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class AlarmInfo implements Serializable, Comparable<AlarmInfo> {
	private static final long serialVersionUID = 571998170L;
	private final ServerIdentity server;
	private final String fileName;
	private final String description;
	private final String state;
	private final String type;
	private final String zone;
	private final String camera;
	private final Date date;
	private final long size;

	/**
	 * Arguments run in a different order from the fields: type, zone and camera come before date
	 * and size, and description and state come last, so positional string arguments must follow
	 * this order.
	 */
	public AlarmInfo(	ServerIdentity server, 
						String fileName, 
						String type, 
						String zone, 
						String camera,
						Date date, 
						long size,
						String description,
						String state) {
		super();
		this.server = server;
		this.fileName = fileName;
		this.date = date;
		this.type = type;
		this.size = size;
		this.zone = zone;
		this.camera = camera;
		this.description = description;
		this.state = state;
	}

	public ServerIdentity getServer() {
		return server;
	}

	public String getFileName() {
		return fileName;
	}

	public Date getDate() {
		return date;
	}

	public long getSize() {
		return size;
	}

	public String getZone() {
		return zone;
	}

	public String getCamera() {
		return camera;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AlarmInfo other = (AlarmInfo) obj;
		// The primitive size is checked first as the cheapest mismatch; the other fields go
		// through Objects.equals, which treats two nulls as equal.
		if (this.size != other.size) {
			return false;
		}
		if (!Objects.equals(this.fileName, other.fileName)) {
			return false;
		}
		if (!Objects.equals(this.type, other.type)) {
			return false;
		}
		if (!Objects.equals(this.zone, other.zone)) {
			return false;
		}
		if (!Objects.equals(this.camera, other.camera)) {
			return false;
		}
		if (!Objects.equals(this.server, other.server)) {
			return false;
		}
		if (!Objects.equals(this.date, other.date)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 71 * hash + Objects.hashCode(this.server);
		hash = 71 * hash + Objects.hashCode(this.fileName);
		hash = 71 * hash + Objects.hashCode(this.type);
		hash = 71 * hash + Objects.hashCode(this.zone);
		hash = 71 * hash + Objects.hashCode(this.camera);
		hash = 71 * hash + Objects.hashCode(this.date);
		// Folds the 64-bit size into 32 bits by XORing its high half into its low half, so a size
		// of 2^32 + 5 gives 1 ^ 5 = 4.
		hash = 71 * hash + (int) (this.size ^ (this.size >>> 32));
		return hash;
	}

	@Override
	public int compareTo(AlarmInfo o) {
		// Orders by date ascending with null dates after all others, and two null dates compare as
		// 0.
		if (date == null) {
			return o.getDate() == null ? 0 : 1;
		}
		if (o.getDate() == null) {
			return -1;
		}
		return date.compareTo(o.getDate());
	}
	
	public String getDescription() {
		return description;
	}

	public String getState() {
		return state;
	}

}
